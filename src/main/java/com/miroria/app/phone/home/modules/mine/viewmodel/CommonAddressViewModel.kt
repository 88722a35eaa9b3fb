/*
 * Declares a view model that adds nothing to BaseViewModel.
 */
package com.miroria.app.phone.home.modules.mine.viewmodel

import com.miroria.app.phone.home.common.vm.BaseViewModel

class CommonAddressViewModel : BaseViewModel()
