/*
 * Renders one category entry as an icon, a name and a grid of subject chips laid out three per
 * row, all built again on every renderItem call inside layoutCardList. Each chip is an inner
 * ItemRenderTextView that carries its subject as the view tag and shares one click listener. That
 * listener forwards to the ItemInnerClickListener and the position stored by setItemClick.
 * initView must bind the three views before renderItem runs, because renderItem writes to them
 * directly.
 */
package com.jaltalor.platform.ui.adapter.view.dynpage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.http.bean.dynamicpage.AllSubjectCategory;
import com.jaltalor.platform.ui.base.adapter.ItemClick;
import com.jaltalor.platform.ui.base.adapter.ItemRender;
import com.jaltalor.platform.dynamicpage.view.BaseView;
import com.jaltalor.platform.ui.utils.ImageLoader;
import com.jaltalor.platform.utils.CommonUtils;

import java.util.List;

public class AllSubjectCategoryItemView extends BaseView implements ItemRender<AllSubjectCategory.Categorys>, ItemClick {

    public ImageView ivIcon;
    public TextView tvName;
    public LinearLayout layoutCardList;
    /**
     * Adapter position stored by setItemClick. Every chip click reports this row position, not the
     * chip's index.
     */
    public int position;

    public AllSubjectCategoryItemView(Context context) {
        super(context);
    }

    public AllSubjectCategoryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AllSubjectCategoryItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jaltalor_item_all_subject_category;
    }

    @Override
    public void initView() {
        ivIcon = findViewById(R.id.iv_icon);
        tvName = findViewById(R.id.tv_name);
        layoutCardList = findViewById(R.id.layout_card_list);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void renderItem(int position, AllSubjectCategory.Categorys item) {
        ImageLoader.loadIntoImage(ivIcon, item.getImgPath(), R.mipmap.jaltalor_loading_img_1_to_1, 4, 40, 40);
        tvName.setText(item.getName());

        // Rows from an earlier item would pile up under the new ones when this view is reused, so
        // the old rows are cleared first.
        layoutCardList.removeAllViews();
        List<AllSubjectCategory.ApiSubjects> subjectsList = item.getApiSubjects();
        LinearLayout child = null;
        // number of items in the current (last) row
        int col = 0;
        // col rises with i and is reset at each multiple of three, so after the loop it counts the
        // last row's cells. With 7 subjects it ends at 1, with 8 at 2, and with 6 at 3, because
        // the final increment runs after i=5. With an empty list it stays 0.
        for(int i=0;i<subjectsList.size();i++,col++){
            AllSubjectCategory.ApiSubjects subjects = subjectsList.get(i);
            // A new horizontal row starts at i = 0, 3, 6 and so on. Every row gets a 12dp right
            // margin, and rows after the first also get a 10dp top gap.
            if(i%3 == 0){
                col = 0;
                child = new LinearLayout(getContext());
                child.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.rightMargin = CommonUtils.dpToPx(12f);
                if(i/3 > 0){
                    params.topMargin = CommonUtils.dpToPx(10f);
                }
                child.setLayoutParams(params);
                layoutCardList.addView(child);
            }
            // The subject goes into the tag so that whoever receives the click can tell which chip
            // was pressed from the view alone.
            ItemRenderTextView appItemTextView = new ItemRenderTextView(getContext());
            appItemTextView.renderItem(i, subjects);
            appItemTextView.setTag(subjects);
            appItemTextView.setOnClickListener(itemOnClickListener);
            // A zero width with weight 1 splits each row into equal thirds. The 12dp left margin
            // is added only from the second cell on. Mutating params after setLayoutParams still
            // works because the view holds this same object.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            appItemTextView.setLayoutParams(params);
            if(col > 0){
                params.leftMargin = CommonUtils.dpToPx(12f);
            }
            params.weight = 1f;
            child.addView(appItemTextView);
        }
        // A short last row is padded with empty weighted views so its chips keep one-third width
        // instead of stretching. For 7 subjects col is 1, so two spacers are added. For 6 subjects
        // col is 3, so none are added.
        if(col > 0) {
            int lackCol = 3 - col;//剩余的列
            for (int i = 0; i < lackCol; i++) {
                View childChild = new View(getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                childChild.setLayoutParams(params);
                params.leftMargin = CommonUtils.dpToPx(12f);
                params.weight = 1f;
                child.addView(childChild);
            }
        }
    }

    public ItemInnerClickListener itemInnerClickListener;
    @Override
    public void setItemClick(ItemInnerClickListener itemInnerClickListener, int position) {
        this.itemInnerClickListener = itemInnerClickListener;
        this.position = position;
    }

    /**
     * One listener is shared by all chips. It passes the clicked chip view itself, so the subject
     * can be read back from its tag.
     */
    public OnClickListener itemOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            itemInnerClickListener.onItemInnerClick(v, position);
        }
    };

    /**
     * A centred, 14sp, outlined chip. A 200dp corner radius turns its ends into full half-circles
     * at these heights, and the 1dp stroke uses the same colour as the text.
     */
    @SuppressLint("AppCompatCustomView")
    public class ItemRenderTextView extends AppCompatTextView implements ItemRender<AllSubjectCategory.ApiSubjects> {

        public ItemRenderTextView(Context context) {
            // The one- and two-argument constructors pass the theme's textViewStyle as the default
            // style and chain to the three-argument one, so initView runs exactly once per chip.
            this(context, null, android.R.attr.textViewStyle);
        }

        public ItemRenderTextView(Context context, AttributeSet attrs) {
            this(context, attrs, android.R.attr.textViewStyle);
        }

        public ItemRenderTextView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            initView(context);
        }

        private void initView(Context context){
            int padding = CommonUtils.dpToPx(6f);
            setPadding(0,padding,0,padding);

            setTextColor(getResources().getColor(R.color.jaltalor_item_desc));

            GradientDrawable gradientDrawable =
                    new GradientDrawable();
            gradientDrawable.setCornerRadius(
                    CommonUtils.dpToPx(200f));
            gradientDrawable.setStroke(
                    CommonUtils.dpToPx(1), getResources()
                            .getColor(R.color.jaltalor_item_desc));
            // setBackground exists only from API 16, so older devices fall back to the deprecated
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                setBackground(gradientDrawable);
            } else {
                setBackgroundDrawable(gradientDrawable);
            }

            setGravity(Gravity.CENTER);
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        }

        @Override
        public void renderItem(int position, AllSubjectCategory.ApiSubjects item) {
            setText(item.getName());
        }

    }

}
