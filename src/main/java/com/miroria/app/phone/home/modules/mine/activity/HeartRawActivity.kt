/*
 * Runs a timed heart-rate measurement against a connected headset and shows the readings with a
 * verdict. startTest checks the current Bluetooth device, clears old samples, restarts the handler
 * sequence and registers with HeartRateListenerRegistry. Each reading then arrives in
 * onCharacteristicChanged. The handler turns msgStart into msgStop after takeDurationMillis;
 * finishTest unregisters and schedules msgShowResult one second later. showResult averages the
 * stored samples, and onDestroy clears pending messages and unregisters.
 */
package com.miroria.app.phone.home.modules.mine.activity

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.jalrino.lib.bluetooth.listeners.OnTWSHeartRateHeadset
import com.miroria.app.phone.home.R
import com.miroria.app.phone.home.business.bluetooth.BluetoothProxy
import com.miroria.app.phone.home.business.bluetooth.ConstantBluetooth
import com.miroria.app.phone.home.common.ui.base.BaseActivity
import com.miroria.app.phone.home.utils.ToastUtil
import com.miroria.app.phone.home.utils.clickWithTrigger
import bluetooth.listeners.HeartRateListenerRegistry
import java.util.concurrent.CopyOnWriteArrayList

@Suppress("MemberVisibilityCanBePrivate")
class HeartRawActivity : BaseActivity(), OnTWSHeartRateHeadset {

    /**
     * Latest nonzero reading, which showResult displays as the final value; startTest does not
     * reset it.
     */
    var currentHeartRaw = 0

    val msgStart = 0x01

    val msgStop = 0x02

    val msgShowResult = 0x03

    val takeDurationMillis = 5 * 1000L

    private val mHeartRawList: CopyOnWriteArrayList<Int> by lazy {
        CopyOnWriteArrayList()
    }

    private val mHandle = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                msgStart -> {
                    // The 5000 ms window (5 * 1000L) starts only when msgStart is handled.
                    sendEmptyMessageDelayed(msgStop, takeDurationMillis)
                }
                msgStop -> {
                    finishTest()
                }
                msgShowResult -> {
                    showResult()
                }
            }
        }
    }

    private fun showResult() {
        findViewById<TextView>(R.id.tv_test_result).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_test_heart_raw).text = "您的心率是"
        findViewById<TextView>(R.id.tv_heart_raw).text = "$currentHeartRaw"

        // 计算平均心率
        var heartAverage = 0
        if (mHeartRawList.isNotEmpty()) {
            mHeartRawList.forEach {
                heartAverage += it
            }
            // Integer division truncates, so samples 72, 75 and 76 sum to 223 and average 74. With
            // no samples the average stays 0 and takes the else branch.
            heartAverage /= mHeartRawList.size
        }

        // Branches are checked in order, so shared bounds go to the earlier range: 160 is
        // abnormal, 100 is tachycardia and 60 is normal. Values over 200 or under 40 get the
        // retest message.
        val result = if (heartAverage in 160..200) {
            "心率异常，请尽早去医院进行详细检查！"
        } else if (heartAverage in 100..160) {
            "心动过速，您当前处于兴奋状态，请注意！"
        } else if (heartAverage in 60..100) {
            "正常范围，非常健康，请继续保持！"
        } else if (heartAverage in 40..60) {
            "心动过缓，静息心率越慢，寿命越长"
        } else {
            "检测异常，请重新检测"
        }
        findViewById<TextView>(R.id.tv_test_result).text = result
    }

    private fun startTest() {
        val connectDevice = BluetoothProxy.getCurrentDevice()
        if (connectDevice != null && connectDevice.address.startsWith(ConstantBluetooth.TWS_DEVICE_ADDRESS_RULE)) {
            findViewById<TextView>(R.id.tv_test_heart_raw).text = "正在测试..."
            findViewById<TextView>(R.id.tv_test_result).visibility = View.INVISIBLE

            mHeartRawList.clear()
            // Drops a pending stop or result from an earlier run, so tapping again restarts the
            // window instead of stacking timers.
            mHandle.removeCallbacksAndMessages(null)
            mHandle.sendEmptyMessage(msgStart)

            // Keeps the activity registered only once when a test is restarted.
            if (!HeartRateListenerRegistry.getListeners().contains(this)) {
                HeartRateListenerRegistry.getListeners().add(this)
            }
        } else {
            ToastUtil.showToast("请先连接心率耳机")
        }
    }

    private fun finishTest() {
        findViewById<TextView>(R.id.tv_test_heart_raw).text = "测试完毕"
        if (HeartRateListenerRegistry.getListeners().contains(this)) {
            HeartRateListenerRegistry.getListeners().remove(this)
        }
        mHandle.sendEmptyMessageDelayed(msgShowResult, 1000)
    }


    override fun onCharacteristicChanged(heartRate: Int) {
        runOnUiThread {
            Log.i("HeartRawActivity", "onCharacteristicChanged: heartRate(心率) = $heartRate")

            // A zero reading only shows a wearing warning and is not stored, so it does not lower
            // the average.
            if (heartRate == 0) {
                findViewById<TextView>(R.id.tv_test_result).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_test_result).text = "检测异常，请注意穿戴是否正确!"
            } else {

                findViewById<TextView>(R.id.tv_test_result).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.tv_heart_raw).text = "$heartRate"

                currentHeartRaw = heartRate

                mHeartRawList.add(heartRate)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mHandle.removeCallbacksAndMessages(null)
        if (HeartRateListenerRegistry.getListeners().contains(this)) {
            HeartRateListenerRegistry.getListeners().remove(this)
        }
    }

    override fun bindLayout() = R.layout.activity_heart_raw

    override fun initData() {
        startTest()
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.iv_heart).clickWithTrigger {
            startTest()
        }
    }
}
