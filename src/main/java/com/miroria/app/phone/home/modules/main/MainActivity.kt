/*
 * Hosts the home screen, where a bottom TabLayout switches between tagged fragments in one
 * container. The middle tab holds a circular player button, and the fourth tab opens a separate
 * voice screen instead of a page. On first run, initView only shows a privacy dialog, and
 * accepting it calls initView again to finish setup. A TTS listener turns global flags into
 * LiveData events that start another dialogue round, a phone call or navigation. Forever-observers
 * and the player listener keep the floating ASR view and the play button current, and each one is
 * removed in onDestroy.
 */
package com.miroria.app.phone.home.modules.main

import android.animation.Animator
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Looper
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ClickableSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.jalrino.lib.superv.listeners.OnTTSListener
import com.jaltalor.platform.player.audio.core.PlayableCallback
import com.jaltalor.platform.player.audio.core.PlayerListener
import com.jaltalor.platform.player.audio.entity.Playable
import com.google.android.material.tabs.TabLayout
import com.miroria.app.phone.home.App
import com.miroria.app.phone.home.AppConstant
import com.miroria.app.phone.home.R
import com.miroria.app.phone.home.business.ai.SuperVHelper
import com.miroria.app.phone.home.business.ai.bean.ASRState
import com.miroria.app.phone.home.business.bluetooth.BluetoothProxy
import com.miroria.app.phone.home.business.bluetooth.bean.VoiceRecord
import com.miroria.app.phone.home.business.ximalaya.impl.JaltaLorSDKImpl
import com.miroria.app.phone.home.common.GlobalShareLiveData
import com.miroria.app.phone.home.common.GlobalVoiceConstant
import com.miroria.app.phone.home.common.mMediaPlayer
import com.miroria.app.phone.home.common.ui.base.BaseVMActivity
import com.miroria.app.phone.home.common.ui.suspension.VoiceSuspensionManager
import com.miroria.app.phone.home.common.upgrade.AppUpdate
import com.miroria.app.phone.home.modules.home.fragment.HomeMainFragment
import com.miroria.app.phone.home.modules.home.viewmodel.HomeMainViewModel
import com.miroria.app.phone.home.modules.mine.activity.PrivacyActivity
import com.miroria.app.phone.home.modules.mine.fragment.HomeMineFragment
import com.miroria.app.phone.home.modules.navgation.NavigationActivity
import com.miroria.app.phone.home.modules.navgation.bean.NavigationBean
import com.miroria.app.phone.home.modules.skill.fragment.HomeSkillFragment
import com.miroria.app.phone.home.modules.vip.VipFragment
import com.miroria.app.phone.home.modules.voice.activity.VoiceActivity
import com.miroria.app.phone.home.modules.voice.adapter.VoiceAdapter
import com.miroria.app.phone.home.modules.voice.bean.NlpStatus
import com.miroria.app.phone.home.modules.voice.bean.multi.AsrResult
import com.miroria.app.phone.home.modules.voice.bean.multi.VoiceMultiBean
import com.miroria.app.phone.home.modules.voice.fragment.HomeEmptyFragment
import com.miroria.app.phone.home.modules.voice.viewmodel.VoiceViewModel
import com.miroria.app.phone.home.permission.PermissionCallBack
import com.miroria.app.phone.home.permission.PermissionCompat
import com.miroria.app.phone.home.task.TaskManager
import com.miroria.app.phone.home.utils.ActivityHelper
import com.miroria.app.phone.home.utils.CacheUtil
import com.miroria.app.phone.home.utils.CallPhoneNumberUtil
import com.miroria.app.phone.home.utils.CommonUtil
import com.miroria.app.phone.home.utils.GlideUtil
import com.miroria.app.phone.home.utils.LiveDataUtil
import com.miroria.app.phone.home.utils.Logger
import com.miroria.app.phone.home.utils.MyLocationUtils
import com.miroria.app.phone.home.utils.ToastUtil
import com.miroria.app.phone.home.utils.viewModels
import com.miroria.app.phone.home.view.PlayImageView
import com.miroria.app.phone.home.widget.MyLinkMovementMethod
import com.blankj.utilcode.util.ActivityUtils
import lib.widget.dialog.CustomDialog
import com.gyf.immersionbar.ImmersionBar

class MainActivity : BaseVMActivity<HomeMainViewModel>() {
    /**
     * Index of the tab whose fragment is currently shown. When tab 2 or 3 is tapped, the selection
     * is moved back to this tab. It is saved in onSaveInstanceState and restored in
     * onRestoreInstanceState.
     */
    private var lastPosition = 0
    private var currentFragment: Fragment? = null
    private var previousFragment: Fragment? = null
    /**
     * True while convenientEntranceFragment is attached by showFirstEmptyView. While it is true, a
     * back press removes that fragment instead of starting the exit countdown.
     */
    private var emptyViewShown = false
    /**
     * Time of the back press that showed the exit toast. It starts at 0, so the first press never
     * exits, because the current time is far above 2000 ms.
     */
    private var lastBackPressTime = 0L
    private val mVoiceViewModel by viewModels<VoiceViewModel>()
    private val voiceSuspensionManager: VoiceSuspensionManager by lazy { VoiceSuspensionManager() }
    /**
     * One instance per tab index. An entry is used only when the fragment manager has no fragment
     * tagged "fragment<index>". Selecting tab 2 or 3 returns before switchFragment, so the tabs
     * only reach indices 0, 1 and 4.
     */
    private val fragments = arrayListOf(
        HomeMainFragment(),
        VipFragment(),
        HomeEmptyFragment(),
        HomeSkillFragment(),
        HomeMineFragment()
    )

    /**
     * One shared instance, placed into fl_convenient_entrance by showFirstEmptyView and taken out
     * by removeFirstEmptyView.
     */
    private val convenientEntranceFragment = ConvenientEntranceFragment()
    /**
     * Indexed by tab position 0..4, like tabIcons. The entries at position 2 are never read,
     * because that tab uses the play button as its custom view.
     */
    private val tabTitles = listOf("主页", "VIP", "", "语音", "我的")

    private val tabIcons = listOf(
        R.drawable.selector_home, R.drawable.selector_vip, R.drawable.selector_vip,
        R.drawable.selector_voice, R.drawable.selector_mine
    )

    override fun bindLayout(): Int {
        return R.layout.activity_main
    }


    /**
     * setTheme has to run before super.onCreate so the theme is in place before any views are
     * inflated.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
    }

    override fun initData() {
        CacheUtil.clearVoiceCacheData()
        MyLocationUtils.getInstance(this).initLocation(this)
    }

    /**
     * Looks up fragments by the tags "fragment<position>" and "fragment<lastPosition>". After a
     * recreation this finds the instances the manager restored, not fresh ones from the list.
     * Example: going from 0 to 4 the first time hides fragment0, finds no fragment4 and adds
     * fragments[4] with that tag. Going back to 0 then finds fragment0 and shows it.
     */
    private fun switchFragment(position: Int) {
        setStatusBaeView(position)
        val transaction = supportFragmentManager.beginTransaction()
        currentFragment = supportFragmentManager.findFragmentByTag("fragment$position")
        previousFragment = supportFragmentManager.findFragmentByTag("fragment$lastPosition")
        if (position != lastPosition) {
            previousFragment?.let { transaction.hide(it) }
            if (currentFragment == null) {
                currentFragment = fragments[position]
                currentFragment?.let {
                    transaction.add(R.id.fl_container, it, "fragment$position")
                }
            } else {
                transaction.show(currentFragment!!)
            }
        }
        // The same-position case only matters on the first call for a position, such as the first
        // selection of tab 0 while lastPosition is still 0. If the fragment already exists, the
        // transaction stays empty.
        if (position == lastPosition && null == currentFragment) {
            currentFragment = fragments[position]
            currentFragment?.let {
                transaction.add(R.id.fl_container, it, "fragment$position")
            }
        }

        // commit is scheduled, not run at once. lastPosition is updated even when the position did
        // not change.
        transaction.commit()
        lastPosition = position
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initView(savedInstanceState: Bundle?) {
        AppUpdate.checkUpdate(this, true)
        if (AppConstant.isFirstAgreementPrivacy) {
            val builder = CustomDialog.Builder(this)
            builder.setContentView(R.layout.dialog_privacy_agreement)
            builder.applyDefaultStyle()
            builder.setCancelable(false)
            val dialog = builder.build()
            val tvContent = dialog.viewHelper.getView<TextView>(R.id.tv_content)
            // 高亮并可点击“用户协议”
            val agreementText = SpannableStringBuilder(tvContent?.text)
            // The span offsets are fixed character indices into the layout's text, not found from
            // it. They must change whenever that text changes, and setSpan throws if the text is
            // shorter than the end index.
            if (agreementText.isNotEmpty()) {
                agreementText.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        PrivacyActivity.startActivity(
                            this@MainActivity,
                            "用户协议",
                            "https://www.app.example/home/privacy-other/user_agreement.html"
                        )
                    }
                }, 73, 78, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                // A ClickableSpan gets taps only when the TextView has a link movement method.
                tvContent?.movementMethod = MyLinkMovementMethod()
                tvContent?.text = agreementText
            }
            // 高亮并可点击“隐私政策”
            val privacyText = SpannableStringBuilder(tvContent?.text)
            if (privacyText.isNotEmpty()) {
                privacyText.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        PrivacyActivity.startActivity(
                            this@MainActivity,
                            "隐私政策",
                            "https://www.app.example/home/privacy-other/privacy_policy.html"
                        )
                    }
                }, 81, 85, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                tvContent?.movementMethod = MyLinkMovementMethod()
                tvContent?.text = privacyText
            }
            dialog.show()
            dialog.viewHelper.setOnClickListener(R.id.btn_positive, View.OnClickListener {
                AppConstant.isFirstAgreementPrivacy = false
                dialog.dismiss()
                // Runs the whole setup again, now with the flag false, so execution continues past
                // this dialog block.
                initView(null)
            })
            dialog.viewHelper.setOnClickListener(R.id.btn_negative, View.OnClickListener {
                // Declining keeps the flag set so the dialog appears on the next launch, then
                // finishes every activity from ActivityUtils.getActivityList() without animation and ends the process.
                AppConstant.isFirstAgreementPrivacy = true
                dialog.dismiss()
                for (activity in ActivityUtils.getActivityList()) {
                    activity.finish()
                    activity.overridePendingTransition(0, 0)
                }
                System.exit(0)
            })
            // Nothing below runs until the agreement is accepted.
            return
        }
        // The storage permission is requested at most once. The callbacks are empty, and the flag
        // is cleared right after the request, whatever the user answers.
        if (AppConstant.isFirstPermissions) {
            PermissionCompat.init(this).permission("android.permission.WRITE_EXTERNAL_STORAGE")
                .callback(object : PermissionCallBack {
                    override fun onGranted(granted: List<String>) {
                    }

                    override fun onDenied() {
                    }

                    override fun onDenied(
                        deniedForever: List<String>,
                        denied: List<String>
                    ) {
                    }

                }).request()
            AppConstant.isFirstPermissions = false
        }
        TaskManager.loadMustLibTask(this)
        // A fixed 40dp square, because the same view becomes the custom view of the middle tab.
        getPlayImageView().layoutParams = ViewGroup.LayoutParams(
            CommonUtil.dpToPx(this, 40), CommonUtil.dpToPx(this, 40)
        )
        getPlayImageView()
            .setProgressBackgroundColor(Color.parseColor("#E5E5E5"))
            .setProgressColor(Color.parseColor("#FF4713"))
            .setProgressWidth(CommonUtil.dpToPx(this, 2)) //自定义进度条宽度
            .setPlayImageResource(R.mipmap.ic_play_list) //自定义图片
            .setPauseImageResource(R.mipmap.ic_pause_list) //自定义图片
            .setImageResource(R.mipmap.icon_buttom_play_status_default)

        // With no current playable, this shows a toast and stops. Otherwise it resumes playback if
        // paused and always opens the player screen.
        getPlayImageView().setOnClickListener {
            JaltaLorSDKImpl.jaltalorAudioPlayer.run {
                if (null == currentPlayable) {
                    ToastUtil.showToast("请选择音频～")
                    // Returns from the click lambda itself, not just from the run block.
                    return@setOnClickListener
                }
            }
            Logger.i("MainActivity", "isPlaying ${JaltaLorSDKImpl.isPlaying()}")
            if (JaltaLorSDKImpl.isPlaying().not()) {
                JaltaLorSDKImpl.play()
            }
            JaltaLorSDKImpl.startMusicPlayerActivity(this)
        }
        // The listener is attached before the tabs are added. TabLayout selects the first tab
        // added, which runs switchFragment(0) through this listener.
        findViewById<TabLayout>(R.id.tabLayout)?.addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.run {
                    // Tab 2 is the play button, not a page. Selecting lastPosition's tab fires
                    // onTabSelected again for that position, and switchFragment then takes the
                    // same-position path and changes nothing.
                    if (position == 2) {
                        findViewById<TabLayout>(R.id.tabLayout).getTabAt(lastPosition)?.select()
                        return
                    }
                    // Tab 3 opens VoiceActivity with the bottom slide animation, then puts the
                    // selection back on lastPosition in the same way.
                    if (position == 3) {
                        startActivity(Intent(this@MainActivity, VoiceActivity::class.java))
                        overridePendingTransition(
                            R.anim.bottom_in,
                            R.anim.bottom_out
                        )
                        findViewById<TabLayout>(R.id.tabLayout).getTabAt(lastPosition)?.select()
                        return
                    }
                    switchFragment(position)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }
        })
        // Builds five tabs in order. Index 2 uses the shared PlayImageView; the others inflate
        // fragment_tab and get the icon and title for their index.
        for (i in 0..4) {
            findViewById<TabLayout>(R.id.tabLayout)?.addTab(
                findViewById<TabLayout>(R.id.tabLayout).newTab().setCustomView(
                    if (i == 2) {
                        getPlayImageView()
                    } else {
                        val view = LayoutInflater.from(this).inflate(R.layout.fragment_tab, null)
                        val iconView = view?.findViewById<ImageView>(R.id.iv_fragment_tab)
                        val titleView = view?.findViewById<TextView>(R.id.tv_fragment_tab)
                        iconView?.setImageResource(tabIcons[i])
                        titleView?.text = tabTitles[i]
                        if (i == 3) {
                            titleView?.setTextColor(Color.parseColor("#AAAAAA"))
                        }
                        view
                    }
                )
            )
        }
        findViewById<TabLayout>(R.id.tabLayout)?.isFocusable = false
        // Tab 0 was already selected by the first addTab, so this call reaches onTabReselected,
        // which is empty.
        findViewById<TabLayout>(R.id.tabLayout)?.getTabAt(0)?.select()

        // Registered here and removed in onDestroy. It drives the button through
        // playStatusListener.
        JaltaLorSDKImpl.setPlayStatusListener(playStatusListener)
        // Sets the button's first state from the player, before any track callback arrives. The
        // result comes back through the callback.
        JaltaLorSDKImpl.jaltalorAudioPlayer.getCurrentPlayable(object : PlayableCallback() {
        override fun onSuccess(playable: Playable?) {
            if (null != playable) {
                // Duration is divided by 1000 to match the seconds that onTrackProgress passes to
                // setProgress, e.g. 185000 becomes 185.
                getPlayImageView().setDuration(JaltaLorSDKImpl.jaltalorAudioPlayer.currentPlayDuration / 1000)
                // The callback's playable only decides whether to go on. The cover comes from the
                // player's currentPlayable, and the default icon is used when that is null.
                val currentPlayable = JaltaLorSDKImpl.jaltalorAudioPlayer?.currentPlayable
                if (currentPlayable != null) {
                    if (currentPlayable.imgUrl.isNullOrEmpty().not()) {
                        GlideUtil.loadUrl(App.CONTEXT, currentPlayable.imgUrl, getPlayImageView())
                    }
                } else {
                    GlideUtil.loadUrl(App.CONTEXT, R.mipmap.icon_buttom_play_status_default, getPlayImageView())
                }
            }
        }
        })

        TaskManager.initUmeng(application)
    }

    /**
     * For any tab except 0, this installs a white view with the status bar's height and dark
     * status-bar text through ImmersionBar. For tab 0 it changes nothing, so whatever was set
     * before stays.
     */
    fun setStatusBaeView(position: Int) {

        if (position != 0) {
            val statusBarView =
                View(this@MainActivity)
            val params =
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ImmersionBar.getStatusBarHeight(this@MainActivity))
            statusBarView.layoutParams = params
            statusBarView.setBackgroundColor(Color.WHITE)
            val bar = ImmersionBar.with(this@MainActivity)
            bar.statusBarView(statusBarView)
            bar.statusBarDarkFont(true, 0.2f)
            bar.init()
        }
    }

    /**
     * Holds the lambda observer created in initObserve so onDestroy can remove it. It stays null
     * until initObserve runs.
     */
    private var wantNavigationObserver: Observer<NavigationBean?>? = null

    /**
     * Same role for the re-conversation observer: kept so onDestroy can remove it from
     * wantReConversationLiveData.
     */
    private var wantReConversationObserver: Observer<Boolean?>? = null

    /**
     * On Ready, it hides and then shows the floating ASR view on whichever activity is on top, so
     * only one copy is attached. Finish only logs, and other values are ignored.
     */
    private val mVoiceRecordObserver: Observer<VoiceRecord> by lazy {
        object : Observer<VoiceRecord> {
            override fun onChanged(it: VoiceRecord?) {
                when (it) {
                    is VoiceRecord.Ready -> {
                        Logger.d(
                            "MainActivity",
                            "mVoiceRecorderObserver() called VoiceRecord.Ready deviceAction ${it.deviceAction}"
                        )
                        // Inside this block, it is the current activity, not the VoiceRecord.
                        ActivityHelper.currentActivity()?.let {
                            voiceSuspensionManager.hideAsrView()
                            voiceSuspensionManager.showAsrView(it)
                        }
                    }
                    is VoiceRecord.Finish -> {
                        Logger.d(
                            "MainActivity",
                            "mVoiceRecorderObserver() called VoiceRecord.Finish "
                        )
                    }
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * Success and failure messages are both shown in the floating view. Any other value, including
     * null, returns without touching it.
     */
    private val nlpStatusObserver: Observer<NlpStatus> by lazy {
        object : Observer<NlpStatus> {
            override fun onChanged(value: NlpStatus?) {
                Log.d("MainActivity", "mNlpResultObserver() called $value")
                val nlpTxt = when (value) {
                    is NlpStatus.NlpSuccessStatus -> {
                        value.nlpMes
                    }
                    is NlpStatus.NlpFailStatus -> {
                        value.nlpMes
                    }
                    else -> {
                        return
                    }
                }
                voiceSuspensionManager.setNlpText(nlpTxt)
            }
        }
    }

    /**
     * Both partial and final recognition text go to the floating view, but only a final result
     * (isEnd) is cached as an ASR item. Example: partial results with isEnd false only update the
     * text. Every failure hides the view, and failures with a code other than 99 also cache a
     * random entry from SuperVHelper.nlpArray. Exceptions are caught and logged.
     */
    private val asrStateObserver by lazy {
        object : Observer<ASRState> {
            override fun onChanged(it: ASRState?) {
                try {
                    when (it) {
                        is ASRState.Success -> {
                            if (it.isEnd) {
                                val active = VoiceMultiBean(
                                    itemType = VoiceAdapter.ASR_ITEM_TYPE,
                                    asrResult = AsrResult(it.answer)
                                )
                                CacheUtil.cacheVoiceData(active)
                            }
                            Log.i("MainActivity", "mAsrStateObserver  text: ${it.answer}")
                            voiceSuspensionManager.setAsrText(it.answer)
                        }
                        is ASRState.Failed -> {
                            if (it.code != 99) {
                                val active = VoiceMultiBean(
                                    itemType = VoiceAdapter.ASR_ITEM_TYPE,
                                    asrResult = AsrResult(SuperVHelper.nlpArray.random())
                                )
                                CacheUtil.cacheVoiceData(active)
                            }
                            voiceSuspensionManager.hideAsrView()
                            return
                        }
                        else -> {
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    Log.e("exception--", "ktTry: ${this@MainActivity.javaClass.simpleName} ${e.message}")
                }
            }
        }
    }

    /**
     * Releases the shared LiveData first, then registers forever-observers. observeForever ignores
     * this activity's lifecycle, so each observer added here must be removed in onDestroy.
     */
    override fun initObserve() {
        try {
            SuperVHelper.releaseLiveData()
            GlobalShareLiveData.releaseLiveData()
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("exception--", "ktTry: ${MainActivity::class.java.simpleName} ${e.message}")
        }
        SuperVHelper.addTTSListener(ttsListener)
        // A non-null bean opens navigation. startNavActivity then drops beans with a missing
        // coordinate.
        GlobalShareLiveData.wantNavigationLiveData.observeForever(Observer<NavigationBean?> {
            if (it != null) {
                startNavActivity(it.endLng, it.endlat)
            }
        }.also { wantNavigationObserver = it })
        // A true value starts the next voice round. It posts Ready to the record LiveData, which
        // makes mVoiceRecordObserver show the ASR view, then starts recognition and the prompt
        // sound. A false value does nothing.
        GlobalShareLiveData.wantReConversationLiveData.observeForever(Observer<Boolean?> {
            if (it == true) {
                val voiceRecordLiveData = BluetoothProxy.mVoiceRecordLiveData
                val ready = VoiceRecord.Ready(BluetoothProxy.currentDeviceAction)
                // LiveData.setValue must be called on the main thread, so other threads go through
                // LiveDataUtil.postSetValue. The same check appears in ttsListener.
                if (Thread.currentThread() == Looper.getMainLooper().thread) {
                    voiceRecordLiveData.value = ready
                } else {
                    LiveDataUtil.postSetValue(voiceRecordLiveData, ready)
                }
                // In every mode except DIALOGUE_FROM_DEFAULT, recognition starts without the recorder
                // and device recording plus the reader start only once the prompt sound finishes; in
                // that mode recognition starts at once and the prompt plays alongside it.
                if (GlobalVoiceConstant.lastDialogueMode != GlobalVoiceConstant.DIALOGUE_FROM_DEFAULT) {
                    SuperVHelper.startRecognizeWithoutRecorder()
                    // 播放提示音，播放完成后开始录音
                    mMediaPlayer?.release()
                    mMediaPlayer = MediaPlayer.create(this@MainActivity, R.raw.expect_speech)
                    mMediaPlayer?.start()
                    mMediaPlayer?.setOnCompletionListener {
                        BluetoothProxy.notificationDeviceRecordStart()
                        SuperVHelper.startReader()
                    }
                } else {
                    SuperVHelper.startRecognize()
                    mMediaPlayer?.release()
                    mMediaPlayer = MediaPlayer.create(this@MainActivity, R.raw.expect_speech)
                    mMediaPlayer?.start()
                    mMediaPlayer?.setOnCompletionListener { }
                }
            } else if (it == false) {
            }
        }.also { wantReConversationObserver = it })
        // These three observers are kept in fields, so onDestroy can remove the same instances.
        mVoiceViewModel.mASRResultLiveData.observeForever(asrStateObserver)
        mVoiceViewModel.mNlpStatusLiveData.observeForever(nlpStatusObserver)
        BluetoothProxy.mVoiceRecordLiveData.observeForever(mVoiceRecordObserver)
    }


    /**
     * When TTS finishes, this either starts another dialogue round or acts on a pending call or
     * navigation. It reads and clears global flags in GlobalVoiceConstant.
     */
    private val ttsListener: OnTTSListener = object : OnTTSListener {
        override fun onTTSPlayCompleted(requestId: Int, finalAction: Int) {
            // TTS播报结束后的回调(多轮对话 拨打电话 导航)
            if (GlobalVoiceConstant.willMultipleRoundsDialogue) {
                GlobalVoiceConstant.willMultipleRoundsDialogue = false
                GlobalVoiceConstant.willCall = false
                val reConversationLiveData = GlobalShareLiveData.wantReConversationLiveData
                if (Thread.currentThread() == Looper.getMainLooper().thread) {
                    reConversationLiveData.value = true
                } else {
                    LiveDataUtil.postSetValue(reConversationLiveData, true)
                }
            }else{
                // A call is placed only when isCallPhoneNumber is false and a number is stored in
                // CallPhoneNumberUtil.
                if (!GlobalVoiceConstant.isCallPhoneNumber) {
                    if (CallPhoneNumberUtil.currentCallPhoneNumber.isNotEmpty()) {
                        CallPhoneNumberUtil.callGlobal(this@MainActivity)
                    }
                }
                // Navigation needs ttsFinishComplete as well, which only onTTSStateChanged with
                // state 4 sets. Both flags are cleared before navigationBeanTemp is published, so
                // one TTS completion triggers at most one navigation.
                if (GlobalVoiceConstant.willNav && GlobalVoiceConstant.ttsFinishComplete) {
                    val tempNavigation = GlobalVoiceConstant.navigationBeanTemp
                    GlobalVoiceConstant.willNav = false
                    GlobalVoiceConstant.ttsFinishComplete = false
                    val navigationLiveData = GlobalShareLiveData.wantNavigationLiveData
                    if (Thread.currentThread() == Looper.getMainLooper().thread) {
                        navigationLiveData.value = tempNavigation
                    } else {
                        LiveDataUtil.postSetValue(navigationLiveData, tempNavigation)
                    }
                }
            }


        }

        override fun onTTSStateChanged(requestId: Int, newState: Int) {
            Logger.i(
                "MainActivity",
                "tts status state = $newState , code = $requestId" + " ,willNav = ${GlobalVoiceConstant.willNav}"
            )
            when (newState) {
                0 -> {

                }
                // 状态 4 时标记 TTS 播报完成
                4 -> {
                    GlobalVoiceConstant.ttsFinishComplete = true
                }
            }
        }
    }

    /**
     * Lets a recreated activity return to the same tab.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // 保存MainActivity未被消除时的lastIndex
        outState.putInt("last_position", lastPosition)
    }

    /**
     * lastPosition is set first, so switchFragment takes the same-position path and adds a
     * fragment only if none with that tag was restored. getInt falls back to 0 when the key is
     * missing. Selecting the tab lines the bar up again, and showBottomView makes it visible.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        lastPosition = savedInstanceState.getInt("last_position")
        switchFragment(lastPosition)
        findViewById<TabLayout>(R.id.tabLayout).getTabAt(lastPosition)?.select()
        showBottomView()
    }

    fun getVoiceViewModel(): VoiceViewModel {
        return mVoiceViewModel
    }

    override fun onResume() {
        super.onResume()
    }


    /**
     * Does nothing if either coordinate is null or empty, or if a NavigationActivity is already in
     * the stack. Otherwise it passes the coordinates as the extras "endLng" and "endlat".
     */
    private fun startNavActivity(endLng: String?, endlat: String?) {
        Logger.v("MainActivity", "startNavActivity $endLng  $endlat")
        if (endLng.isNullOrEmpty() || endlat.isNullOrEmpty()) {
            return
        }
        if (ActivityHelper.isContainStack(NavigationActivity::class.java)) {
            Log.d("NavLog", "--已经打开--$endLng$endlat")
            return
        }
        val intent = Intent(this, NavigationActivity::class.java)
        intent.putExtra("endLng", endLng)
        intent.putExtra("endlat", endlat)
        startActivity(intent)
        overridePendingTransition(R.anim.bottom_in, R.anim.bottom_silent)
    }

    /**
     * Keeps the shared play button in step with the SDK player: track start sets the duration,
     * cover and playing state. Pause and stop both show the paused state, and progress arrives in
     * seconds.
     */
    private val playStatusListener: PlayerListener = object : PlayerListener {
        override fun onTrackStart(): Boolean {
            // The value returned by setDuration is thrown away. The run block returns
            // currentPlayable, so playable holds the track, not the view.
            val playable =getPlayImageView().setDuration(JaltaLorSDKImpl.jaltalorAudioPlayer.currentPlayDuration / 1000)
                .run {
                    JaltaLorSDKImpl.jaltalorAudioPlayer?.currentPlayable
                }
            if (playable != null) {
                if (playable.imgUrl.isNullOrEmpty().not()) {
                    GlideUtil.loadUrl(App.CONTEXT, playable.imgUrl, getPlayImageView())
                }
            } else {
                GlideUtil.loadUrl(App.CONTEXT, R.mipmap.icon_buttom_play_status_default, getPlayImageView())
            }
            getPlayImageView().play()
            return false
        }


        override fun onTrackPause() {
            getPlayImageView().pause()
        }

        override fun onTrackStop() {
            getPlayImageView().pause()
        }

        override fun onTrackCompletion(): Boolean {
            return false
        }

        // The seconds here match the duration set in seconds, e.g. progress 92 against a duration
        // of 185.
        override fun onTrackProgress(percent: Int, seconds: Int) {
            getPlayImageView().setProgress(seconds)
        }

        override fun onTrackChanged(p0: Playable?, p1: Boolean) {
        }

        override fun onListCompletion() {
        }

        override fun onTrackBuffering(p0: Int) {
        }

        override fun onTrackStreamError(p0: Int, p1: Int) {
        }

    }
    /**
     * One lazily created view, used both as the middle tab's custom view and as the target of
     * every player callback. getPlayImageView always returns this same instance.
     */
    private val mPlayImageView: PlayImageView by lazy { PlayImageView(this) }

    fun getPlayImageView(): PlayImageView {
        return mPlayImageView
    }

    /**
     * Removes each listener and observer added in initView and initObserve. The global holders
     * would otherwise keep references to this activity through them.
     */
    override fun onDestroy() {
        super.onDestroy()
        Logger.v("MainActivity", "onDestroy()")
        SuperVHelper.removeTTSListener(ttsListener)
        JaltaLorSDKImpl.removePlayStatusListener(playStatusListener)
        BluetoothProxy.mVoiceRecordLiveData.removeObserver(mVoiceRecordObserver)
        mVoiceViewModel.mASRResultLiveData.removeObserver(asrStateObserver)
        mVoiceViewModel.mNlpStatusLiveData.removeObserver(nlpStatusObserver)
        wantNavigationObserver?.let { GlobalShareLiveData.wantNavigationLiveData.removeObserver(it) }
        wantReConversationObserver?.let { GlobalShareLiveData.wantReConversationLiveData.removeObserver(it) }
        getVoiceViewModel().releaseLiveData(this)

    }

    /**
     * Example: a press at t=10000 shows the toast and stores the time. A press at 11500 (1500 ms
     * later) exits through super and ActivityHelper.exitApp. A press at 12500 (2500 ms later)
     * shows the toast again and restarts the count.
     */
    override fun onBackPressed() {
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastBackPressTime < 2000) {
            super.onBackPressed()
            ActivityHelper.exitApp()
        } else {
            // While the entrance fragment is shown, a press only removes it and does not update
            // lastBackPressTime.
            if (emptyViewShown) {
                removeFirstEmptyView()
            }else{
                Toast.makeText(this, R.string.press_again_to_exit, Toast.LENGTH_SHORT).show()
                lastBackPressTime = currentTime
                (supportFragmentManager.findFragmentByTag("fragment0") as? HomeMainFragment)?.closeDrawerLayout()
            }
        }

    }


    /**
     * Clears the flag before the removal is committed. The commit runs later, not at once.
     */
    fun removeFirstEmptyView() {
        emptyViewShown = false

        val transaction = supportFragmentManager.beginTransaction()
        transaction.remove(convenientEntranceFragment)
        transaction.commit()
    }

    /**
     * replace takes out anything already in fl_convenient_entrance before adding the shared
     * fragment.
     */
    fun showFirstEmptyView() {
        emptyViewShown = true

        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.fl_convenient_entrance, convenientEntranceFragment)
        transaction.commit()
    }

    /**
     * Hides the bar at once, with no animation. showBottomView brings it back.
     */
    fun dismissBottomView() {
        findViewById<TabLayout>(R.id.tabLayout).visibility = View.GONE
    }

    /**
     * The animation starts on a later frame, so the listener set on the next line still gets
     * onAnimationStart, which makes the bar visible. The listener stays on the view's animator and
     * also runs for later animations.
     */
    fun showBottomView() {
        findViewById<TabLayout>(R.id.tabLayout).animate().translationY(0F)
        findViewById<TabLayout>(R.id.tabLayout).animate().setListener(object : Animator.AnimatorListener {
            override fun onAnimationCancel(p0: Animator?) {
                findViewById<TabLayout>(R.id.tabLayout)?.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animator?) {
            }

            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationStart(p0: Animator?) {
                findViewById<TabLayout>(R.id.tabLayout)?.visibility = View.VISIBLE
            }

        })
    }

}
