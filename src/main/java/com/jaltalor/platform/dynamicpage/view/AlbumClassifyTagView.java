/*
 * Shows album categories in a four-column grid, folded to the first twelve entries until the
 * expand control is tapped. renderItem supplies the category list and the outer RecyclerView, and
 * each fold toggle rebuilds the adapter contents through updateRecyclerView. Unfolding also starts
 * scrollRunnable, which scrolls the outer list down in growing steps. Tapping a category forwards
 * a click model to the hosting adapter through callAdapterClick.
 */
package com.jaltalor.platform.dynamicpage.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.widget.AppCompatTextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.dynamicpage.EventCollection;
import com.jaltalor.platform.dynamicpage.LocalLink;
import com.jaltalor.platform.dynamicpage.entity.ItemClickModel;
import com.jaltalor.platform.dynamicpage.entity.nav.AllCategory;
import com.jaltalor.platform.http.bean.net.res.CategoriesList;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.base.adapter.ItemRender;
import com.jaltalor.platform.ui.skin.SkinManager;
import com.jaltalor.platform.utils.CommonUtils;
import com.jaltalor.platform.utils.Logger;

import java.util.List;

public class AlbumClassifyTagView extends BaseView implements ItemRender<AllCategory> {

    /**
     * Grid span count, which the item decoration also uses to find the column and row of a
     * position.
     */
    public static final int COLUMN_COUNT = 4;
    public static final int PAGE_MAX_COUNT = 12;//最大数

    public RecyclerView recyclerView;
    public RecyclerView parentRecyclerView;
    public BaseRecyclerAdapter<CategoriesList.Category> multiTypeAdapter;
    public TextView tvExpand;
    public ImageView ivExpand;

    /**
     * renderItem does not reset this, so a rebound view keeps its previous fold state.
     */
    public boolean isUnfolded = false;
    public List<CategoriesList.Category> categoryList;

    /**
     * Pixels still to scroll in the outer list, counted down by scrollRunnable.
     */
    public int scrollLeftHeight = 0;
    /**
     * Current scroll step in pixels; it grows by 5 on each tick and goes back to 20 on every
     * unfold.
     */
    public int scrollStepHeight = 20;

    public AlbumClassifyTagView(Context context) {
        super(context);
        initData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.jaltalor_view_album_classify_tag;
    }

    @Override
    public void initData() {
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), COLUMN_COUNT));
        multiTypeAdapter = new BaseRecyclerAdapter<CategoriesList.Category>(getContext()) {
            @Override
            public IViewHolderCallback getViewHolderCallback() {
                return new ViewHolderCallback() {
                    @Override
                    public View getRecyclerItemView(int viewType) {
                        return new ItemRenderTextView(context);
                    }
                };
            }
        };
        // Leaves a 6dp horizontal gap between columns and a 10dp vertical gap between rows.
        final int rowWidth = CommonUtils.dpToPx(6), columnWidth = CommonUtils.dpToPx(10);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Example: position 5 is in column 1 and row 1, so it gets both a 6dp left offset
                // and a 10dp top offset, while position 0 gets neither. NO_POSITION (-1) gives
                // remainder -1 and row 0, so it gets no offset.
                int childPosition = parent.getChildAdapterPosition(view);
                int mod = childPosition % COLUMN_COUNT;
                if (mod == 1 || mod == 2 || mod == 3) {//非第0列
                    outRect.left = rowWidth;
                }
                if ((childPosition / COLUMN_COUNT) > 0) {//非第0行
                    outRect.top = columnWidth;
                }
            }
        });
        recyclerView.setAdapter(multiTypeAdapter);
        multiTypeAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnRecyclerViewItemClickListener<CategoriesList.Category>() {
            @Override
            public void onRecyclerViewItemClick(int position, View view, CategoriesList.Category item) {
                // The category id becomes the link value and its name the title. The click reaches
                // the adapter only if setItemClick has registered a listener.
                ItemClickModel model = new ItemClickModel(LocalLink.ALBUM_CLASSIFY_TAGS, String.valueOf(item.getId()), item.getCategoryName());
                EventCollection.Impl impl = new EventCollection.Impl();
                impl.setEventType(EventCollection.EVENT_TYPE_ALL_CATEGORY);
                impl.setUiTitle(item.getCategoryName());
                model.setEventCollection(impl);
                callAdapterClick(view, model);
            }
        });
    }

    @Override
    public void initView() {
        recyclerView = findViewById(R.id.recycler_view_all_category);
        tvExpand = findViewById(R.id.tv_expand);
        ivExpand = findViewById(R.id.iv_expand);
        // The whole expand area toggles folding, not just its text or icon.
        findViewById(R.id.layout_expand).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_expand) {
            // There is nothing to fold before renderItem has supplied data.
            if (categoryList == null) {
                return;
            }
            isUnfolded = !isUnfolded;
            setFoldTextView(!isUnfolded);
            updateRecyclerView();

            if (isUnfolded) {
                // The scroll distance is the grid's current height plus 50dp; a 300px grid at 3x
                // density gives 300 + 150 = 450px.
                int height = recyclerView.getHeight();
                scrollLeftHeight = height + CommonUtils.dpToPx(50);
                scrollStepHeight = 20;
                if (parentRecyclerView != null) {
                    // Scrolling starts after 200 ms; without a parent list only the grid changes.
                    postDelayed(scrollRunnable, 200);
                }
            }
        }
    }

    @Override
    public void renderItem(int position, AllCategory itemData) {
        // scrollRunnable scrolls the parent list stored here.
        categoryList = itemData.categoryList;
        parentRecyclerView = itemData.recyclerView;
        updateRecyclerView();
    }

    /**
     * When fold is true, shows the expand text and icon; when false, the collapse ones.
     */
    public void setFoldTextView(boolean fold) {
        if (fold) {
            tvExpand.setText("展开");
            ivExpand.setImageResource(R.mipmap.jaltalor_icon_subject_zhankai);
        } else {
            tvExpand.setText("折叠");
            ivExpand.setImageResource(R.mipmap.jaltalor_icon_subject_shouqi);
        }
    }

    private void updateRecyclerView() {
        if (isUnfolded) {
            setFoldTextView(false);
            multiTypeAdapter.clear();
            multiTypeAdapter.addAll(categoryList);
            multiTypeAdapter.notifyDataSetChanged();
            Logger.v("updateRecyclerView() scrollLeftHeight = ", scrollLeftHeight, parentRecyclerView);
        } else {
            setFoldTextView(true);
            multiTypeAdapter.clear();
            // Example: 20 categories show the first 12, and 7 categories show all 7.
            multiTypeAdapter.addAll(categoryList.subList(0, Math.min(PAGE_MAX_COUNT, categoryList.size())));
            multiTypeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Plain text view used for each grid cell; it is styled once when built and given the category
     * name on each bind.
     */
    public static class ItemRenderTextView extends AppCompatTextView implements ItemRender<CategoriesList.Category> {

        public ItemRenderTextView(Context context) {
            super(context, null, android.R.attr.textViewStyle);
            initView(context);
        }

        private void initView(Context context) {
            int padding = CommonUtils.dpToPx(7);
            // Only vertical padding of 7dp; the gravity below handles horizontal centring.
            setPadding(0, padding, 0, padding);

            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(CommonUtils.dpToPx(3));
            // Rounded 3dp background with a 1dp border whose colour comes from the current skin.
            drawable.setStroke(CommonUtils.dpToPx(1), SkinManager.getColorByStyle(10002));

            setBackground(drawable);
            setGravity(Gravity.CENTER);
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            setTextColor(SkinManager.getColorByStyle(10001));
        }

        @Override
        public void renderItem(int position, CategoriesList.Category itemData) {
            setText(itemData.getCategoryName());
        }
    }

    public final Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            // Example: with 450px to go the steps are 20, 25, 30 and so on, leaving 25px after ten
            // ticks; the eleventh tick scrolls 70 and ends the loop.
            scrollLeftHeight -= scrollStepHeight;
            parentRecyclerView.scrollBy(0, scrollStepHeight);
            scrollStepHeight += 5;
            if (scrollLeftHeight > 0) {
                postDelayed(scrollRunnable, 20);
            }
        }
    };
    /**
     * Sets the outer list directly; renderItem overwrites it with the list from its AllCategory.
     */
    public void setRecyclerView(RecyclerView recyclerView){
        this.parentRecyclerView = recyclerView;
    }
}
