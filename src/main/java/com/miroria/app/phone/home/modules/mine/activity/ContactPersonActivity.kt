/*
 * Shows the locally stored contacts in a list and sends every add or edit to
 * EdContactPersonActivity. The search bar and the tvRight view appear only while
 * LocalContactUtil.getContactList() returns a non-empty list. initView checks this once through
 * the lazy phoneList, and onResume checks it again on each resume. onResume also rebuilds the
 * layout manager, adapter, empty view and click listener from a fresh list, so a contact saved,
 * edited or deleted on the edit screen shows up on return. Tapping a row passes that row's bean
 * under CONTACT_EXTRA, which opens the edit screen in edit mode; the toolbar's right text and the
 * empty view's button send no extra, which means add mode.
 */
package com.miroria.app.phone.home.modules.mine.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.miroria.app.phone.home.R
import com.miroria.app.phone.home.common.ui.base.BaseActivity
import com.miroria.app.phone.home.modules.mine.adapter.ContactPersonAdapter
import com.miroria.app.phone.home.utils.LocalContactUtil
import com.miroria.app.phone.home.view.ToolBar

/**
 * 联系人
 */
class ContactPersonActivity : BaseActivity() {

    private var adapter: ContactPersonAdapter? = null

    /**
     * Loaded once, on first read in initView; later refreshes come from onResume, not from this
     * value.
     */
    private val phoneList by lazy {
        LocalContactUtil.getContactList()
    }


    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ToolBar>(R.id.toolbar).setLeftTextClickListener(object : ToolBar.LeftTextClickListener{
            override fun onClick(view: View?) {
                finish()
            }
        })
        findViewById<ToolBar>(R.id.toolbar).setRightTextClickListener(object : ToolBar.RightTextClickListener{
            override fun onClick(view: View?) {
                // No extra is attached, so EdContactPersonActivity opens to add a new contact.
                startActivity(Intent(this@ContactPersonActivity,EdContactPersonActivity::class.java))
            }
        })

        findViewById<LinearLayout>(R.id.layout_search).visibility = if (phoneList.isNotEmpty()) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tvRight).visibility = if (phoneList.isNotEmpty()) View.VISIBLE else View.GONE
    }

    override fun bindLayout(): Int {
        return R.layout.activity_contact_person
    }

    override fun initData() {
        LocalContactUtil.getContactList()
    }

    override fun onResume() {
        super.onResume()
        val listContact = LocalContactUtil.getContactList()
        // When the list is null nothing below runs, so the previous adapter, visibility and
        // listeners stay as they were.
        listContact?.let {
            findViewById<LinearLayout>(R.id.layout_search).visibility = if (it.isNotEmpty()) View.VISIBLE else View.GONE
            findViewById<TextView>(R.id.tvRight).visibility = if (it.isNotEmpty()) View.VISIBLE else View.GONE

            findViewById<RecyclerView>(R.id.rcy_phone_list).layoutManager = LinearLayoutManager(this)
            // A new adapter is built on every resume instead of updating the old one's data, which
            // keeps the rows in step with storage by redrawing the whole list.
            adapter = ContactPersonAdapter(R.layout.item_contact_person, listContact)
            adapter?.let { newAdapter -> findViewById<RecyclerView>(R.id.rcy_phone_list).adapter = newAdapter }
            //初始化空数据视图
            val emoptyView: View = layoutInflater.inflate(R.layout.empty_view_phone, null)
            emoptyView.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
            // The adapter was assigned just above; it shows this view in place of rows when the
            // list is empty, and its button opens the screen in add mode.
            adapter!!.setEmptyView(emoptyView)
            emoptyView.findViewById<TextView>(R.id.tv_add_contact_person).setOnClickListener {
                    val intent = Intent(this@ContactPersonActivity, EdContactPersonActivity::class.java)
                startActivity(intent)
            }

            adapter?.setOnItemClickListener(object : OnItemClickListener{
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    // The callback's own adapter parameter shadows the field, so the activity's
                    // adapter is named explicitly, and position indexes its data list to pick the
                    // tapped bean.
                    val addPhoneInfo = this@ContactPersonActivity.adapter!!.data[position]
                    val intent = Intent(this@ContactPersonActivity, EdContactPersonActivity::class.java)
                    intent.putExtra(EdContactPersonActivity.CONTACT_EXTRA,addPhoneInfo)
                    startActivity(intent)
                }
            })

        }
    }




}
