/*
 * Shows a sort selector and, under an expand icon, one scrollable row of radio buttons per filter
 * group, reporting choices through SelectCallback. renderItem stores the groups and builds the
 * rows only while the expandable area is visible and empty; otherwise the expand icon builds them
 * when it opens the area. Each row starts with a synthetic entry named after its group, followed
 * by the group's attributes, and attributesValueList keeps those per-row lists in row order so the
 * shared listener can map a group id and button id back to an attribute.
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

/**
 * desc : 专辑筛选部分View
 */
public class SelectAlbumTypeView extends BaseView implements ItemRender<List<MetadataList.SelectItem>> {

    /**
     * Group ids are this value plus the row index, so the first row gets 1000, the second 1001 and
     * so on; the listener subtracts it to find the row.
     */
    public static final int BASE_RADIO_GROUP_ID = 1000;
    public ImageView ivExpandClassify;
    public LinearLayout layoutAlbumTypeViewRoot;
    public RadioGroup rgSelectMaster;
    public SelectCallback selectCallback;
    /**
     * One list per row, each holding the synthetic entry at position 0 and then the real
     * attributes, in the same order as that row's buttons.
     */
    public List<List<MetadataList.Attributes>> attributesValueList;
    public List<MetadataList.SelectItem> selectItemList;

    public SelectAlbumTypeView(Context context) {
        super(context);
    }

    public SelectAlbumTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectAlbumTypeView(Context context, AttributeSet attrs, int defStyleAttr) {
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
        rgSelectMaster.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Logger.v("SelectAlbumTAG", "rgSelectMaster checkedId = " + checkedId);
                // Unknown ids, including -1 from a cleared group, fall back to sort type 1.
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

        ivExpandClassify.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (layoutAlbumTypeViewRoot.getVisibility() == VISIBLE) {
                    layoutAlbumTypeViewRoot.setVisibility(GONE);
                } else {
                    layoutAlbumTypeViewRoot.setVisibility(VISIBLE);
                    initMinorSelection(selectItemList);
                }
            }
        });
    }

    @Override
    public void initView() {
        ivExpandClassify = findViewById(R.id.iv_expand_classify);
        layoutAlbumTypeViewRoot = findViewById(R.id.layout_album_type_view_root);
        rgSelectMaster = findViewById(R.id.rg_select_master);
    }

    /**
     * The position is ignored; the list is kept so the expand icon can build rows later, and rows
     * are built now if the area is already visible.
     */
    @Override
    public void renderItem(int position, List<MetadataList.SelectItem> selectItemList) {
        this.selectItemList = selectItemList;
        initMinorSelection(selectItemList);
    }

    public void setSelectCallback(SelectCallback selectCallback) {
        this.selectCallback = selectCallback;
    }

    /**
     * 选择次级类型
     */
    private void initMinorSelection(List<MetadataList.SelectItem> selectItemList) {
        Logger.v("SelectAlbumTAG", "initMinorSelection()");
        // Null or empty input hides the expand icon and builds nothing; INVISIBLE still keeps its
        // space. A later non-empty list shows the icon again.
        if (CommonUtils.isNullOrEmpty(selectItemList)) {
            ivExpandClassify.setVisibility(INVISIBLE);
            return;
        }
        ivExpandClassify.setVisibility(VISIBLE);

        if (layoutAlbumTypeViewRoot.getVisibility() == VISIBLE && layoutAlbumTypeViewRoot.getChildCount() <= 0) {
            // The per-row lists are recreated just before the rows are built, so their order
            // follows the loop below.
            attributesValueList = new ArrayList<>(selectItemList.size());
            int currentRadioGroupId = BASE_RADIO_GROUP_ID;
            for (MetadataList.SelectItem selectItem : selectItemList) {
                renderSelectItem(selectItem, currentRadioGroupId);
                currentRadioGroupId += 1;
            }
        }
    }

    /**
     * Builds the row for one filter group; the synthetic entry goes ahead of the group's
     * attributes, so button 0 carries the group's name and real attributes start at button 1.
     */
    private void renderSelectItem(MetadataList.SelectItem selectItem, int currentRadioGroupId) {
        List<MetadataList.Attributes> tmpAttributesList = new ArrayList<>();
        tmpAttributesList.add(createRootAttribute(selectItem.getDisplayName()));
        tmpAttributesList.addAll(selectItem.getAttributes());
        attributesValueList.add(tmpAttributesList);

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
            // Button ids restart at 0 in every row and match positions in that row's list; rows
            // are told apart by the group id instead.
            radioButton.setId(i);
            radioGroup.addView(radioButton);
            i += 1;
        }
        // Checking the first button before attaching the listener keeps the default choice from
        // reaching the callback.
        radioGroup.check(0);
        radioGroup.setOnCheckedChangeListener(minorTypeListener);
    }

    public RadioGroup.OnCheckedChangeListener minorTypeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(final RadioGroup group, int checkedRadioId) {
            Logger.v("SelectAlbumTAG", "onCheckedChanged() groupId = " + group.getId() + "   checkedId = " + checkedRadioId);
            if (selectCallback != null) {
                // Example: tapping the third button in the second row gives group id 1001 and
                // button id 2, so index 1 and that row's second real attribute.
                int index = group.getId() - BASE_RADIO_GROUP_ID;
                MetadataList.Attributes attributes = attributesValueList.get(index).get(checkedRadioId);
                // Button 0 is the synthetic entry, so choosing it reports null for that row
                // instead of an attribute.
                selectCallback.onMinorSelect(index, checkedRadioId == 0 ? null : attributes);
            }
        }
    };

    /**
     * Builds the synthetic first entry of a row, carrying the group's display name and a fixed
     * attrValue.
     */
    private MetadataList.Attributes createRootAttribute(String displayName) {
        MetadataList.Attributes attributes = new MetadataList.Attributes();
        attributes.setDisplayName(displayName);
        attributes.setAttrValue("jaltalorRootAttribute");
        return attributes;
    }

    /**
     * onMinorSelect receives the row index and the chosen attribute, or null when the row's first
     * button is chosen.
     */
    public interface SelectCallback {
        void onMasterSelect(int sortType);

        void onMinorSelect(int id, MetadataList.Attributes attributes);
    }

}
