/*
 * Immutable UI state for a paged list: data, loading, error text, end of list, refresh flags, a
 * nullable login flag and an optional page-status LiveData.
 */
package com.miroria.app.phone.home.utils

import androidx.lifecycle.LiveData

data class StatusListModel<T>(
        val showSuccess: T? = null,
        val showLoading: Boolean = false,
        val showError: String? = null,
        val showEnd: Boolean = false,
        val isRefresh: Boolean = false,
        val isRefreshSuccess: Boolean = true,

        // 服务器access token过期
        val needLogin: Boolean? = false,

        val loadPageStatus: LiveData<*>? = null
)
