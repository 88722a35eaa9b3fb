/*
 * A tappable search bar row. initView finds the search text view and listens for its clicks. When
 * the skin supplies colors, it also recolors the text, the left icon and the rounded background. A
 * click sends a search ItemClickModel tagged with a search event to callAdapterClick. The sort
 * value is only stored and returned.
 */
package com.jaltalor.platform.dynamicpage.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.dynamicpage.EventCollection;
import com.jaltalor.platform.dynamicpage.LocalLink;
import com.jaltalor.platform.dynamicpage.entity.BaseSourceSort;
import com.jaltalor.platform.dynamicpage.entity.ItemClickModel;
import com.jaltalor.platform.ui.skin.SkinManager;
import com.jaltalor.platform.utils.CommonUtils;

public class SearchView extends BaseView implements BaseSourceSort{
    public int sourceSort;

    public SearchView(Context context) {
        super(context);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jaltalor_item_dynpage_search;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        TextView searchView = findViewById(R.id.tv_search);
        searchView.setOnClickListener(this);

        // A zero color from SkinManager is taken as no skin override, so the layout's own text
        // color and icon stay untouched.
        int colorCarrier = SkinManager.getColorByStyle(4001);
        if (colorCarrier != 0){
            searchView.setTextColor(colorCarrier);
            // Only the left compound drawable is tinted and put back; the other three slots are
            // set to null.
            Drawable drawableCurrent = searchView.getCompoundDrawables()[0];
            drawableCurrent.setColorFilter(colorCarrier, PorterDuff.Mode.SRC_ATOP);
            searchView.setCompoundDrawables(drawableCurrent ,null ,null ,null );
        }

        // The background uses the same zero check: only a non-zero skin color replaces the layout
        // background with a new GradientDrawable.
        int colorBackground = SkinManager.getColorByStyle(4002);
        if (colorBackground != 0){
            GradientDrawable drawable = new GradientDrawable();
            // 150 * 2 gives a 300 dp radius, which is converted to pixels before use.
            drawable.setCornerRadius(CommonUtils.dpToPx(150 * 2));
            drawable.setColor(colorBackground);
            searchView.setBackground(drawable);
        }
    }

    @Override
    public void onClick(View v) {
        // The view is matched by id rather than by reference, since no field keeps the search
        // view.
        if (v.getId() == R.id.tv_search) {
            ItemClickModel itemClickModel = new ItemClickModel(LocalLink.SEARCH, null, null);

            // 统计点击量 START
            EventCollection.Impl eventCollection = new EventCollection.Impl();
            eventCollection.setEventType(EventCollection.EVENT_TYPE_SEARCH);
            itemClickModel.setEventCollection(eventCollection);
            // 统计点击量 END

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
