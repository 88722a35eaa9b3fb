/*
 * Shows a list of nav blocks, each with a name and an icon, in a RecyclerView that a
 * PagingScrollHelper pages through; subclasses supply the layout manager and an optional item
 * decoration. initData builds the adapter, hooks up the helper and installs the layout manager.
 * renderItem replaces the adapter's list and sends the helper back to position 0. The helper
 * reports page changes to onPageChange, which only logs here. A click on an item passes that
 * entity's click model to callAdapterClick.
 */
package com.jaltalor.platform.dynamicpage.view.nav;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltalor.imagecore.ImageLoader;
import com.jaltalor.platform.R;
import com.jaltalor.platform.dynamicpage.entity.nav.NavBlockEntity;
import com.jaltalor.platform.dynamicpage.view.BaseView;
import com.jaltalor.platform.ui.horizontalpage.PagingScrollHelper;
import com.jaltalor.platform.ui.view.RecyclePageCircleIndicator;
import com.jaltalor.platform.utils.Logger;

import common.util.text.builder.LogBuilder;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePageView extends BaseView implements PagingScrollHelper.onPageChangeListener {

    /**
     * Public so subclasses can use them. mIndexView comes from findViewById and can be null, so
     * subclasses check it before use.
     */
    public RecyclerView recyclerView;
    public PagingScrollHelper scrollHelper;
    public MyAdapter myAdapter;
    public RecyclePageCircleIndicator mIndexView;

    public BasePageView(Context context) {
        super(context);
    }

    public BasePageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BasePageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jaltalor_item_dynpage_nav_base_page;
    }

    @Override
    public void initView() {
        // initData dereferences recyclerView, so this lookup must run before initData.
        recyclerView = findViewById(R.id.recyclerView);
        mIndexView = findViewById(R.id.circleIndicator);
    }

    @Override
    public void initData() {
        // The helper and adapter are created together here, so renderItem's myAdapter check also
        // covers scrollHelper.
        scrollHelper = new PagingScrollHelper();

        myAdapter = new MyAdapter();
        recyclerView.setAdapter(myAdapter);

        scrollHelper.setUpRecycleView(recyclerView);
        scrollHelper.setOnPageChangeListener(this);
        recyclerView.setHorizontalScrollBarEnabled(true);
        //recyclerView的LayoutManager
        recyclerView.setLayoutManager(getLayoutManager());

        //recyclerView的ItemDecoration
        RecyclerView.ItemDecoration decoration = getDecoration();
        if (decoration != null) {
            recyclerView.addItemDecoration(decoration);
        }

        // Runs after the layout manager and decoration are installed. The view then starts at
        // position 0.
        scrollHelper.updateLayoutManger();
        scrollHelper.scrollToPosition(0);
    }

    /**
     * Hook for subclasses. The layout it names must contain tv_name and iv_icon, because
     * MyViewHolder looks them up.
     */
    public int getItemLayoutId() {
        return R.layout.jaltalor_item_dynpage_nav_item_block;
    }

    /**
     * Called from initData. A subclass may install a fresh manager later, as PageTenView does in
     * its renderItem.
     */
    public abstract RecyclerView.LayoutManager getLayoutManager();

    public abstract RecyclerView.ItemDecoration getDecoration();

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Null if initData never ran.
        if (scrollHelper != null) {
            scrollHelper.removeAnimatorListener();
        }
    }

    @Override
    public void onPageChange(int index) {
        Logger.v("PageViewTAG", LogBuilder.build("onPageChange() index = ", index));
    }

    /**
     * index is not used. Data passed before initData runs is dropped without notice, and a null
     * list makes addAll throw. The list is changed in place and fully refreshed, then the helper
     * is updated and scrolled back to the first position.
     */
    public void renderItem(int index, List<NavBlockEntity> entities) {
        if (myAdapter != null) {
            myAdapter.mData.clear();
            myAdapter.mData.addAll(entities);
            myAdapter.notifyDataSetChanged();

            scrollHelper.updateLayoutManger();
            scrollHelper.scrollToPosition(0);
        }
    }

    /**
     * Non-static inner class so it can call the outer view's getContext, getItemLayoutId and
     * callAdapterClick.
     */
    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {

        /**
         * renderItem mutates this list directly, and its size is the item count.
         */
        public List<NavBlockEntity> mData = new ArrayList<>();

        @Override
        public int getItemCount() {
            return mData.size();
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // Final so the click listener keeps the entity bound at this position. Each rebind
            // sets a new listener.
            final NavBlockEntity item = mData.get(position);
            holder.tvName.setText(item.name);
            ImageLoader.with(getContext())
                    .load(item.iconUrl)
                    .crossFade()
                    .diskCacheStrategy(ImageLoader.DiskCacheStrategy.ALL)
                    .into(holder.ivIcon);
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    callAdapterClick(v, item.getItemClickModel());
                }
            });
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the row itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(getItemLayoutId(), parent, false);
            return new MyViewHolder(view);
        }

        class MyViewHolder extends RecyclerView.ViewHolder {

            public TextView tvName;
            public ImageView ivIcon;

            public MyViewHolder(View itemView) {
                super(itemView);
                tvName = itemView.findViewById(R.id.tv_name);
                ivIcon = itemView.findViewById(R.id.iv_icon);
            }
        }

    }

}
