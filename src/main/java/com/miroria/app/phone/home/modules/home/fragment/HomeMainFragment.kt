/*
 * Builds the home screen: it swaps a channel content page into a child container, keeps a
 * start-side drawer that lists devices, and restyles the header to match the selected device. The
 * content page is reloaded from two sources, channel-page LiveData and login status. Both replace
 * the same container and store the channel id in XimalayaConstant.childChannelId, which the login
 * path reads back. Device-list states come through an observeForever observer registered in
 * initObserve and removed in onDestroy. Each state refills the adapter, redraws the header through
 * updateDeviceView and then toggles the empty panel. The drawer's settling callback swaps the
 * header background and hides or restores the bottom bar and search field.
 */
package com.miroria.app.phone.home.modules.home.fragment

import android.animation.Animator
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.jaltalor.platform.JaltalorPlatform
import com.jaltalor.platform.sdk.fragment.JaltalorMusicFragment
import com.jaltalor.platform.ui.fragment.custom.LoadDataFragmentCompat
import com.jaltalor.platform.ui.view.ClickEffectImageView
import com.google.android.material.appbar.AppBarLayout
import com.miroria.app.phone.home.R
import com.miroria.app.phone.home.business.bluetooth.BluetoothDeviceDataManager
import com.miroria.app.phone.home.business.bluetooth.BluetoothProxy
import com.miroria.app.phone.home.business.bluetooth.bean.BluetoothDeviceDataListState
import com.miroria.app.phone.home.business.bluetooth.bean.DeviceModel
import com.miroria.app.phone.home.business.ximalaya.GlobalLoginStatus
import com.miroria.app.phone.home.business.ximalaya.GlobalUserManager
import com.miroria.app.phone.home.business.ximalaya.XimalayaConstant
import com.miroria.app.phone.home.business.ximalaya.impl.JaltaLorSDKImpl
import com.miroria.app.phone.home.business.ximalaya.livedata.ChannelPageFragment
import com.miroria.app.phone.home.common.ui.base.BaseVMFragment
import com.miroria.app.phone.home.modules.home.MatchViewAnimationUtils
import com.miroria.app.phone.home.modules.home.activity.DeviceHomeActivity
import com.miroria.app.phone.home.modules.home.adapter.AddDeviceListAdapter
import com.miroria.app.phone.home.modules.home.bean.DeviceControlBean
import com.miroria.app.phone.home.modules.home.viewmodel.HomeMainViewModel
import com.miroria.app.phone.home.modules.main.MainActivity
import com.miroria.app.phone.home.utils.DeviceManager
import com.miroria.app.phone.home.utils.Logger
import com.miroria.app.phone.home.utils.clickWithTrigger
import com.miroria.app.phone.home.view.AppBarStateChangeListener
import com.miroria.app.phone.home.widget.MyDrawerLayout
import com.gyf.immersionbar.ImmersionBar

/**
 * Home screen: hosts the channel content page in R.id.fragment_jaltalor_content, the device list
 * drawer and the header showing the selected device.
 */
class HomeMainFragment : BaseVMFragment<HomeMainViewModel>() {

    override fun bindLayout(): Int = R.layout.fragment_home_main

    /**
     * Built the first time initObserve or initView reads it. This one instance backs the drawer
     * list, and its data is what the observer, the drawer listener and refreshEmptyView check to
     * choose between the empty and populated UI.
     */
    private val deviceListAdapterLazy = lazy { AddDeviceListAdapter(R.layout.item_add_device) }

    private val deviceListAdapter get() = deviceListAdapterLazy.value

    /**
     * Placeholder bean with DeviceModel.DEFAULT. The device-state observer passes it to
     * updateDeviceView when there is no current device to show.
     */
    private val defaultDeviceControlBean = DeviceControlBean(
        "",
        "",
        -1,
        DeviceModel.DEFAULT,
        -1,
        true
    )

    private val TAG = "HomeMainFragment"

    /**
     * Main-looper handler that delays opening the add-device screen by 350 ms after
     * closeDrawerLayout() has been requested.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Kept so onDestroy can detach the observeForever registration, because that registration is
     * not bound to any lifecycle owner.
     */
    private var deviceListStateObserver: Observer<BluetoothDeviceDataListState?>? = null

    /**
     * Requires the host activity to be MainActivity, since the cast throws for any other host.
     */
    override fun initData() {
        (activity as MainActivity).showBottomView()
    }

    /**
     * Registers three observers: channel pages with this fragment as owner, device-list state with
     * no owner, and login status with the view lifecycle.
     */
    override fun initObserve() {
        //小雅数据
        JaltaLorSDKImpl.mChannelPageFragmentLiveData.observe(this, Observer {
            // Only ChildFragmentList changes anything. HomeMainFragment and Failure states are
            // ignored.
            when (it) {
                is ChannelPageFragment.HomeMainFragment -> {
                }
                is ChannelPageFragment.ChildFragmentList -> {
                    // Takes the id of the first child page's channel. An empty list yields the
                    // literal string "null", which is then loaded and stored like a real id.
                    val channelId = if (it.childPages.isNotEmpty()) {
                        it.childPages.first().channel.id
                    } else {
                        "null"
                    }
                    Logger.i(TAG, "refreshEvtariaSmart loadFragment: $channelId")
                    // Same page config as the login path below, so both reloads show the page the
                    // same way.
                    val pageConfig = JaltalorMusicFragment.PageConfig().apply {
                        setShowBackBtn(false)
                        setShowStateBar(false)
                        setShowPlayEntrance(true)
                    }
                    // getChildFragmentManager throws IllegalStateException when the fragment is
                    // not attached, so the replace is skipped then. In that case the channel id is
                    // not recorded either.
                    if (isAdded) {
                        childFragmentManager.beginTransaction().replace(
                            R.id.fragment_jaltalor_content,
                            LoadDataFragmentCompat.newInstance(
                                pageConfig, channelId,
                                object : LoadDataFragmentCompat.LoadDataListener {
                                    // Factory the loader calls to build the fragment it displays.
                                    // All five values are passed unchanged to
                                    // HomeMainFragmentImpl.
                                    override fun loadFinish(
                                        inData: Any?,
                                        pageConfig: JaltalorMusicFragment.PageConfig?,
                                        isMainChannel: Boolean,
                                        isCreatePage: Boolean,
                                        index: Int
                                    ): Fragment {
                                        return HomeMainFragmentImpl.newInstance(
                                            inData,
                                            pageConfig,
                                            isMainChannel,
                                            isCreatePage,
                                            index
                                        )
                                    }
                                })
                        ).commit()
                        // Records the loaded channel so the login-status observer can reload the
                        // same channel later.
                        XimalayaConstant.childChannelId = channelId
                    }
                }
                is ChannelPageFragment.Failure -> {

                }
            }
        })

        //设备数据
        BluetoothDeviceDataManager.bluetoothDeviceListStateLiveData.observeForever(Observer<BluetoothDeviceDataListState?> { state ->
            if (state is BluetoothDeviceDataListState.Selected) {
                //选中设备，包括数据上传以及选中设备
                deviceListAdapter.setList(BluetoothDeviceDataManager.bluetoothDeviceList)
            } else if (state is BluetoothDeviceDataListState.Upload) {
                //数据上传
                deviceListAdapter.setList(state.deviceDataList)
            } else if (state is BluetoothDeviceDataListState.ChangeSelectedDevice) {
                //手动切换
                mViewModel.connectDeviceBeforeDisConnected(
                    state.deviceControlBean.deviceAddress,
                    state.deviceControlBean.deviceType
                )
            }

            // After the branch above has updated the adapter, an empty list forces null even if
            // the manager still reports a selection. For example, an Upload with no devices leaves
            // the header on the placeholder and shows the empty panel.
            val curSelectDevice: DeviceControlBean? = if (deviceListAdapter.data.isEmpty()) {
                null
            } else {
                BluetoothDeviceDataManager.getCurrentSelectedDevice()
            }

            if (curSelectDevice == null) {
                updateDeviceView(defaultDeviceControlBean)
            } else {
                updateDeviceView(curSelectDevice)
            }
            //刷新空数据显示view
            refreshEmptyView()
            // Redraws every row, including the ChangeSelectedDevice case, where the list itself
            // was not replaced and only a connection was requested.
            deviceListAdapter.notifyDataSetChanged()
        }.also { deviceListStateObserver = it })

        // On login success or logout the content page is rebuilt with the last recorded child
        // channel id, so it reflects the new account state. LoginFailed leaves the page alone.
        GlobalUserManager.userInfoLiveData.observe(viewLifecycleOwner) {
            when (it) {
                is GlobalLoginStatus.LoginSuccess, is GlobalLoginStatus.Logout -> {

                    val channelId = XimalayaConstant.childChannelId
                    Logger.i(TAG, "refreshEvtariaSmart loadFragment: $channelId")
                    val pageConfig = JaltalorMusicFragment.PageConfig().apply {
                        setShowBackBtn(false)
                        setShowStateBar(false)
                        setShowPlayEntrance(true)
                    }
                    if (isAdded) {
                        childFragmentManager
                            .beginTransaction()
                            .replace(
                                R.id.fragment_jaltalor_content,
                                LoadDataFragmentCompat.newInstance(
                                    pageConfig, channelId,
                                    object : LoadDataFragmentCompat.LoadDataListener {
                                        override fun loadFinish(
                                            inData: Any?,
                                            pageConfig: JaltalorMusicFragment.PageConfig?,
                                            isMainChannel: Boolean,
                                            isCreatePage: Boolean,
                                            index: Int
                                        ): Fragment {
                                            return HomeMainFragmentImpl.newInstance(
                                                inData,
                                                pageConfig,
                                                isMainChannel,
                                                isCreatePage,
                                                index
                                            )
                                        }
                                    })
                            ).commit()
                        XimalayaConstant.childChannelId = channelId
                    }
                }
                is GlobalLoginStatus.LoginFailed -> {

                }
            }
        }
    }

    override fun initView() {
        // Both lookups return the same RecyclerView, which receives the shared adapter and a
        // vertical LinearLayoutManager.
        val recyclerList = requireView().findViewById<RecyclerView>(R.id.recyclerView_device_list)
        recyclerList.adapter = deviceListAdapter
        val recyclerViewDeviceList = requireView().findViewById<RecyclerView>(R.id.recyclerView_device_list)
        recyclerViewDeviceList.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // Asks the manager to load the locally cached device list, the counterpart of
        // cacheDeviceListDate in onDestroy.
        BluetoothDeviceDataManager.loadLocalDataFirst()
        deviceListAdapter.setOnItemClickListener(object :
            OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // Reads the tapped bean by adapter position, so the position must still match the
                // adapter data.
                val deviceControlBean =
                    deviceListAdapter.data[position]
                val changeSelectedDevice =
                    BluetoothDeviceDataManager.changeSelectedDevice(deviceControlBean)
                Log.i(TAG, "changeSelectedDevice: $changeSelectedDevice")
                // When the manager returns false, the view model checks the tapped device's
                // connection and the drawer is closed. When it returns true, this handler does
                // nothing more.
                if (!changeSelectedDevice) {
                    mViewModel.checkIsConnected(deviceControlBean)
                    closeDrawerLayout()
                }
            }
        })
        val ivAddDevice = requireView().findViewById<ImageView>(R.id.iv_add_device)
        // Closes the drawer, then opens DeviceHomeActivity 350 ms later. context?.let skips the
        // launch if the fragment was detached during the delay.
        ivAddDevice.clickWithTrigger {
            closeDrawerLayout()
            // 打开添加设备
            mainHandler.postDelayed({
                context?.let { context ->
                    context.startActivity(
                        Intent(
                            context,
                            DeviceHomeActivity::class.java
                        )
                    )
                }
            }, 350)
        }
        val ivAddDeviceEmptyList = requireView().findViewById<ImageView>(R.id.iv_add_device_empty_list)
        // Same close-then-delay flow for the add button inside the drawer's empty-list tips.
        ivAddDeviceEmptyList.clickWithTrigger {
            closeDrawerLayout()
            // 打开添加设备
            mainHandler.postDelayed({
                context?.let { context ->
                    context.startActivity(
                        Intent(
                            context,
                            DeviceHomeActivity::class.java
                        )
                    )
                }
            }, 350)
        }
        val clHomeSearch = requireView().findViewById<ConstraintLayout>(R.id.cl_home_search)
        clHomeSearch.clickWithTrigger {
            // 打开搜索页
            JaltalorPlatform.startSearchActivity(activity)
        }
        val clHomeSelectDevice = requireView().findViewById<ConstraintLayout>(R.id.cl_home_select_device)
        clHomeSelectDevice.clickWithTrigger {
            toggleDrawer()
        }
        val ivPlayEntrance = requireView().findViewById<ClickEffectImageView>(R.id.iv_play_entrance)
        // Casts context to Activity for the player launch, so it relies on being attached to an
        // activity.
        ivPlayEntrance.clickWithTrigger {
            //打开播放页
            JaltalorPlatform.startMusicPlayerActivity(context as Activity)
        }
        val tvMainEmptyViewAddDevice = requireView().findViewById<TextView>(R.id.tv_main_empty_view_add_device)
        // This add button sits in the main empty panel, not the drawer, so the screen opens at
        // once with no drawer close or delay.
        tvMainEmptyViewAddDevice.clickWithTrigger{
            context?.let { context ->
                context.startActivity(
                    Intent(
                        context,
                        DeviceHomeActivity::class.java
                    )
                )
            }
        }

        // Locked closed, so swipe gestures cannot open the drawer. Opening is left to
        // toggleDrawer, and closing to closeDrawerLayout.
        val drawerLockLayout = requireView().findViewById<MyDrawerLayout>(R.id.drawerlayout)
        drawerLockLayout?.apply {
            setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        }
        // Captured by the listener below: holds the header background saved when the drawer starts
        // opening, so it can be restored when the drawer starts closing.
        var lastBackground: Drawable? = null
        val drawerListenerLayout = requireView().findViewById<MyDrawerLayout>(R.id.drawerlayout)
        drawerListenerLayout?.apply {
            addDrawerListener(object : DrawerLayout.DrawerListener {
                override fun onDrawerStateChanged(newState: Int) {
                    // All work happens when settling begins. isDrawerOpen is read as the
                    // direction: true means an open drawer is now closing, false means it is
                    // opening.
                    if (newState == DrawerLayout.STATE_SETTLING) {
                        val drawerlayout = requireView().findViewById<MyDrawerLayout>(R.id.drawerlayout)
                        if (drawerlayout.isDrawerOpen(Gravity.START)) {
                            // Restores the header background saved at open time. If none was
                            // saved, the current background stays.
                            lastBackground?.let {
                                val consLayoutHomeTopContainer = requireView().findViewById<View>(R.id.cons_layout_home_top_container)
                                consLayoutHomeTopContainer?.background = it
                            }
                            handleDrawerCloseEvent()
                        } else {
                            // Opening: saves the current header background, then switches to the
                            // flat title shape, hides the bottom bar and search field and rotates
                            // the arrow from 0 to 90 degrees.
                            val consLayoutHomeTopContainer = requireView().findViewById<View>(R.id.cons_layout_home_top_container)
                            lastBackground = consLayoutHomeTopContainer?.background
                            val drawerlayoutCloseContainer = requireView().findViewById<View>(R.id.cons_layout_home_top_container)
                            drawerlayoutCloseContainer?.setBackgroundResource(R.drawable.shape_main_home_title2)
                            (activity as MainActivity).dismissBottomView()
                            val clHomeSearch = requireView().findViewById<ConstraintLayout>(R.id.cl_home_search)
                            if (clHomeSearch != null) {
                                clHomeSearch.visibility = View.INVISIBLE
                            }
                            val ivPullDown = requireView().findViewById<ImageView>(R.id.iv_pull_down)
                            if (ivPullDown != null) {
                                ivPullDown.startAnimation(
                                    MatchViewAnimationUtils.createRoAnimation(
                                        0f,
                                        90f
                                    )
                                )
                            }
                            // With no devices, the top add icon is hidden in favour of the
                            // empty-list tips panel, which has its own add button. With devices,
                            // the reverse applies.
                            if (deviceListAdapter.data.isEmpty()) {
                                val ivAddDevice = requireView().findViewById<ImageView>(R.id.iv_add_device)
                                if (ivAddDevice != null) {
                                    ivAddDevice.visibility = View.GONE
                                }
                                val tipsLayout = requireView().findViewById<View>(R.id.cons_empty_device_list_tips)
                                if (tipsLayout != null) {
                                    tipsLayout.visibility = View.VISIBLE
                                }
                            } else {
                                val ivAddDevice = requireView().findViewById<ImageView>(R.id.iv_add_device)
                                if (ivAddDevice != null) {
                                    ivAddDevice.visibility = View.VISIBLE
                                }
                                val tipsLayout = requireView().findViewById<View>(R.id.cons_empty_device_list_tips)
                                if (tipsLayout != null) {
                                    tipsLayout.visibility = View.GONE
                                }
                            }
                        }
                    }

                }

                override fun onDrawerSlide(drawerView: View, slideOffset: Float) {

                }

                override fun onDrawerOpened(drawerView: View) {

                }

                override fun onDrawerClosed(drawerView: View) {
                    if (deviceListAdapter?.data == null || deviceListAdapter?.data?.isEmpty() == true) {

                    } else {

                    }
                }
            })
        }
        // If the adapter is still empty when the view is built, the main empty panel slides to
        // translationY 0 over 1000 ms.
        val topLayout = requireView().findViewById<ViewGroup>(R.id.home_main_top_layout)
        topLayout?.visibility = View.VISIBLE
        if (deviceListAdapter != null && (deviceListAdapter.data == null || deviceListAdapter.data?.isEmpty() == true)) {
            requireView().findViewById<View>(R.id.cons_main_add_device_empty).animate().setDuration(1000)
                .translationY(0f)
            // animate() returns the same ViewPropertyAnimator, and the animation starts on a later
            // frame. So this listener applies to the slide set up just above and makes the panel
            // visible at start or on cancel.
            requireView().findViewById<View>(R.id.cons_main_add_device_empty).animate()
                .setListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator?) {
                        val consMainAddDeviceEmpty = view?.findViewById<View>(R.id.cons_main_add_device_empty)
                        if (consMainAddDeviceEmpty != null) {
                            consMainAddDeviceEmpty.visibility = View.VISIBLE
                        }
                    }

                    override fun onAnimationEnd(animation: Animator?) {
                    }

                    override fun onAnimationCancel(animation: Animator?) {
                        val consMainAddDeviceEmpty = view?.findViewById<View>(R.id.cons_main_add_device_empty)
                        if (consMainAddDeviceEmpty != null) {
                            consMainAddDeviceEmpty.visibility = View.VISIBLE
                        }
                    }

                    override fun onAnimationRepeat(animation: Animator?) {
                    }

                })
        }

    }

    /**
     * Does nothing once the view is gone. Item clicks, the add buttons, toggleDrawer and
     * updateDeviceView all call it.
     */
    fun closeDrawerLayout() {
        val drawerLockLayout = view?.findViewById<MyDrawerLayout>(R.id.drawerlayout)
        drawerLockLayout?.closeDrawer(Gravity.START)
    }

    /**
     * Reverses the open-time changes: bottom bar and search field return and the arrow rotates
     * from 90 back to 0 degrees. The caller restores the header background.
     */
    fun handleDrawerCloseEvent() {
        (activity as MainActivity).showBottomView()
        val clHomeSearch = view?.findViewById<ConstraintLayout>(R.id.cl_home_search)
        if (clHomeSearch != null) {
            clHomeSearch.visibility = View.VISIBLE
        }
        val ivPullDown = view?.findViewById<ImageView>(R.id.iv_pull_down)
        if (ivPullDown != null) {
            ivPullDown.startAnimation(
                MatchViewAnimationUtils.createRoAnimation(
                    90f,
                    0f
                )
            )
        }

    }

    /**
     * Runs whenever the fragment becomes visible and reapplies status-bar padding to the top
     * layout with light status-bar text.
     */
    override fun onVisible() {
        ImmersionBar.with(this)
            .titleBar(view?.findViewById<ConstraintLayout>(R.id.home_main_top_layout))
            .statusBarDarkFont(false, 0.2f)
            .init()
    }


    /**
     * Caches the device list first, then detaches the forever observer before super.onDestroy.
     * Until then, states can still arrive after the view is destroyed, and the view?-based lookups
     * in updateDeviceView and refreshEmptyView then change no views.
     */
    override fun onDestroy() {
        //退出保存是存本地
        BluetoothDeviceDataManager.cacheDeviceListDate()
        deviceListStateObserver?.let { BluetoothDeviceDataManager.bluetoothDeviceListStateLiveData.removeObserver(it) }
        deviceListStateObserver = null
        super.onDestroy()
    }

    /**
     * Set once the first empty prompt is shown or a real device model is shown. This stops
     * showFirstEmptyView from running again, or at all once a device has appeared.
     */
    private var firstEmptyViewShown = false

    /**
     * Resolves the model from the bean's address through BluetoothProxy.handlerDeviceModel, not
     * from the bean's own fields. That model drives the icon, the name, the background and the
     * collapse listener.
     */
    private fun updateDeviceView(deviceControlBean: DeviceControlBean) {
        val handlerDeviceModel =
            BluetoothProxy.handlerDeviceModel(deviceControlBean.deviceAddress)

        when (handlerDeviceModel) {

            // No device: the collapse listener is attached so the header background follows the
            // app bar. The icon and the add-device text show, and MainActivity's first empty view
            // appears once.
            DeviceModel.DEFAULT -> {
                //无连接设备
                Log.i(TAG, "showDeviceListEmptyView: ")
                val appBarLayout = view?.findViewById<AppBarLayout>(R.id.app_bar_layout)
                if (appBarLayout != null) {
                    appBarLayout.addOnOffsetChangedListener(appBarStateChangeListener)
                }
                val ivDeviceIcon = view?.findViewById<ImageView>(R.id.iv_device_icon)
                if (ivDeviceIcon != null) {
                    ivDeviceIcon.setImageResource(DeviceModel.DEFAULT.defaultIcon)
                }
                val tvDeviceName = view?.findViewById<TextView>(R.id.tv_device_name)
                if (tvDeviceName != null) {
                    tvDeviceName.text = getString(R.string.text_add_device)
                }
                val consLayoutHomeTopContainer = view?.findViewById<View>(R.id.cons_layout_home_top_container)
                if (consLayoutHomeTopContainer != null) {
                    consLayoutHomeTopContainer.setBackgroundResource(R.drawable.shape_main_home_title2)
                }
                if (!firstEmptyViewShown && activity is MainActivity) {
                    firstEmptyViewShown = true
                    (activity as MainActivity).showFirstEmptyView()
                }
            }

            else -> {
                // Real device: marking the flag here stops a later empty state from showing the
                // first-run prompt. The collapse listener is removed and the rounded background is
                // fixed in place.
                firstEmptyViewShown = true
                val ivDeviceIcon = view?.findViewById<ImageView>(R.id.iv_device_icon)
                if (ivDeviceIcon != null) {
                    ivDeviceIcon.setImageResource(handlerDeviceModel.defaultIcon)
                }
                val tvDeviceName = view?.findViewById<TextView>(R.id.tv_device_name)
                if (tvDeviceName != null) {
                    tvDeviceName.text = handlerDeviceModel.deviceName
                }
                val appBarLayout = view?.findViewById<AppBarLayout>(R.id.app_bar_layout)
                if (appBarLayout != null) {
                    appBarLayout.removeOnOffsetChangedListener(appBarStateChangeListener)
                }
                val consLayoutHomeTopContainer = view?.findViewById<View>(R.id.cons_layout_home_top_container)
                if (consLayoutHomeTopContainer != null) {
                    consLayoutHomeTopContainer.setBackgroundResource(R.drawable.shape_main_home_title2_fillet)
                }
            }
        }
        val deviceModel = handlerDeviceModel
        val lastCurrentDeviceModel = DeviceManager.lastCurrentDeviceModel
        Logger.i(TAG, "showSelectDeviceView: deviceModel = $deviceModel , lastCurrentDeviceModel = $lastCurrentDeviceModel")
        // Refresh and drawer close happen only when the model differs from
        // DeviceManager.lastCurrentDeviceModel. For example, switching between two devices that
        // resolve to the same model triggers neither.
        if (deviceModel == lastCurrentDeviceModel) {
            return
        }
        //刷新小雅
        DeviceManager.refreshEvtariaSmart(deviceModel)
        closeDrawerLayout()
    }

    /**
     * Header tap handler: closes the drawer if it is open, otherwise opens it on the start side.
     */
    private fun toggleDrawer() {
        val drawerlayout = requireView().findViewById<MyDrawerLayout>(R.id.drawerlayout)
        if (drawerlayout.isDrawerOpen(Gravity.START)) {
            closeDrawerLayout()
        } else {
            requireView().findViewById<MyDrawerLayout>(
                R.id.drawerlayout
            )?.openDrawer(Gravity.START)
        }
    }

    /**
     * Attached only while the DEFAULT model is shown. Expanded and idle states use the flat title
     * shape, COLLAPSED_MOST uses the rounded one, and any other state leaves the background as it
     * is.
     */
    private val appBarStateChangeListener = object : AppBarStateChangeListener() {
        override fun onStateChanged(appBarLayout: AppBarLayout?, state: AppBarStateChangeListener.State?) {
            when (state) {
                AppBarStateChangeListener.State.EXPANDED -> {
                    requireView().findViewById<View>(R.id.cons_layout_home_top_container)
                        ?.setBackgroundResource(R.drawable.shape_main_home_title2)
                }

                AppBarStateChangeListener.State.COLLAPSED_MOST -> {
                    requireView().findViewById<View>(R.id.cons_layout_home_top_container)
                        ?.setBackgroundResource(R.drawable.shape_main_home_title2_fillet)
                }

                AppBarStateChangeListener.State.IDLE -> {
                    requireView().findViewById<View>(R.id.cons_layout_home_top_container)
                        ?.setBackgroundResource(R.drawable.shape_main_home_title2)
                }

                else -> {}
            }
        }
    }

    /**
     * Returns without action when the view is gone. Otherwise it shows the empty panel for an
     * empty adapter and hides it when devices exist, writing visibility only when it actually
     * changes.
     */
    private fun refreshEmptyView() {
        if (view?.findViewById<View>(R.id.cons_main_add_device_empty) != null) {
            if (deviceListAdapter.data.isEmpty()) {
                if (requireView().findViewById<View>(R.id.cons_main_add_device_empty).visibility != View.VISIBLE) {
                    requireView().findViewById<View>(R.id.cons_main_add_device_empty).visibility =
                        View.VISIBLE
                }
            } else {
                if (requireView().findViewById<View>(R.id.cons_main_add_device_empty).visibility == View.VISIBLE) {
                    requireView().findViewById<View>(R.id.cons_main_add_device_empty).visibility =
                        View.GONE
                }
            }
        }

    }

}
