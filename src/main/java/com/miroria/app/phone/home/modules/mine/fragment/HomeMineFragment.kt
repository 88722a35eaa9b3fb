package com.miroria.app.phone.home.modules.mine.fragment

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.miroria.app.phone.home.R
import com.miroria.app.phone.home.business.bluetooth.BluetoothDeviceDataManager
import com.miroria.app.phone.home.business.ximalaya.GlobalUserManager
import com.miroria.app.phone.home.common.ui.base.BaseVMFragment
import com.miroria.app.phone.home.modules.home.bean.DeviceControlBean
import com.miroria.app.phone.home.modules.mine.viewmodel.HomeMineViewModel
import com.miroria.app.phone.home.utils.clickWithTrigger
import com.miroria.app.phone.home.utils.isLogin
import com.jaltalor.platform.user.UserManager
import lib.widget.dialog.CustomDialog

/**
 * The Mine tab: profile, member, the paired devices and the entries to the content, contact and
 * about screens. Each entry's action is one of the click classes of this package.
 */
class HomeMineFragment : BaseVMFragment<HomeMineViewModel>() {

    private val deviceListAdapter by lazy(MineDeviceListAdapterFactory)

    override fun bindLayout() = R.layout.fragment_home_mine

    override fun initView() {
        val root = requireView()
        root.findViewById<ConstraintLayout>(R.id.cons_mine_user_info).clickWithTrigger(block = OpenUserInfoClick(this))
        root.findViewById<ConstraintLayout>(R.id.cons_mine_member).clickWithTrigger(block = OpenMemberClick(this))
        root.findViewById<TextView>(R.id.tv_mine_recently_play).clickWithTrigger(block = StartRecentlyPlayClick(this))
        root.findViewById<TextView>(R.id.tv_mine_recently_play).setOnLongClickListener(MusicPlayerLongClick(this))
        root.findViewById<TextView>(R.id.tv_mine_subscribe).clickWithTrigger(block = StartSubscribeClick(this))
        root.findViewById<TextView>(R.id.tv_mine_has_pay).clickWithTrigger(block = StartHasPayAlbumListClick(this))
        root.findViewById<TextView>(R.id.tv_mine_skill).clickWithTrigger(block = OpenSkillClick(this))
        root.findViewById<TextView>(R.id.tv_mine_contact_person).clickWithTrigger(block = OpenContactPersonClick(this))
        root.findViewById<TextView>(R.id.tv_mine_device_version).clickWithTrigger(block = DeviceVersionClick)
        root.findViewById<TextView>(R.id.tv_mine_use_help).clickWithTrigger(block = EmptyTextClick)
        root.findViewById<TextView>(R.id.tv_mine_business_cooperation).clickWithTrigger(block = OpenBusinessCooperationClick(this))
        root.findViewById<TextView>(R.id.tv_mine_about).clickWithTrigger(block = OpenAboutClick(this))

        root.findViewById<RecyclerView>(R.id.recyclerView_mine_device).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = deviceListAdapter
        }
        deviceListAdapter.setOnItemClickListener { _, _, position ->
            onDeviceClick(deviceListAdapter.data[position], position)
        }
        deviceListAdapter.setOnItemLongClickListener { _, _, position ->
            val device = deviceListAdapter.data[position]
            showTipsDialog(getString(R.string.mine_delete_device_tips, device.deviceModel.deviceName)) { dialog ->
                DeleteDeviceConfirmClick(this, dialog, device) to DeleteDeviceDismissClick(dialog)
            }
            true
        }
    }

    /**
     * Bluetooth off: offer to turn it on. The connected device: offer to disconnect it. Another
     * device while one is connected: offer to switch. Otherwise: offer to connect.
     */
    private fun onDeviceClick(device: DeviceControlBean, position: Int) {
        val name = device.deviceModel.deviceName
        when {
            !mViewModel.isEnable() -> showTipsDialog(getString(R.string.mine_open_bluetooth_tips)) { dialog ->
                TipsOpenBluetoothConfirmClick(this, dialog, position) to TipsOpenBluetoothDismissClick(dialog)
            }
            mViewModel.isConnected() && mViewModel.isTheSameCurrentDevice(device.deviceAddress) ->
                showTipsDialog(getString(R.string.mine_disconnect_device_tips, name)) { dialog ->
                    DisConnectedDeviceConfirmClick(this, dialog, device) to DisConnectedDeviceDismissClick(dialog)
                }
            mViewModel.isConnected() -> showTipsDialog(getString(R.string.mine_switch_device_tips, name)) { dialog ->
                TipsConnectedDeviceConfirmClick(this, dialog, device) to TipsConnectedDeviceDismissClick(dialog)
            }
            else -> showTipsDialog(getString(R.string.mine_connect_device_tips, name)) { dialog ->
                ConnectedTipsConfirmClick(this, dialog, device) to ConnectedTipsDismissClick(dialog)
            }
        }
    }

    /**
     * Shows the tips dialog with [content]; [clicks] gives the confirm and cancel actions.
     */
    private fun showTipsDialog(
        content: String,
        clicks: (CustomDialog) -> Pair<View.OnClickListener, View.OnClickListener>
    ) {
        val dialog = CustomDialog.Builder(requireContext())
            .setContentView(R.layout.dialog_common_tips)
            .applyDefaultStyle()
            .build()
        dialog.viewHelper.getView<TextView>(R.id.tv_dialog_content)?.text = content
        val (confirm, dismiss) = clicks(dialog)
        dialog.viewHelper.setOnClickListener(R.id.btn_positive, confirm)
        dialog.viewHelper.setOnClickListener(R.id.btn_negative, dismiss)
        dialog.show()
    }

    override fun initData() {
        deviceListAdapter.setList(BluetoothDeviceDataManager.bluetoothDeviceList)
        refreshUserInfo()
    }

    override fun initObserve() {
        BluetoothDeviceDataManager.bluetoothDeviceListStateLiveData.observe(viewLifecycleOwner) {
            deviceListAdapter.setList(BluetoothDeviceDataManager.bluetoothDeviceList)
        }
        GlobalUserManager.userInfoLiveData.observe(viewLifecycleOwner) {
            refreshUserInfo()
        }
    }

    private fun refreshUserInfo() {
        val profile = UserManager.getInstance().profile
        requireView().findViewById<TextView>(R.id.tv_mine_user_name).text =
            if (isLogin && profile != null) profile.nickname else getString(R.string.mine_login_now)
    }
}
