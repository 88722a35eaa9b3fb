/*
 * Shared factory that builds a new MineDeviceListAdapter on each call, bound to the
 * item_mine_device row layout.
 */
package com.miroria.app.phone.home.modules.mine.fragment

import com.miroria.app.phone.home.R
import com.miroria.app.phone.home.modules.mine.adapter.MineDeviceListAdapter

internal object MineDeviceListAdapterFactory : (() -> MineDeviceListAdapter) {
    override fun invoke() = MineDeviceListAdapter(R.layout.item_mine_device)
}
