/*
 * Shows a sort selector and an expandable row of attribute buttons for filtering albums, and
 * reports choices through SelectCallback. Ids from the sort group map to sort types 1 to 3. The
 * attribute row is built from the list given to renderItem, but only while the expandable area is
 * visible and still empty, so a list that arrives while it is hidden waits until the expand icon
 * opens it, and existing buttons are not rebuilt. Each attribute button's id is its position in
 * the list, which lets the listener look the attribute up directly.
 */
package com.jaltalor.platform.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.jaltalor.platform.R;
import com.jaltalor.platform.http.bean.net.res.MetadataList;
import com.jaltalor.platform.ui.base.adapter.ItemRender;
import com.jaltalor.platform.dynamicpage.view.BaseView;
import com.jaltalor.platform.utils.CommonUtils;
import com.jaltalor.platform.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class SelectAlbumMetaTypeView extends BaseView implements ItemRender<List<MetadataList.Attributes>> {

    /**
     * Id given to the attribute row's RadioGroup; this view builds a single group, so it always
     * carries this id.
     */
    public static final int BASE_RADIO_GROUP_ID = 1000;
    public ImageView ivExpandClassify;
    public LinearLayout layoutAlbumTypeViewRoot;
    public RadioGroup rgSelectMaster;
    public SelectCallback selectCallback;
    /**
     * Last list from renderItem; the attribute listener indexes it by the checked button id, so it
     * has to line up with the buttons on screen.
     */
    public List<MetadataList.Attributes> attributesValueList;

    public SelectAlbumMetaTypeView(Context context) {
        super(context);
    }

    public SelectAlbumMetaTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectAlbumMetaTypeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jaltalor_view_album_type;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        // Checked ids other than the three known buttons, including -1 when the group is cleared,
        // fall back to sort type 1.
        rgSelectMaster.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Logger.v("SelectAlbumTAG", "rgSelectMaster checkedId = " + checkedId);
                int sortType = 1;
                if (checkedId == R.id.rb_comprehensive_ranking) {
                    sortType = 1;
                } else if (checkedId == R.id.rb_update_newest) {
                    sortType = 2;
                } else if (checkedId == R.id.rb_play_most) {
                    sortType = 3;
                }
                if (selectCallback != null) {
                    selectCallback.onMasterSelect(sortType);
                }
            }
        });

        // Tapping the icon toggles the attribute area; showing it also builds the buttons if none
        // exist yet, using the last list from renderItem.
        ivExpandClassify.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (layoutAlbumTypeViewRoot.getVisibility() == VISIBLE) {
                    layoutAlbumTypeViewRoot.setVisibility(GONE);
                } else {
                    layoutAlbumTypeViewRoot.setVisibility(VISIBLE);
                    initMinorSelection(attributesValueList);
                }
            }
        });
    }

    @Override
    public void initView() {
        // initListener attaches listeners to these views, so these lookups have to run before it.
        ivExpandClassify = findViewById(R.id.iv_expand_classify);
        layoutAlbumTypeViewRoot = findViewById(R.id.layout_album_type_view_root);
        rgSelectMaster = findViewById(R.id.rg_select_master);
    }

    /**
     * The position argument is ignored; the list is kept for the listener and the buttons are
     * built now if the area is already visible.
     */
    @Override
    public void renderItem(int position, List<MetadataList.Attributes> attributesValueList) {
        this.attributesValueList = attributesValueList;
        initMinorSelection(attributesValueList);
    }

    public void setSelectCallback(SelectCallback selectCallback) {
        this.selectCallback = selectCallback;
    }

    /**
     * 选择次级类型
     */
    private void initMinorSelection(List<MetadataList.Attributes> attributesList) {
        Logger.v("SelectAlbumTAG", "initMinorSelection()");
        if (layoutAlbumTypeViewRoot.getVisibility() == VISIBLE && layoutAlbumTypeViewRoot.getChildCount() <= 0) {
            renderSelectItem(attributesList, BASE_RADIO_GROUP_ID);
        }
    }

    /**
     * Wraps a horizontal RadioGroup in a scroll view so a long row can scroll, adds one button per
     * attribute with ids 0, 1, 2 and so on, and checks the first. The list is copied first, and a
     * null list makes addAll throw.
     */
    private void renderSelectItem(List<MetadataList.Attributes> attributesList, int currentRadioGroupId) {
        List<MetadataList.Attributes> tmpAttributesList = new ArrayList<>();
        tmpAttributesList.addAll(attributesList);

        HorizontalScrollView horizontalScrollView = new HorizontalScrollView(getContext());
        horizontalScrollView.setHorizontalScrollBarEnabled(false);
        LinearLayout.LayoutParams orPL = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        horizontalScrollView.setLayoutParams(orPL);
        layoutAlbumTypeViewRoot.addView(horizontalScrollView);

        final RadioGroup radioGroup = new RadioGroup(getContext());
        radioGroup.setPadding(CommonUtils.dpToPx(12), CommonUtils.dpToPx(8), 0, CommonUtils.dpToPx(8));
        radioGroup.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        radioGroup.setOrientation(LinearLayout.HORIZONTAL);
        radioGroup.setId(currentRadioGroupId);
        horizontalScrollView.addView(radioGroup);

        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        int i = 0;
        for (MetadataList.Attributes attributes : tmpAttributesList) {
            RadioButton radioButton = (RadioButton) layoutInflater.inflate(R.layout.jaltalor_item_rb_select_album_type_minor, null);
            radioButton.setText(attributes.getDisplayName());
            radioButton.setId(i);
            radioGroup.addView(radioButton);
            i += 1;
        }
        // The first button is checked before the listener is attached, so the default choice is
        // not reported to the callback.
        radioGroup.check(0);
        radioGroup.setOnCheckedChangeListener(minorTypeListener);
    }

    /**
     * Looks up the attribute at the checked button's id and passes it on; without a callback it
     * does nothing.
     */
    public RadioGroup.OnCheckedChangeListener minorTypeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(final RadioGroup group, int checkedRadioId) {
            Logger.v("SelectAlbumTAG", "onCheckedChanged() groupId = " + group.getId() + "   checkedId = " + checkedRadioId);
            if (selectCallback != null) {
                MetadataList.Attributes attributes = attributesValueList.get(checkedRadioId);
                // This list has no root entry, so position 0 is a real attribute like the rest.
                selectCallback.onMinorSelect(attributes);
            }
        }
    };

    /**
     * Receives sort type 1, 2 or 3 from the sort group and the attribute object chosen in the
     * attribute row.
     */
    public interface SelectCallback {
        void onMasterSelect(int sortType);

        void onMinorSelect(MetadataList.Attributes attributes);
    }

}
