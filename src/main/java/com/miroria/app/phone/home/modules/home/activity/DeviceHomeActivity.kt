/*
 * Shows a horizontal list of nearby Bluetooth devices found by scanning and connects to the one
 * the user taps. The screen closes once the view model reports Connected. A scan needs Bluetooth
 * switched on and location permission: requestPermissionAndScan asks for the permission, then
 * startScan begins discovery. The view model's discovery events then start the frame animation,
 * add devices and, on Done, pick the result or empty layout. Turning Bluetooth off clears the list
 * and shows the failure views.
 */
package com.miroria.app.phone.home.modules.home.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.miroria.app.phone.home.R
import com.miroria.app.phone.home.business.bluetooth.BluetoothProxy
import com.miroria.app.phone.home.business.bluetooth.bean.BluetoothDeviceDiscovery
import com.miroria.app.phone.home.business.bluetooth.bean.DeviceConnectState
import com.miroria.app.phone.home.business.bluetooth.bean.SwitchState
import com.miroria.app.phone.home.common.ui.base.BaseVMActivity
import com.miroria.app.phone.home.modules.home.adapter.SearchDeviceAdapter
import com.miroria.app.phone.home.modules.home.bean.SearchDeviceEntry
import com.miroria.app.phone.home.modules.home.viewmodel.DeviceHomeViewModel
import com.miroria.app.phone.home.permission.PermissionCallBack
import com.miroria.app.phone.home.permission.PermissionCompat
import com.miroria.app.phone.home.utils.FrameAnimationHelper
import com.miroria.app.phone.home.utils.Logger
import com.miroria.app.phone.home.utils.clickWithTrigger

class DeviceHomeActivity : BaseVMActivity<DeviceHomeViewModel>() {

    private val TAG = "DeviceHomeActivity"

    /**
     * The three status strings are only compared in switchSearchLayout, where they choose which of
     * the search, result and empty layouts is shown.
     */
    private val scanningStatus = "device_search_status_scaning"

    private val scanResultStatus = "device_search_status_scan_result"

    private val scanResultEmptyStatus = "device_search_status_scan_result_empty"

    /**
     * Created on first use. Its data list is what the screen shows, and it is emptied at the start
     * of each scan and on every animation update.
     */
    private val mDeviceAdapter: SearchDeviceAdapter by lazy { SearchDeviceAdapter(R.layout.item_search_device) }

    private var searchAnimationHelper: FrameAnimationHelper? = null

    /**
     * Set by the view model's discovery Start event and cleared by Done. While it is true, both
     * refresh buttons ignore taps.
     */
    private var discovering = false

    override fun bindLayout(): Int = R.layout.activity_device_home

    override fun initView(savedInstanceState: Bundle?) {
        // The list runs horizontally and is not reversed. A tapped row's SearchDeviceEntry
        // supplies its device and device type to the view model's connect.
        findViewById<RecyclerView>(R.id.recyclerview_bluetooth).adapter = mDeviceAdapter
        findViewById<RecyclerView>(R.id.recyclerview_bluetooth).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        mDeviceAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val deviceEntry = adapter.data[position] as SearchDeviceEntry
                mViewModel.connect(deviceEntry.device,deviceEntry.deviceType)
            }
        })
        // Both refresh buttons act alike. With Bluetooth enabled they go through the permission
        // request; otherwise they ask for Bluetooth to be turned on.
        findViewById<TextView>(R.id.tv_refresh).clickWithTrigger {
            if (discovering) return@clickWithTrigger

            if (mViewModel.isEnable()) {
                requestPermissionAndScan()
            } else {
                BluetoothProxy.turnOnBluetooth(this@DeviceHomeActivity, null)
            }
        }

        findViewById<TextView>(R.id.tv_search_again)?.clickWithTrigger {
            if (discovering) return@clickWithTrigger

            if (mViewModel.isEnable()) {
                requestPermissionAndScan()
            } else {
                BluetoothProxy.turnOnBluetooth(this@DeviceHomeActivity, null)
            }
        }


        // Plays the frames listed in R.array.device_search_effects on iv_device_search.
        // updateSearchAnimation and stopScan dereference it with !!, so they rely on initView
        // having run.
        searchAnimationHelper = FrameAnimationHelper(
            this,
            findViewById(R.id.iv_device_search),
            R.array.device_search_effects
        )
    }

    override fun initData() {
        // The device type is reset first. With Bluetooth on, the permission request follows; with
        // it off, the result layout is shown while Bluetooth is requested.
        mViewModel.setBluetoothDeviceTypeDefault()

        if (mViewModel.isEnable()) {
            requestPermissionAndScan()
        } else {
            switchSearchLayout(scanResultStatus)
            BluetoothProxy.turnOnBluetooth(this, null)
        }
    }


    override fun initObserve() {

        mViewModel.getMBluetoothStateBroadcastReceive().observe(this, object : Observer<SwitchState> {
            override fun onChanged(switchState: SwitchState?) {
                switchState?.let {
                    // Switch states other than Open and Close return from let and leave the screen
                    // unchanged.
                    val turningOn: Boolean = when (switchState) {
                        is SwitchState.Open -> true
                        is SwitchState.Close -> false
                        else -> return@let
                    }
                    if (turningOn) {
                        updateSearchAnimation(true)
                    } else {
                        // Turning off: updateSearchAnimation(false) already empties the list and,
                        // through stopScan, shows the empty layout. Discovery is then cancelled
                        // and the no-Bluetooth icon and failure reason are shown.
                        updateSearchAnimation(false)
                        mDeviceAdapter.data.clear()
                        mViewModel.cancelDiscovery()
                        findViewById<ImageView>(R.id.imv_search_for)
                                .setImageResource(R.mipmap.ic_no_bluetooth_scan)
                        findViewById<LinearLayout>(R.id.ll_scan_fail).visibility =View.VISIBLE
                        findViewById<TextView>(R.id.tv_scan_fail_reason).visibility =View.VISIBLE
                    }
                }
            }
        })

        mViewModel.getMDeviceDiscoveryLiveData().observe(this, object : Observer<BluetoothDeviceDiscovery> {
            override fun onChanged(discovery: BluetoothDeviceDiscovery?) {
                discovery?.let {
                    when (discovery) {
                        is BluetoothDeviceDiscovery.Start -> {
                            Logger.v(TAG, "discoveryStart")
                            discovering = true
                            updateSearchAnimation(true)
                        }
                        is BluetoothDeviceDiscovery.DeviceFound -> {
                            onDeviceFound(discovery)
                        }
                        is BluetoothDeviceDiscovery.Done -> {
                            Logger.v(TAG, "discoveryDone")
                            // Done clears the flag. stopScan then shows the result layout if any
                            // device was added, and the empty layout otherwise.
                            discovering = false
                            stopScan()
                        }
                    }
                }
            }
        })

        mViewModel.getMDeviceConnectStateLiveData().observe(this, object : Observer<DeviceConnectState> {
            override fun onChanged(deviceConnectState: DeviceConnectState?) {
                // Only Connected acts here. Any other state, or null, keeps the screen open.
                if (deviceConnectState != null && deviceConnectState == DeviceConnectState.Connected) {
                    finish()
                }
            }
        })

    }

    /**
     * Sets the same discovering flag from an animation's start and end.
     */
    private val searchAnimationListener = object : Animation.AnimationListener {
        override fun onAnimationStart(p0: Animation?) {
            discovering = true
        }

        override fun onAnimationRepeat(p0: Animation?) {
        }

        override fun onAnimationEnd(p0: Animation?) {
            discovering = false
        }
    }

    private fun updateSearchAnimation(start: Boolean) {
        Logger.v(TAG, "startOrStopSearchAnim $start")
        // Both branches empty the list first. Stopping therefore always lands on the empty layout,
        // because stopScan then finds no entries.
        if (start) {
            mDeviceAdapter.data.clear()
            mDeviceAdapter.notifyDataSetChanged()
            searchAnimationHelper!!.start()
        } else {
            mDeviceAdapter.data.clear()
            mDeviceAdapter.notifyDataSetChanged()
            stopScan()
        }
    }

    private fun onDeviceFound(deviceFound: BluetoothDeviceDiscovery.DeviceFound) {
        val device = deviceFound.device
        // unnamed devices are skipped
        if (!device.name.isNullOrEmpty() && device.address.isNotEmpty()) {
            Logger.d(
                TAG, "$device--- ${device.name} -- ${device.type} -- size:${mDeviceAdapter.data.size}"
            )

            // A device already listed with the same address is not added again.
            if (mDeviceAdapter.data.any { it.device.address == device.address }) return
            // The entry keeps the discovery state and the model worked out by
            // BluetoothProxy.handlerDeviceModel.
            mDeviceAdapter.data.add(SearchDeviceEntry(device,deviceFound.state, BluetoothProxy.handlerDeviceModel(device)))
            mDeviceAdapter.notifyDataSetChanged()

            // This is reached only after an add, so the list holds at least one entry and the
            // failure row is hidden.
            if(mDeviceAdapter.data.isNotEmpty()){
                findViewById<LinearLayout>(R.id.ll_scan_fail).visibility =View.GONE
            }else{
                findViewById<LinearLayout>(R.id.ll_scan_fail).visibility =View.VISIBLE
            }
        }

    }

    private fun requestPermissionAndScan() {
        // Asks for ACCESS_FINE_LOCATION. A grant starts the scan. Either denial callback runs
        // stopScan, which stops the animation and picks the layout from the list contents.
        PermissionCompat.init(this@DeviceHomeActivity)
            .permission(Manifest.permission.ACCESS_FINE_LOCATION)
            .callback(object : PermissionCallBack {
                override fun onGranted(grantedPermissions: List<String>) {
                    startScan()
                }

                override fun onDenied() {
                    stopScan()
                }

                override fun onDenied(
                    foreverDeniedPermissions: List<String>,
                    deniedPermissions: List<String>
                ) {
                    stopScan()
                }
            }).request()
    }

    private fun startScan(){
        // Shows the scanning layout and empties the list before discovery starts. The animation
        // only starts when the Start event arrives.
        switchSearchLayout(scanningStatus)
        mDeviceAdapter.data.clear()
        mDeviceAdapter.notifyDataSetChanged()
        mViewModel.startDiscovery()

    }

    private fun stopScan() {
        // The animation stops first, then the layout is picked by list size. For example, two
        // devices found gives scanResultStatus, and none gives scanResultEmptyStatus.
        searchAnimationHelper!!.stop()
        if (mDeviceAdapter.data.isNotEmpty()) {
            switchSearchLayout(scanResultStatus)
        } else {
            switchSearchLayout(scanResultEmptyStatus)
        }
    }

    /**
     * Each known status leaves exactly one layout visible: scanning shows layout_device_search,
     * result shows layout_device_search_result, and empty shows layout_device_search_empty. A null
     * or unknown status changes nothing.
     */
    private fun switchSearchLayout(status: String?) {
        Logger.v(TAG, "switchCurrentLayout $status")
        if (scanningStatus == status) {
            findViewById<View>(R.id.layout_device_search_result).visibility = View.GONE
            findViewById<View>(R.id.layout_device_search).visibility = View.VISIBLE
        } else if (scanResultStatus == status) {
            findViewById<View>(R.id.layout_device_search_result).visibility = View.VISIBLE
            findViewById<View>(R.id.layout_device_search).visibility = View.GONE
        } else if (scanResultEmptyStatus == status) {
            findViewById<View>(R.id.layout_device_search_result).visibility = View.GONE
            findViewById<View>(R.id.layout_device_search).visibility = View.GONE
            findViewById<View>(R.id.layout_device_search_empty).visibility = View.VISIBLE
            return
        } else {
            return
        }

        // Only the scanning and result statuses reach this line, and both hide the empty layout.
        findViewById<View>(R.id.layout_device_search_empty).visibility = View.GONE
    }

    override fun onDestroy() {
        // Releases the frame animation and cancels discovery before the base class tears down.
        searchAnimationHelper?.release()
        mViewModel.cancelDiscovery()
        super.onDestroy()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful enable-Bluetooth request starts a scan, and it goes through
        // requestPermissionAndScan so location permission is asked first.
        if (requestCode == BluetoothProxy.REQUEST_CODE_BLUETOOTH_ON
            && Activity.RESULT_OK == resultCode
        ) {
            requestPermissionAndScan()
        }
    }

}
