/*
 * Lists saved common addresses from CommonAddresstUtil. The list and its adapter are rebuilt in
 * onResume, so an address saved in AddCommonAddressActivity appears when the user returns. An
 * empty list shows a placeholder whose button, like the screen's own add button, opens
 * AddCommonAddressActivity.
 */
package com.miroria.app.phone.home.modules.mine.activity

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.miroria.app.phone.home.R
import com.miroria.app.phone.home.common.ui.base.BaseActivity
import com.miroria.app.phone.home.modules.mine.adapter.CommonAddressAdapter
import com.miroria.app.phone.home.utils.CommonAddresstUtil
import com.miroria.app.phone.home.utils.clickWithTrigger

class CommonAddressActivity : BaseActivity() {
    /**常用地址适配器*/
    lateinit var mCommonAddressAdapter: CommonAddressAdapter

    override fun bindLayout(): Int {
        return R.layout.activity_common_address
    }

    /**
     * 常用地址列表读取
     */
    override fun initData() {
        CommonAddresstUtil.getCommonAddressList()
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<Button>(R.id.btn_main_location_add_address).clickWithTrigger {
            val intent = Intent(this@CommonAddressActivity, AddCommonAddressActivity::class.java)
            this@CommonAddressActivity.startActivity(intent)
        }

    }

    override fun onResume() {
        super.onResume()
        // When the stored list is null, the RecyclerView keeps whatever adapter it had, and no
        // empty view is set.
        val commonAddressBeanList = CommonAddresstUtil.getCommonAddressList()
        commonAddressBeanList?.let {
            val recyclerView = findViewById<RecyclerView>(R.id.rsv_common_address)
            recyclerView.layoutManager = LinearLayoutManager(this,RecyclerView.VERTICAL,false)
            //创建adapter对象，绑定数据
            mCommonAddressAdapter = CommonAddressAdapter(R.layout.item_common_address,it)
            recyclerView.adapter = mCommonAddressAdapter
            //设置空数据显示的布局，一定要先设置适配器，再设置空布局
            //设置空数据显示的布局
            var emptyView = layoutInflater.inflate(R.layout.empty_no_common_address, null)
            emptyView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT)
            mCommonAddressAdapter.setEmptyView(emptyView)
            //添加地址
            emptyView.findViewById<TextView>(R.id.btn_location_add_address).setOnClickListener {
                val intent = Intent(this@CommonAddressActivity, AddCommonAddressActivity::class.java)
                this@CommonAddressActivity.startActivity(intent)
            }
        }
    }
}
