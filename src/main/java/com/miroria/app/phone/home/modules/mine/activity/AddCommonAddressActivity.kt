/*
 * Saves a common route from two text fields when the toolbar's right text is tapped. Both fields
 * must be non-empty. The stop text then goes to AddCommonViewModel. When that model's LiveData
 * emits a bean, the start text is copied into it, the bean is saved through CommonAddresstUtil,
 * and the screen closes.
 */
package com.miroria.app.phone.home.modules.mine.activity

import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import com.miroria.app.phone.home.R
import com.miroria.app.phone.home.common.ui.base.BaseActivity
import com.miroria.app.phone.home.modules.mine.viewmodel.AddCommonViewModel
import com.miroria.app.phone.home.utils.CommonAddresstUtil
import com.miroria.app.phone.home.view.ToolBar

class AddCommonAddressActivity : BaseActivity() {
    override fun bindLayout(): Int {
        return R.layout.activity_add_common_address
    }

    override fun initData() {
    }

    /**
     * 添加常用地址
     */
    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ToolBar>(R.id.toolbar).setRightTextClickListener(object : ToolBar.RightTextClickListener {
            override fun onClick(view: View?) {
                val startLocation = findViewById<EditText>(R.id.ed_start_location)
                // An empty start field ends the tap silently, with no message shown.
                if (startLocation.text.toString().length > 0) {
                    val stopLocation = findViewById<EditText>(R.id.ed_stop_location)
                    if (stopLocation.text.toString().length > 0) {
                        // The destination is geocoded; the saved route keeps both names.
                        val viewModel = ViewModelProvider(this@AddCommonAddressActivity).get(AddCommonViewModel::class.java)
                        // Clearing earlier observers first stops repeated taps from stacking
                        // observers that would each save the bean and call finish.
                        viewModel.addCommonLiveData.removeObservers(this@AddCommonAddressActivity)
                        viewModel.addCommonLiveData.observe(this@AddCommonAddressActivity) { bean ->
                            bean.startName = startLocation.text.toString()
                            CommonAddresstUtil.saveContact(bean)
                            finish()
                        }
                        // The lookup starts only after the observer is registered, so its result
                        // reaches the callback above.
                        viewModel.getStopLocation(stopLocation.text.toString())
                    }
                }
            }

        })
    }
}
