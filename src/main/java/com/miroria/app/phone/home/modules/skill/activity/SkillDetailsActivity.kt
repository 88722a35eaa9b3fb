/*
 * Shows a list of SkillListBean items as a stack of cards, starting at a chosen position. Callers
 * open it through the companion startActivity, which stores the list under "list" and the position
 * under "index". initData reads the list back, sets the toolbar title from the first item and
 * fills the adapter. initView connects the RecyclerView to a StackCardLayoutManager and styles the
 * status bar over the toolbar.
 */
package com.miroria.app.phone.home.modules.skill.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.recyclerview.widget.RecyclerView

import com.jaltalor.platform.login.util.DensityUtil
import com.miroria.app.phone.home.R
import com.miroria.app.phone.home.common.ui.base.BaseActivity
import com.miroria.app.phone.home.modules.skill.adapter.SkillDetailsAdapter
import com.miroria.app.phone.home.modules.skill.adapter.StackCardLayoutManager
import com.miroria.app.phone.home.modules.skill.bean.SkillListBean
import com.miroria.app.phone.home.view.ToolBar

import com.gyf.immersionbar.ImmersionBar

import java.io.Serializable

class SkillDetailsActivity : BaseActivity() {
    /**
     * Created lazily on first access, so initView and initData share the same instance whichever
     * of them runs first.
     */
    val adapter by lazy { SkillDetailsAdapter() }
    override fun bindLayout(): Int = R.layout.activity_skill_details
    companion object {
        fun startActivity(context: Context, skillListBean: List<SkillListBean>, index: Int) {
            val intent = Intent(context, SkillDetailsActivity::class.java)
            // The cast needs the list passed in to be Serializable at runtime, for example an
            // ArrayList. Any other List implementation throws ClassCastException here.
            intent.putExtra("list", skillListBean as Serializable)
            intent.putExtra("index", index)
            context.startActivity(intent)
        }
    }

    override fun initData() {
        val skillList = intent.extras?.get("list") as? MutableList<SkillListBean>
        val toolBar = findViewById<ToolBar>(R.id.toolbar)
        // A missing or empty list gives an empty title.
        val title = skillList?.getOrNull(0)?.skillTitle ?: ""
        toolBar.setCenterTitle(title)
        intent.extras?.get("list")?.let {
            if (it is MutableList<*>) {
                adapter.setList(it as MutableList<SkillListBean>)
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<RecyclerView>(R.id.recycler_skill_details).adapter =
                adapter
        val config = StackCardLayoutManager.StackConfig()

        config.stackScale = 0.9f
        config.stackCount = 3
        // Falls back to 0 when the intent has no extras, and getInt also returns 0 when the
        // "index" key is absent.
        config.stackPosition = intent.extras?.getInt("index") ?: 0
        config.space = DensityUtil.dip2px(this, 24f)
        config.parallex = 1.5f
        config.cycle = false
        config.adjustSize = true
        config.direction = StackCardLayoutManager.StackDirection.TOP
        findViewById<RecyclerView>(R.id.recycler_skill_details).layoutManager =
                StackCardLayoutManager(config)
        val statusBar = ImmersionBar.with(this)
        statusBar.titleBar(findViewById<ToolBar>(R.id.toolbar))
        statusBar.statusBarDarkFont(false, 0.2f)
        statusBar.init()

    }
}
