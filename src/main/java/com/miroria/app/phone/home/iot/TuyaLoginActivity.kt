/*
 * Login screen that inflates activity_login2 and attaches clickWithTrigger handlers to its
 * get-code and login buttons, which it reaches through Kotlin synthetic view properties.
 */
package com.miroria.app.phone.home.iot

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.miroria.app.phone.home.R
import com.miroria.app.phone.home.utils.clickWithTrigger

import kotlinx.android.synthetic.main.activity_login2.*

class TuyaLoginActivity : AppCompatActivity() {

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setContentView must run first, because the synthetic btn_ properties look up their views
        // in this layout.
        setContentView(R.layout.activity_login2)
        btn_get_code.clickWithTrigger {

        }
        btn_login.clickWithTrigger {

        }
    }

}
