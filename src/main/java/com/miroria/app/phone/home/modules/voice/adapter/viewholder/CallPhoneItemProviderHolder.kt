/*
 * Binds a call card that shows only the first contact of an item's phoneResult, and handles its
 * call and cancel buttons. convert fills in the name and number and drives the
 * ConstraintLayoutBindAnimationView from the contact's isCalling flag. onChildClick clears that
 * flag on every contact of the item before acting. The flag is stored on the item's PhoneContract
 * objects, so a later rebind of the same item shows what a click set.
 */
package com.miroria.app.phone.home.modules.voice.adapter.viewholder

import android.Manifest
import android.content.pm.PackageManager
import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.PhoneUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalrino.lib.superv.SuperV
import com.miroria.app.home.R
import com.miroria.app.phone.home.modules.voice.bean.multi.VoiceMultiBean
import com.miroria.app.phone.home.utils.CallPhoneNumberUtil
import com.miroria.app.phone.home.view.ConstraintLayoutBindAnimationView
import com.chad.library.adapter.base.provider.BaseItemProvider

class CallPhoneItemProviderHolder(
    override val itemViewType: Int,
    override val layoutId: Int
) : BaseItemProvider<VoiceMultiBean>() {

    /**
     * Registering these ids is what routes taps on the cancel and call views to onChildClick.
     */
    init {
        addChildClickViewIds(R.id.tv_cancel, R.id.iv_call_phone)
    }

    override fun convert(helper: BaseViewHolder, item: VoiceMultiBean) {
        val phoneResult = item.phoneResult
        phoneResult?.let {
            val phoneList = it.phoneList

            if (!phoneList.isNullOrEmpty()) {

                // 取第一条
                val contract = phoneList[0]

                // An empty or null name shows a fixed placeholder label instead.
                helper.setText(R.id.tv_name, if (TextUtils.isEmpty(contract.name)) "未知" else contract.name)
                helper.setText(R.id.tv_phone, contract.phoneCodeStr)

                helper.getView<ConstraintLayoutBindAnimationView>(R.id.call_phone_view)?.bindData(contract)

                // Both branches are needed because row views are recycled: a view reused for a
                // contact that is not calling must have any running animation stopped.
                if (!contract.isCalling) {
                    helper.getView<ConstraintLayoutBindAnimationView>(R.id.call_phone_view)?.stopAnimation()
                }
                if (contract.isCalling) {
                    helper.getView<ConstraintLayoutBindAnimationView>(R.id.call_phone_view)?.startAnimation()
                }


            }
        }

    }

    override fun onChildClick(helper: BaseViewHolder, view: View, data: VoiceMultiBean, position: Int) {
        super.onChildClick(helper, view, data, position)
        when (view.id) {
            R.id.iv_call_phone -> {
                // 全部标记未呼出中
                data.phoneResult?.let {
                    it.phoneList?.forEach {
                        it.isCalling = false
                    }
                }
                helper.getView<ConstraintLayoutBindAnimationView>(R.id.call_phone_view)?.stopAnimation()

                // 处理拨号
                val phoneResult = data.phoneResult
                phoneResult?.let {
                    // Dials only when the list has a contact and
                    // CallPhoneNumberUtil.isVoiceActivity() returns true; otherwise the click only
                    // clears the calling state.
                    if (!it.phoneList.isNullOrEmpty() && CallPhoneNumberUtil.isVoiceActivity()) {
                        // 取第一条
                        it.phoneList[0].phoneCodeStr?.let {
                            // Without the CALL_PHONE permission the number is handed to the dialer
                            // for the user to confirm; with it, the call is placed directly.
                            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                PhoneUtils.dial(it)
                            } else {
                                PhoneUtils.call(it)
                            }

                        }


                    }
                }


            }

            // Cancel clears the calling state the same way as the call button, then clears
            // SuperV's call memory instead of dialing.
            R.id.tv_cancel -> {
                // 全部标记未呼出中
                data.phoneResult?.let {
                    it.phoneList?.forEach {
                        it.isCalling = false
                    }
                }
                helper.getView<ConstraintLayoutBindAnimationView>(R.id.call_phone_view)?.stopAnimation()

                // 取消拨号
                SuperV.clearCallMemory()

            }
        }

    }

    companion object {
        val TAG = "CallPhoneItemProviderHo"
    }
}
