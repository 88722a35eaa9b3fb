/*
 * Loads the channel list through ChannelViewModel and, once a list is available, puts the content
 * fragment for the channel whose id matches the "showId" argument into the root layout.
 * onActivityCreated creates the view model, shows any cached list at once, sets up the retry
 * button and then requests the list. The view model reports back through showSuccessView,
 * showErrorView and showEqualCacheView. hasCacheView records that cached content was shown, and
 * that suppresses later error screens. The content fragment comes from the static listener set in
 * newInstance, or from MusicChannelFragmentCompat when that listener is null or returns null.
 */
package com.jaltalor.platform.ui.fragment.custom

import android.os.Bundle
import android.view.View

import androidx.annotation.Keep
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

import com.jaltalor.platform.R
import com.jaltalor.platform.common.utils.Param
import com.jaltalor.platform.common.widget.LoadingLayout
import com.jaltalor.platform.databinding.JaltalorFragmentMusicBinding
import com.jaltalor.platform.http.bean.dynamicpage.Channel
import com.jaltalor.platform.http.utils.PageStatistic
import com.jaltalor.platform.sdk.fragment.JaltalorMusicFragment.PageConfig
import com.jaltalor.platform.ui.base.BaseFragment
import com.jaltalor.platform.utils.GsonHelper
import com.jaltalor.platform.utils.Logger
import com.jaltalor.platform.utils.PerfectClickListener
import com.jaltalor.platform.viewmodel.dynpage.ChannelViewModel
import com.jaltalor.platform.viewmodel.search.HotSearchWordViewModel

@Keep
open class LoadChannelListDataFragment : BaseFragment<JaltalorFragmentMusicBinding?>(), ChannelViewModel.ChannelNavigator, IContentFragmentCompat {

    /**
     * Created in onActivityCreated. loadCache and the retry handler dereference it with !!, so
     * neither may run before it is created.
     */
    protected var viewModel: ChannelViewModel? = null

    /**
     * Set to true once cached channels have been shown, and never reset in this class.
     */
    var hasCacheView = false
    /**
     * Lets the host build the content fragment for a channel. A null return falls back to
     * MusicChannelFragmentCompat.
     */
    interface LoadDataListener {
        fun loadFinish(channel: Any?, config: PageConfig?, isMainChannel: Boolean, isListModel: Boolean, pageIndex: Int): Fragment?
    }

    /**
     * Resolved once and kept in mPageConfig: the "pageConfig" argument when present, otherwise a
     * default that shows the back button and the state bar.
     */
    private val pageConfig: PageConfig?
        get() {
            if (mPageConfig != null) return mPageConfig
            val arguments = arguments
            if (arguments != null) mPageConfig = arguments.getSerializable("pageConfig") as PageConfig?
            if (mPageConfig == null) mPageConfig = PageConfig().setShowBackBtn(true).setShowStateBar(true)
            return mPageConfig
        }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The loading view appears before the cache is read, so a cached list replaces it straight
        // away through showContentView.
        if (needAutoLoading()) showLoading()
        viewModel = ChannelViewModel(this, context, this)
        loadCache()
        setLoadingLayoutRetryListener(object : PerfectClickListener() {
            override fun onNoDoubleClick(v: View?) {
                showLoading()
                viewModel!!.loadChannelList(true)
            }
        })
        viewModel!!.loadChannelList()
    }

    override fun onStart() {
        super.onStart()
        PageStatistic.get(PageStatistic.PAGE_HOME_PAGE).onStart()
    }

    override fun onStop() {
        super.onStop()
        PageStatistic.get(PageStatistic.PAGE_HOME_PAGE).onStop()
    }

    /**
     * Adds to_fragment over the root layout and hides the source fragment. Does nothing when
     * to_fragment is null, and throws when the fragment manager or the source fragment is null.
     */
    fun startFragment(transaction_before_from_fragment: Fragment?, to_fragment: Fragment?) {
        val enter_anim_int = R.anim.jaltalor_slide_in_from_right
        val pop_exit_anim_int = R.anim.jaltalor_slide_out_to_right
        val exit_cache_anim = R.anim.jaltalor_open_fragment_cache
        val pop_enter_cache_anim = 0
        val fragmentManager = fragmentManager!!
        val transaction_after_to_fragment = fragmentManager.beginTransaction()
        if (to_fragment != null) {
            // The pop-enter animation is 0, so the revealed fragment comes back without animation.
            transaction_after_to_fragment.setCustomAnimations(enter_anim_int, exit_cache_anim, pop_enter_cache_anim, pop_exit_anim_int)
            transaction_after_to_fragment.add(R.id.layout_fragment_music_root, to_fragment)
            transaction_after_to_fragment.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            transaction_after_to_fragment.addToBackStack("jaltalorMusic")
            // The source fragment is hidden, not removed, so popping "jaltalorMusic" shows it again
            // with its state intact.
            transaction_after_to_fragment.hide((transaction_before_from_fragment)!!)
            transaction_after_to_fragment.commit()
        }
    }

    /**
     * Each channel whose id equals the "showId" argument, ignoring case, replaces the child
     * fragment in the root layout, and its list index is passed as pageIndex. When several
     * channels match, the last commit wins.
     */
    private fun replaceMusicFragment(channelList: ArrayList<Channel>) {
        Logger.v("JaltalorMusicFragment", "replaceMusicFragment()")
        if (!channelList.isEmpty()) {
            val config = pageConfig
            for (i in channelList.indices) {
                val channel = channelList[i]
                val arguments = arguments
                if (arguments != null && arguments.getString("showId").equals(channel.id, ignoreCase = true)) {
                    val fragmentListener: LoadDataListener? = listener
                    val replaceFragment = fragmentListener?.loadFinish(channel, config, channel.isMainChannel,
                            false, i) ?: MusicChannelFragmentCompat.newInstance(channel, config, channel.isMainChannel, false, i)


                    val childFragmentManager = childFragmentManager
                    val transaction = childFragmentManager.beginTransaction()
                    transaction.replace(R.id.layout_fragment_music_root, replaceFragment)
                    transaction.commit()
                }
            }
        }
    }

    override fun createLoadingLayout(): LoadingLayout {
        return LoadingLayout.wrap(bindingView!!.layoutFragmentMusicRoot)
    }

    private var mPageConfig: PageConfig? = null

    override fun setContent(): Int {
        return R.layout.jaltalor_fragment_music
    }

    override fun getContentFragmentImpl(channels: Any?, config: PageConfig?, isMainChannel: Boolean, isListModel: Boolean, pageIndex: Int): Fragment? {
        return null
    }

    /**
     * The cached channels are stored as a JSON array string. If parsing returns null, the list
     * stays empty, but hasCacheView is still set and the content view is still shown.
     */
    fun loadCache() {
        val cache = viewModel!!.cache
        if (cache != null) {
            hasCacheView = true
            val channelList = ArrayList<Channel>()
            val cacheChannelList = GsonHelper.fromJsonArray<Channel>(cache.channelList, Channel::class.java)
            if (cacheChannelList != null) channelList.addAll(cacheChannelList)
            Logger.v("JaltalorMusicFragment cache load success.")
            showSuccessView(channelList)
        }
    }

    override fun showEqualCacheView(channelList: ArrayList<Channel>) {
        // The list passed in is ignored. The cache is read again only when content is not already
        // on screen.
        if (!loadingLayout.isShowingContent) loadCache()
    }

    override fun showErrorView(errorMsg: String, isServiceForbid: Boolean) {
        // Errors stay hidden behind cached content unless the service is forbidden.
        if (!hasCacheView || isServiceForbid) showError(errorMsg)
    }

    /**
     * showContentView runs before any fragment is placed, even for an empty list, where no
     * fragment is added.
     */
    override fun showSuccessView(channelList: ArrayList<Channel>) {
        showContentView()
        replaceMusicFragment(channelList)
        HotSearchWordViewModel.init()
    }

    companion object {
        /**
         * Shared by all instances. Each newInstance call overwrites it, so the most recent
         * listener serves every instance that loads after that call.
         */
        var listener: LoadDataListener? = null
        fun newInstance(@Param("Config") config: PageConfig?, showId: String?, listener: LoadDataListener?): LoadChannelListDataFragment {
            Companion.listener = listener
            val fragment = LoadChannelListDataFragment()
            val bundle = Bundle()
            bundle.putSerializable("pageConfig", config)
            bundle.putSerializable("showId", showId)
            fragment.arguments = bundle
            return fragment
        }

    }
}
