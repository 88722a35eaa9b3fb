package com.miroria.app.phone.home.modules.mine.activity

import android.os.Bundle
import android.view.View
import android.widget.EditText
import com.miroria.app.phone.home.R
import com.miroria.app.phone.home.common.ui.base.BaseActivity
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
        // Tapping the toolbar's right text runs the field checks.
        findViewById<ToolBar>(R.id.toolbar).setRightTextClickListener(object : ToolBar.RightTextClickListener {
            override fun onClick(view: View?) {
                val startLocation = findViewById<EditText>(R.id.ed_start_location)
                // The stop field is read only when the start field is not empty; text is not
                // trimmed, so spaces count.
                if (startLocation.text.toString().length > 0) {
                    val stopLocation = findViewById<EditText>(R.id.ed_stop_location)
                    if (stopLocation.text.toString().length > 0) {
                    }
                }
            }

        })
    }
}
