package com.miroria.app.phone.home.modules.skill.activity

import android.os.Bundle

import c.o.a.O
import c.o.a.a_2

import com.miroria.app.phone.home.R
import com.miroria.app.phone.home.common.ui.base.BaseActivity
import com.miroria.app.phone.home.modules.skill.fragment.HomeSkillFragment

class SkillActivity : BaseActivity() {
    override fun bindLayout(): Int {
        return R.layout.activity_skill
    }

    /**
     * Builds a new HomeSkillFragment into fl_skill each time this runs. savedInstanceState is not
     * consulted.
     */
    override fun initView(savedInstanceState: Bundle?) {
        val transaction: O = a_2(supportFragmentManager)
        val fragment = HomeSkillFragment()
        transaction.b(R.id.fl_skill, fragment)
        transaction.b()
    }

    override fun initData() {


    }}
