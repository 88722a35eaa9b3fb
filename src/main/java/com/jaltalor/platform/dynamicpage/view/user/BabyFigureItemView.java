/*
 * Shows a tile on the user page with three tappable areas: liked, bought and recently played.
 * initView makes this view the click listener for all three areas. onClick tells the areas apart
 * by view id. For the tapped area it pairs a local link with an event type inside an
 * ItemClickModel and hands that to callAdapterClick. initData and renderItem do nothing, so the
 * tile shows only what its layout holds. A sort value is kept only so the BaseSourceSort getter
 * can return it.
 */
package com.jaltalor.platform.dynamicpage.view.user;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.jaltalor.platform.R;
import com.jaltalor.platform.dynamicpage.EventCollection;
import com.jaltalor.platform.dynamicpage.LocalLink;
import com.jaltalor.platform.dynamicpage.entity.BaseSourceSort;
import com.jaltalor.platform.dynamicpage.entity.ItemClickModel;
import com.jaltalor.platform.dynamicpage.view.BaseView;

public class BabyFigureItemView extends BaseView implements BaseSourceSort {

    /**
     * Written only through setSourceSort and read back by getSourceSort; nothing else in this view
     * uses it.
     */
    public int sourceSort;

    public BabyFigureItemView(Context context) {
        super(context);
    }

    public BabyFigureItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BabyFigureItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jaltalor_item_dynpage_baby_figure;
    }

    @Override
    public void initView() {
        // Each area gets the same listener, so every tap reaches onClick, which must check the id
        // to know which area was hit.
        findViewById(R.id.layout_like).setOnClickListener(this);
        findViewById(R.id.layout_bought).setOnClickListener(this);
        findViewById(R.id.layout_recent_play).setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    public void renderItem() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        ItemClickModel itemClickModel;
        EventCollection.Impl eventCollection;
        // Each tap builds a fresh model and event collection, so clicks share no state. An id that
        // matches none of the three branches is ignored.
        if (id == R.id.layout_like) {
            itemClickModel = new ItemClickModel(LocalLink.CUSTOM_PAGE_BABY_LIKE, null, null);
            eventCollection = new EventCollection.Impl();
            eventCollection.setEventType(EventCollection.EVENT_TYPE_USER_SUBSCRIBE);
            itemClickModel.setEventCollection(eventCollection);
            callAdapterClick(v, itemClickModel);
        } else if (id == R.id.layout_bought) {
            itemClickModel = new ItemClickModel(LocalLink.CUSTOM_PAGE_BABY_BOUGHT, null, null);
            eventCollection = new EventCollection.Impl();
            eventCollection.setEventType(EventCollection.EVENT_TYPE_USER_BOUGHT);
            itemClickModel.setEventCollection(eventCollection);
            callAdapterClick(v, itemClickModel);
        } else if (id == R.id.layout_recent_play) {
            itemClickModel = new ItemClickModel(LocalLink.CUSTOM_PAGE_BABY_RECENT_PLAY, null, null);
            eventCollection = new EventCollection.Impl();
            eventCollection.setEventType(EventCollection.EVENT_TYPE_USER_HISTORY);
            itemClickModel.setEventCollection(eventCollection);
            callAdapterClick(v, itemClickModel);
        }
    }

    @Override
    public int getSourceSort() {
        return sourceSort;
    }

    @Override
    public void setSourceSort(int sourceSort) {
        this.sourceSort = sourceSort;
    }
}
