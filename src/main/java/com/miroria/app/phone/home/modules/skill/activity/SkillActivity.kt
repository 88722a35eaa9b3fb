package com.miroria.app.phone.home.modules.skill.activity

import android.os.Bundle

import androidx.fragment.app.FragmentTransaction

import com.miroria.app.phone.home.R
import com.miroria.app.phone.home.common.ui.base.BaseActivity
import com.miroria.app.phone.home.modules.skill.fragment.HomeSkillFragment

/**
 * Hosts a single HomeSkillFragment inside the fl_skill container of the activity_skill layout, and
 * places it from initView.
 */
class SkillActivity : BaseActivity() {
    override fun bindLayout(): Int {
        return R.layout.activity_skill
    }

    override fun initView(savedInstanceState: Bundle?) {
        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        val fragment = HomeSkillFragment()
        // Using replace rather than add removes any fragment already in the container, so the
        // container holds only this new instance.
        transaction.replace(R.id.fl_skill, fragment)
        transaction.commit()
    }

    override fun initData() {


    }}
