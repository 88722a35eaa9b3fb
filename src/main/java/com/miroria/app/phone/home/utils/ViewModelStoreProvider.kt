/*
 * Hands viewModels the activity's ViewModelStore lazily, so it is read only at first ViewModel
 * access.
 */
package com.miroria.app.phone.home.utils

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProvider(private val viewModelOwner: ComponentActivity) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = viewModelOwner.viewModelStore
}
