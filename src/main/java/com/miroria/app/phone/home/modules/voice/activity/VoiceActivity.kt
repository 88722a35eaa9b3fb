/*
 * Runs a voice-assistant chat screen. A list opens with a guide row, followed by any cached rows.
 * Tapping the mic checks the network and permission, plays a prompt sound and asks the view model
 * to start recognition. Speech results, understood answers and playback states arrive through the
 * view model's LiveData and become appended or replaced rows, each followed by a scroll to the
 * bottom. A frame animation shows listening while a coroutine polls the recorder once a second,
 * and cancelling the lifecycle scope's children ends that polling.
 */
package com.miroria.app.phone.home.modules.voice.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.media.MediaPlayer
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.widget.ImageView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.jaltalor.platform.player.audio.core.PlayerListener
import com.jaltalor.platform.player.audio.entity.Playable
import com.miroria.app.phone.home.R
import com.miroria.app.phone.home.business.ai.SuperVHelper
import com.miroria.app.phone.home.business.ai.bean.ASRState
import com.miroria.app.phone.home.business.bluetooth.BluetoothProxy
import com.miroria.app.phone.home.business.bluetooth.bean.VoiceRecord
import com.miroria.app.phone.home.business.ximalaya.impl.JaltaLorSDKImpl
import com.miroria.app.phone.home.common.GlobalShareLiveData
import com.miroria.app.phone.home.common.GlobalVoiceConstant
import com.miroria.app.phone.home.common.bean.MediaBean
import com.miroria.app.phone.home.common.mMediaPlayer
import com.miroria.app.phone.home.common.ui.base.BaseVMActivity
import com.miroria.app.phone.home.modules.voice.adapter.VoiceAdapter
import com.miroria.app.phone.home.modules.voice.bean.multi.AsrResult
import com.miroria.app.phone.home.modules.voice.bean.multi.GuideVoiceBean
import com.miroria.app.phone.home.modules.voice.bean.multi.GuideVoiceResult
import com.miroria.app.phone.home.modules.voice.bean.multi.VoiceMultiBean
import com.miroria.app.phone.home.modules.voice.viewmodel.VoiceViewModel
import com.miroria.app.phone.home.utils.CacheUtil
import com.miroria.app.phone.home.utils.FrameAnimationHelper
import com.miroria.app.phone.home.utils.Logger
import com.miroria.app.phone.home.utils.ToastUtil
import com.miroria.app.phone.home.utils.clickWithTrigger
import com.miroria.app.phone.home.view.ToolBar
import com.blankj.utilcode.util.PermissionUtils
import com.ximalaya.xiaoya.observer.PlayBackStateObserver
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Screen that lists the conversation rows and reacts to recognition, answer and playback events
 * from its view model.
 */
class VoiceActivity : BaseVMActivity<VoiceViewModel>() {
    init {
        try {
            // Runs at construction, before initObserve subscribes to anything. Any exception is
            // logged and swallowed so the activity can still be built.
            SuperVHelper.releaseLiveData() //重置一下
        } catch (e: Exception) {
            Log.e(VoiceActivity::class.java.simpleName, "exception--ktTry: ${e.message} $e")
        }
    }

    val TAG = "VoiceActivity"
    private val adapter: VoiceAdapter by lazy {
        VoiceAdapter()
    }

    override fun bindLayout(): Int {
        return R.layout.activity_voice
    }

    override fun initData() {

    }

    override fun initObserve() {
        // Not tied to the lifecycle, so it stays active until onDestroy removes the same lazy
        // observer instance.
        BluetoothProxy.mVoiceRecordLiveData.observeForever(mVoiceRecorderObserver)
        mViewModel.mASRResultLiveData.observe(this) {
            when (it) {
                is ASRState.WorkStatus -> {
                }
                is ASRState.Failed -> {
                    Logger.d(TAG, "asrObserver() ASRState.Failed called ${it.answer}")

                    // A failure with code 99 leaves recognition running and the list unchanged.
                    // Any other code stops recognition and appends a reply picked at random from
                    // nlpArray, which must not be empty because random() throws on an empty array.
                    if (it.code != 99) {
                        cancelRecognizing()
                        val multiItemEntity = VoiceMultiBean(itemType = VoiceAdapter.ASR_ITEM_TYPE, asrResult = AsrResult(SuperVHelper.nlpArray.random()))
                        adapter.addData(multiItemEntity)
                    }
                }

                is ASRState.Success -> {
                    // Partial results share one row. The first partial (count 0) appends a row and
                    // remembers its index. Later partials overwrite that row. The final result
                    // overwrites it once more, or appends a row when no partial came, and resets
                    // the count so the next utterance gets a new row. Example: with [guide, a, b],
                    // the first partial lands at index 3 and later ones replace index 3.
                    if (it.isEnd) {
                        cancelRecognizing()
                        if (TextUtils.isEmpty(it.answer)) {
                            // Returning here also skips the scrollBottom call at the end of this
                            // observer.
                            return@observe
                        }
                        val multiItemEntity = VoiceMultiBean(itemType = VoiceAdapter.ASR_ITEM_TYPE, asrResult = AsrResult(it.answer))
                        // The guide row always sits at index 0, so a remembered index must be at
                        // least 1. If partials were counted but no valid index was stored, the
                        // final text is dropped.
                        if (GlobalVoiceConstant.refreshASRCount == 0) {
                            adapter.addData(multiItemEntity)
                        } else if (GlobalVoiceConstant.refreshASRLastIndex > 0) {
                            adapter.setData(GlobalVoiceConstant.refreshASRLastIndex, multiItemEntity)
                        }
                        GlobalVoiceConstant.refreshASRCount = 0
                    } else {
                        if (TextUtils.isEmpty(it.answer)) {
                            return@observe
                        }
                        //首次对话
                        if (GlobalVoiceConstant.refreshASRCount == 0) {
                            val multiItemEntity = VoiceMultiBean(itemType = VoiceAdapter.ASR_ITEM_TYPE, asrResult = AsrResult(it.answer))
                            adapter.addData(multiItemEntity)
                            // Remembered so that later partials, and the final result, replace
                            // this same row instead of appending new ones.
                            GlobalVoiceConstant.refreshASRLastIndex = adapter.data.lastIndex
                        } else {
                            if (GlobalVoiceConstant.refreshASRLastIndex > 0) {
                                val multiItemEntity = VoiceMultiBean(itemType = VoiceAdapter.ASR_ITEM_TYPE, asrResult = AsrResult(it.answer))
                                adapter.setData(GlobalVoiceConstant.refreshASRLastIndex, multiItemEntity)
                            }
                        }
                        GlobalVoiceConstant.refreshASRCount++
                    }
                }
            }

            // Runs for every state, including WorkStatus and a Failed state with code 99.
            scrollBottom()

        }
        mViewModel.mPlayStatusLiveData.observe(this) {
            if (it != null) {
                var mediaBean: MediaBean? = null
                try {
                    // A parse failure leaves mediaBean null. stopAllPlaying still clears the
                    // flags, but notifyStatus then only logs.
                    mediaBean = GsonUtils.fromJson(it.mediaInfoJson, MediaBean::class.java)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                Logger.d(TAG, "initObserve() called mPlayStatusLiveData ${it.state} -- ${it.mediaInfoJson} - $mediaBean")
                // Both states clear every item's flag first, so at most one media row shows as
                // playing. Content start then marks the matching row, and content finish leaves it
                // cleared.
                if (it.state == PlayBackStateObserver.State.PLAY_CONTENT_STARTED) {

                    stopAllPlaying(adapter.data)

                    notifyStatus(adapter.data,true, mediaBean)
                } else if (it.state == PlayBackStateObserver.State.PLAY_CONTENT_FINISHED) {
                    stopAllPlaying(adapter.data)
                    notifyStatus(adapter.data,false, mediaBean)
                }

                if ((it.state == PlayBackStateObserver.State.PLAY_LOCAL_TTS_FINISHED ||
                        it.state == PlayBackStateObserver.State.PLAY_TTS_FINISHED)) {
                    // After a spoken reply ends while a follow-up conversation is wanted, the
                    // previous player is released, the prompt sound replays and recording
                    // restarts.
                    if (GlobalShareLiveData.wantReConversationLiveData.value == true) {
                        //重启
                        mMediaPlayer?.release()
                        mMediaPlayer = MediaPlayer.create(this, R.raw.expect_speech)
                        mMediaPlayer?.start()
                        mMediaPlayer?.setOnCompletionListener {
                        }
                        SuperVHelper.reRecorder()
                    }
                }
            }
        }
        mViewModel.mNLPResultLiveData.observe(this) {
            Logger.d(TAG, "nlpObserver() called with: it = $it")
            if (it == null) {
                return@observe
            }
            // Also cancels any running checkRecordingStatus loop and stops the listening
            // animation.
            cancelRecognizing()
            when (it.itemType) {
                VoiceAdapter.XMLY_MEDIA_ITEM_TYPE -> {
                    stopAllPlaying(adapter.data)
                    // Clears the flag on every existing media row, then marks the new row as
                    // playing before it is appended.
                    it.xmlyMediaResult?.isPlaying = true
                }
                else ->{
                    //做数据alter
                    it.doneResult.let { doneResult ->
                        if (doneResult?.answerText.isNullOrEmpty()) {
                            // Also handles a null doneResult: isNullOrEmpty is true for null, and
                            // the safe call then does nothing.
                            doneResult?.answerText = SuperVHelper.nlpArray.last()
                        }
                    }
                }
            }

            adapter.addData(it)

            scrollBottom()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<RecyclerView>(R.id.recyclerView_voice).apply {
            layoutManager = LinearLayoutManager(this@VoiceActivity, LinearLayoutManager.VERTICAL, false)
            // With no item animator, rows replaced through setData update without change
            // animations.
            itemAnimator = null
            this@VoiceActivity.adapter.setRecyclerView(this)
            adapter = this@VoiceActivity.adapter
        }
        // Added first, so it is always index 0. The ASR index checks rely on this.
        adapter.addData(
            VoiceMultiBean(
                itemType = VoiceAdapter.GUIDE_ITEM_TYPE,
                guideVoiceResult = GuideVoiceResult(
                    resources.getString(R.string.guide_voice),
                    mutableListOf(
                        GuideVoiceBean(R.mipmap.voice_ic_cross_talk, "播放一首儿歌"),
                        GuideVoiceBean(R.mipmap.voice_ic_cross_talk, "给我讲个冷笑话"),
                        GuideVoiceBean(R.mipmap.voice_ic_cross_talk, "我要听相声"),
                        GuideVoiceBean(R.mipmap.voice_ic_navigation, "导航到深圳北"),
                        GuideVoiceBean(R.mipmap.voice_ic_phone, "打电话给妈妈"),
                    )
                )
            )
        )

        // Every cached phone entry is reset to not calling before the rows are added.
        CacheUtil.getVoiceCacheData()?.onEach {
            it.phoneResult?.phoneList?.onEach {
                it.isCalling = false
            }
        }?.apply {
            try {
                // Adds straight to the adapter's backing list, so a full refresh is needed. A
                // failure here is only logged.
                adapter.data.addAll(this)
                adapter.notifyDataSetChanged()

                scrollBottom()
            } catch (e: Exception) {
                Log.e(VoiceActivity::class.java.simpleName, "exception--ktTry: ${e.message} $e")
            }

        }

        findViewById<ToolBar>(R.id.toolbar).setLeftIconClickListener {
            finish()
            overridePendingTransition(0, R.anim.activity_exit)
        }
        findViewById<ImageView>(R.id.iv_voice).clickWithTrigger {
            // Without a network the tap only shows a toast, and neither recording nor polling
            // starts.
            if (!NetworkUtils.isConnected()) {
                Toast.makeText(
                    this,
                    "网络连接出错了，请检查你的网络",
                    Toast.LENGTH_LONG
                ).apply { }.show()
                return@clickWithTrigger
            }

            // Taps during an active recording are ignored.
            if (SuperVHelper.isRecorderIng()) {
                //说话ing
                return@clickWithTrigger
            }

            // The grant result arrives through the callback, and only a grant leads to
            // startRecord.
            PermissionUtils.permission(*arrayOf("MICROPHONE")).apply {
                callback(object : PermissionUtils.SimpleCallback {
                    override fun onDenied() {
                        ToastUtil.showToast("拒绝权限后,将无法使用录音功能")
                    }

                    override fun onGranted() {
                        startRecord()
                    }
                })

            }.request()


            // Starts polling right after the request is made, without waiting for the permission
            // result.
            checkRecordingStatus()
        }
        // Every track start, pause, stop or change redraws the whole list.
        JaltaLorSDKImpl.setPlayStatusListener(playStatusListener)

        frameAnimationHelper = FrameAnimationHelper(this, findViewById(R.id.iv_anim_voice_effect), R.array.voice_effects)
        frameAnimationHelper?.setDelayMillis(30)
    }


    @SuppressLint("Recycle")
    private fun startRecord() {
        // Checks the runtime RECORD_AUDIO permission again before touching the recorder or the
        // prompt sound.
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.RECORD_AUDIO
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ToastUtil.showToast("请到设置界面中打开录音权限")
            return
        }
        // The player is imported from the common package and held in one variable, so the earlier
        // instance is released before it is replaced.
        mMediaPlayer?.release()
        mMediaPlayer = MediaPlayer.create(this, R.raw.expect_speech)
        mMediaPlayer?.start()
        // The listening animation only starts once the prompt sound finishes. Phone rows are reset
        // to not calling at that point too.
        mMediaPlayer?.setOnCompletionListener {
            adapter.data.onEach { item ->
                item.phoneResult?.phoneList?.onEach {
                    it.isCalling = false
                }
            }
            adapter.notifyDataSetChanged()
            startVoiceAnim()
        }

        // Recognition starts at once and does not wait for the prompt sound to finish.
        mViewModel.startRecognize()
    }

    fun scrollBottom() {
        // Because of the guide row the list holds at least one item, so the target position is
        // never below 0.
        findViewById<RecyclerView>(R.id.recyclerView_voice).scrollToPosition(adapter.itemCount - 1)
    }

    override fun onBackPressed() {
        finish()
        overridePendingTransition(0, R.anim.activity_exit)
    }

    /**
     * Created in initView. Until then, the start and stop calls do nothing.
     */
    private var frameAnimationHelper: FrameAnimationHelper? = null
    fun startVoiceAnim() {
        frameAnimationHelper?.start()
    }

    fun stopVoiceAnim() {
        frameAnimationHelper?.stop()
    }

    private fun cancelRecognizing() {
        try {
            // Cancels every coroutine launched through lifecycleScope, including polling loops,
            // while the scope itself stays active for later launches.
            lifecycleScope.coroutineContext.cancelChildren()
        } catch (e: Exception) {
            Log.e(VoiceActivity::class.java.simpleName, "exception--ktTry: ${e.message} $e")
        }
        stopVoiceAnim()
    }

    /**
     * Clears the playing flag on every media row, then redraws all rows.
     */
    private fun stopAllPlaying(list: MutableList<VoiceMultiBean>) {
        list.forEachIndexed { index, voiceMultiBean ->
            voiceMultiBean.xmlyMediaResult?.isPlaying = false
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * Matches media rows by playable id. For example, with rows [guide, media id 7, asr, media id
     * 7], both id-7 rows get the flag but only index 3 is notified.
     */
    private fun notifyStatus(list: MutableList<VoiceMultiBean>, playStatus: Boolean, mediaBean: MediaBean?) {
        // A null bean returns before any row changes, so the caller's earlier clearing stands.
        if (mediaBean == null) {
            Log.e(TAG, "notifyStatus: mediaBean is null !!!")
            return
        }
        var cacheIndex = -1
        list.forEachIndexed { index, voiceMultiBean ->
            if (voiceMultiBean.itemType == VoiceAdapter.XMLY_MEDIA_ITEM_TYPE) {
                if (mediaBean.metaData.id == voiceMultiBean.xmlyMediaResult?.playable?.id) {
                    voiceMultiBean.xmlyMediaResult?.isPlaying = playStatus
                    cacheIndex = index
                }
            }
        }
        if (cacheIndex > -1) {
            adapter.notifyItemChanged(cacheIndex)
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Removes the forever-observer added in initObserve. The shared player is then released
        // and cleared so that nothing holds it after the screen closes.
        BluetoothProxy.mVoiceRecordLiveData.removeObserver(mVoiceRecorderObserver)
        mMediaPlayer?.release()
        mMediaPlayer = null
    }

    /**
     * Lazy so the same instance is passed to observeForever and to removeObserver.
     */
    private val mVoiceRecorderObserver by lazy {
        Observer<VoiceRecord> {
            when (it) {
                is VoiceRecord.Ready -> {
                    startVoiceAnim()
                    // A Ready signal from the Bluetooth recorder starts the animation and a new
                    // polling loop.
                    checkRecordingStatus()
                }
                is VoiceRecord.Finish -> {


                }
                else -> {
                }
            }

        }
    }

    /**
     * Waits one second, then restarts the animation each second while recording is active and
     * stops it once recording ends. Each call starts its own loop, and cancelRecognizing ends them
     * all.
     */
    private fun checkRecordingStatus() {
        lifecycleScope.launch {
            delay(1000)
            while (SuperVHelper.isRecorderIng()) {
                startVoiceAnim()
                delay(1000)
            }
            if (!SuperVHelper.isRecorderIng()) {
                stopVoiceAnim()
            }
        }
    }

    /**
     * Only the start, pause, stop and change callbacks act, each by redrawing the list. Both
     * Boolean callbacks return false.
     */
    private val playStatusListener: PlayerListener = object : PlayerListener {
        override fun onTrackChanged(playing: Playable, playWhenReady: Boolean) {
            adapter.notifyDataSetChanged()
        }

        override fun onTrackPause() {
            adapter.notifyDataSetChanged()
        }

        override fun onTrackStop() {
            adapter.notifyDataSetChanged()
        }

        override fun onTrackStart(): Boolean {
            adapter.notifyDataSetChanged()
            return false
        }

        override fun onTrackProgress(progress: Int, duration: Int) {
        }

        override fun onTrackBuffering(percent: Int) {
        }

        override fun onTrackCompletion(): Boolean {
            return false
        }

        override fun onListCompletion() {
        }

        override fun onTrackStreamError(extra: Int, errorId: Int) {
        }
    }

    /**
     * On pause, every phone entry is reset to not calling and the list is redrawn. A failure here
     * is only logged.
     */
    override fun onPause() {
        super.onPause()
        try {
            adapter.data.onEach { item ->
                item.phoneResult?.phoneList?.onEach {
                    it.isCalling = false
                }
            }
            adapter.notifyDataSetChanged()
        } catch (e: Exception) {
            Log.e(VoiceActivity::class.java.simpleName, "exception--ktTry: ${e.message} $e")
        }
    }

}
