/*
 * Sets up a home music channel page. newInstance packs the channel arguments into a Bundle, the
 * adapter and header provider supply what the base fragment renders, and a data-change listener
 * edits card data before it is shown. Whether the current device is the default model, read from
 * DeviceManager, drives three things: whether the add-device header is shown, whether the
 * SORT_HEAD_NAV header type is dropped, and whether banner lists are emptied. The listener is
 * registered with the shared DataSourceInterceptManager in onActivityCreated and removed in
 * onDestroy.
 */
package com.miroria.app.phone.home.modules.home.fragment

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.jaltalor.platform.dynamicpage.entity.ItemClickModel
import com.jaltalor.platform.sdk.fragment.JaltalorMusicFragment
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter
import com.jaltalor.platform.ui.fragment.custom.MusicChannelFragmentCompat
import com.jaltalor.platform.utils.dataintercept.DataChangeListener
import com.jaltalor.platform.utils.dataintercept.DataSourceInterceptManager
import com.jaltalor.platform.utils.dataintercept.DataSourceType
import com.jaltalor.platform.utils.headviewintercept.HeadViewBean
import com.jaltalor.platform.utils.headviewintercept.HeaderViewProvider
import com.jaltalor.platform.utils.headviewintercept.IHeaderEx
import com.miroria.app.phone.home.modules.vip.EvtaRiaSmartAdapter
import com.miroria.app.phone.home.utils.DeviceManager
import com.miroria.app.phone.home.utils.HeaderViewConstant
import com.miroria.app.phone.home.utils.Logger
import com.miroria.app.phone.home.view.headerview.AddDeviceView
import com.miroria.app.phone.home.view.headerview.RecentlyFMView
import java.io.Serializable
import java.util.ArrayList

class HomeMainFragmentImpl : MusicChannelFragmentCompat() {
    /**
     * Built on first use rather than at construction, because requireActivity() throws while the
     * fragment is not attached to an activity, so the first access must come after attach.
     */
    private val smartAdapter: EvtaRiaSmartAdapter by lazy {
        EvtaRiaSmartAdapter(requireActivity())
    }
    /**
     * Written in getHeaderViewProvider and read later by that provider's getShowViewType callback,
     * which reads this field at call time and so sees the value from the most recent provider
     * build.
     */
    private var showEmptyHeaderView = true


    companion object {
        fun newInstance(
            channel: Any?,
            pageConfig: JaltalorMusicFragment.PageConfig?,
            isMainChannel: Boolean,
            isListMode: Boolean,
            pageIndex: Int
        ): HomeMainFragmentImpl {
            return HomeMainFragmentImpl().apply {
                arguments = Bundle().apply {
                    // channel must be null or implement Serializable, since any other object makes
                    // this cast throw ClassCastException before the fragment is returned.
                    putSerializable("extraData", channel as Serializable?)
                    putSerializable("pageConfig", pageConfig)
                    putBoolean("isMainChannel", isMainChannel)
                    putBoolean("isListMode", isListMode)
                    putInt("pageIndex", pageIndex)
                }
            }
        }


    }

    override fun getChannelAbsAdapter(): BaseRecyclerAdapter<*> {
        return smartAdapter
    }

    override fun getHeaderViewProvider(): HeaderViewProvider {
        return HeaderViewProvider().apply {
            val headerList = isShowModeList
            // Re-read on every provider build. For example, if the current device is the default
            // model this becomes true, so the add-device header below is flagged visible and
            // SORT_HEAD_NAV is later removed; the recently played header is always registered with
            // false.
            showEmptyHeaderView = DeviceManager.isCurrentDeviceDefaultModel()

            Logger.v(
                "HomeMainFragmentImpl",
                "refreshEvtariaSmart: $showEmptyHeaderView " + "  ${DeviceManager.lastCurrentDeviceModel}"
            )

            // add-device header
            headerList[HeaderViewConstant.ADD_DEVICE_HEADER] = HeadViewBean(
                HeaderViewConstant.ADD_DEVICE_HEADER,
                showEmptyHeaderView

            )
            // recently played header
            headerList[HeaderViewConstant.FM_HEADER] = HeadViewBean(HeaderViewConstant.FM_HEADER, false)

            setCallBack(
                object : IHeaderEx {
                    override fun getHeaderView(
                        context: Context,
                        type: Int,
                        channelTop: Any?
                    ): MutableList<View> {

                        Log.i("HomeMainFragmentImpl", "getHeaderView: $type")
                        // A fresh view is built on each call, and a type other than the two
                        // handled below yields an empty list, not null.
                        val resultHeaderList = ArrayList<View>()
                        when (type) {
                            HeaderViewConstant.ADD_DEVICE_HEADER -> {
                                // the view is built and added to the header list
                                val addDeviceView = AddDeviceView(context).apply {
                                    layoutParams =
                                        ViewGroup.LayoutParams(
                                            ViewGroup.LayoutParams.MATCH_PARENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT
                                        )
                                }
                                resultHeaderList.add(addDeviceView)
                            }
                            HeaderViewConstant.FM_HEADER -> {
                                val recentlyFMView = RecentlyFMView(context).apply {
                                    layoutParams =
                                        ViewGroup.LayoutParams(
                                            ViewGroup.LayoutParams.MATCH_PARENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT
                                        )
                                }
                                resultHeaderList.add(recentlyFMView)
                            }

                        }
                        return resultHeaderList
                    }

                    // Removes every occurrence of SORT_HEAD_NAV in place. Going through the iterator
                    // avoids the ConcurrentModificationException that removing inside a for-each
                    // loop would throw.
                    override fun getShowViewType(showTypes: MutableList<Int>, cacheViews: MutableMap<Int, MutableList<View>>) {
                        // Applies only for the default device model; otherwise showTypes is left
                        // as it is.
                        if (showEmptyHeaderView) {
                            val iterator = showTypes.iterator()
                            while (iterator.hasNext()) {
                                if (iterator.next() == HeaderViewConstant.SORT_HEAD_NAV) {
                                    iterator.remove()
                                }
                            }
                        }
                    }
                }
            )
        }


    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Clearing first drops every listener the shared manager held, including any registered
        // elsewhere, so afterwards only this fragment's listener is registered, and a repeated
        // onActivityCreated does not add it twice.
        DataSourceInterceptManager.dataSourceListeners.clear()
        DataSourceInterceptManager.addDataChangeListener(dataSourceList)

    }


    override fun onDestroy() {
        super.onDestroy()
        // dataSourceList returns the same listener instance each time, so this removes exactly the
        // one added in onActivityCreated.
        DataSourceInterceptManager.removeDataChangeListener(dataSourceList)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onItemClick(p0: ItemClickModel?) {
        super.onItemClick(p0)
        Logger.d("HomeMainFragmentImpl", "onItemClick() called with: p0 = $p0")

    }

    /**
     * Property initializers run during construction, so this listener exists before
     * onActivityCreated registers it even though it is declared further down. Only
     * CardViewModelData is handled; other data source types pass through unchanged.
     */
    private val dataSourceListener =
        DataChangeListener { channelAdapter, data, dataSourceType ->
            Log.i(
                "HomeMainFragmentImpl",
                "dataChange: dataSourceListeners size : ${DataSourceInterceptManager.dataSourceListeners.size}"
            )

            //默认设备型号时清空banner数据
            if (dataSourceType is DataSourceType.CardViewModelData) {
                val currentDeviceDefaultModel = DeviceManager.isCurrentDeviceDefaultModel()
                Logger.v(
                    "HomeMainFragmentImpl",
                    "refreshEvtariaSmart CardViewModelData :   $currentDeviceDefaultModel"
                )
                if (currentDeviceDefaultModel) {
                    // Empties the list in place, so whoever holds this result sees the change; if
                    // channelTop, result or bannerList is null, nothing happens.
                    dataSourceType.channelTop?.result?.bannerList?.clear()
                }


            }

        }
    val dataSourceList:DataChangeListener
    get() = dataSourceListener;

}
