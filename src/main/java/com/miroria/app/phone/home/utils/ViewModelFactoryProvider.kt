/*
 * Supplies the application-scoped AndroidViewModelFactory for an activity on demand, as the
 * default factory of viewModels. Invoking it before the activity has an application throws
 * IllegalArgumentException instead of returning null.
 */
package com.miroria.app.phone.home.utils

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class ViewModelFactoryProvider(private val viewModelOwner: ComponentActivity) : () -> ViewModelProvider.AndroidViewModelFactory {
    override fun invoke(): ViewModelProvider.AndroidViewModelFactory =
        viewModelOwner.application?.let { ViewModelProvider.AndroidViewModelFactory.getInstance(it) }
                ?: throw IllegalArgumentException("ViewModel can be accessed only when Activity is attached")
}
