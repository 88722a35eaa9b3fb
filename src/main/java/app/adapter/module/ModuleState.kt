/*
 * Holds load-more, readiness and page flags for one adapter.
 */
package app.adapter.module

import com.chad.library.adapter.base.BaseQuickAdapter

class ModuleState(baseQuickAdapter: BaseQuickAdapter<*, *>) {

    var isLoadMoreEnabled = false

    var isReady = false

    private var currentPage = 1
}
