/*
 * Shows a vertical list of albums handed over in the starting intent and opens an album screen on
 * tap. initView gives the list its layout manager; initData reads the albums from the
 * "list_source" extra, binds them to a RecommendAdapter and registers a click listener that finds
 * the tapped album by position.
 */
package com.miroria.app.phone.home.modules.voice.activity

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jaltalor.platform.JaltalorPlatform
import com.jaltalor.platform.sdk.AlbumCore
import com.jaltalor.platform.sdk.XmlyAlbum
import com.miroria.app.phone.home.R
import com.miroria.app.phone.home.common.ui.base.BaseActivity
import com.miroria.app.phone.home.modules.voice.adapter.RecommendAdapter

class RecommendActivity : BaseActivity(){

    lateinit var adapter: RecommendAdapter
    var albums: List<XmlyAlbum>? = null

    override fun bindLayout(): Int {
        return R.layout.activity_recommend
    }

    override fun initView(savedInstanceState: Bundle?) {
        val linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // Repeats the vertical orientation already passed to the constructor.
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        val mRecyclerView: RecyclerView = findViewById(R.id.recyclvirew_recommend)
        mRecyclerView.layoutManager = linearLayoutManager

    }

    override fun initData() {
        // albums keeps the same list the adapter is built with, so the click handler indexes the
        // entries the rows show.
        albums = (intent.extras?.getSerializable("list_source") as ArrayList<XmlyAlbum>)

        adapter = RecommendAdapter(this,albums)
        val mRecyclerView: RecyclerView = findViewById(R.id.recyclvirew_recommend)
        mRecyclerView.adapter = adapter
        adapter.notifyDataSetChanged()

        adapter.setOnitemClickLintener(object : RecommendAdapter.OnitemClick {
            override fun onItemClick(position: Int) {
                // position comes from the adapter and indexes albums, so rows and albums must keep
                // one order.
                JaltalorPlatform.startAlbumActivity(this@RecommendActivity, AlbumCore(albums!![position].albumId, AlbumCore.Type.ALBUM))
            }

        })

    }


}
