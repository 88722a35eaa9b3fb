/*
 * Turns a list of value lists into stacked rows of single-choice buttons and reports each pick to
 * a callback. renderItem stores the list in attributesValueList and calls initMinorSelection,
 * which adds one horizontally scrolling RadioGroup per inner list through renderSelectItem and
 * then a grey divider. Each group's id is BASE_RADIO_GROUP_ID plus its row index, and each
 * button's id is its index in that row, so minorTypeListener can map a change back into
 * attributesValueList.
 */
package com.jaltalor.platform.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.base.adapter.ItemRender;
import com.jaltalor.platform.dynamicpage.view.BaseView;
import com.jaltalor.platform.utils.CommonUtils;
import com.jaltalor.platform.utils.Logger;

import java.util.List;

public class SelectSubjectAlbumTypeView extends BaseView implements ItemRender<List<List<String>>> {

    /**
     * 基础的id，方子选项group 序号
     */
    public static final int BASE_RADIO_GROUP_ID = 1000;
    /**
     * Holds, in order, one scroll row per inner list and then the divider; having any children is
     * what stops initMinorSelection from building the rows a second time.
     */
    public LinearLayout layoutAlbumTypeViewRoot;

    /**
     * Last rendered data, read by minorTypeListener; group index and button id index into it, so
     * it must match the buttons currently shown.
     */
    public List<List<String>> attributesValueList;

    public SelectSubjectAlbumTypeView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jaltalor_view_subject_album_type;
    }

    @Override
    public void initView() {
        layoutAlbumTypeViewRoot = findViewById(R.id.layout_album_type_view_root);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void renderItem(int position, List<List<String>> attributesValueList) {
        // Rows built for a different list are dropped so that they are rebuilt for this one, and
        // the listener always indexes the most recently rendered list.
        if (this.attributesValueList != null && !this.attributesValueList.equals(attributesValueList)) {
            // equals compares list contents, so rendering an equal list keeps the existing buttons
            // and their checked state.
            layoutAlbumTypeViewRoot.removeAllViews();
        }
        this.attributesValueList = attributesValueList;
        initMinorSelection(attributesValueList);
    }

    private void initMinorSelection(List<List<String>> attributesValueList) {
        Logger.v("SelectAlbumTAG", "initMinorSelection()");
        // Rows are built only once per list and only while the root is visible. A later renderItem
        // with different data clears the old buttons first.
        if (layoutAlbumTypeViewRoot.getVisibility() != VISIBLE || (layoutAlbumTypeViewRoot.getChildCount() > 0)) {
            return;
        }
        // An empty list adds nothing, not even the divider, so the root stays empty and a later
        // render can still build rows.
        if (attributesValueList.isEmpty()) {
            return;
        }
        // The first row gets id 1000, the second 1001, and so on; minorTypeListener subtracts
        // BASE_RADIO_GROUP_ID to get the row index back.
        int groupId = BASE_RADIO_GROUP_ID;
        for (List<String> valueList : attributesValueList) {
            renderSelectItem(valueList, groupId);
            groupId++;
        }

        // A 7dp light-grey bar, added after the loop so it is the root's last child, below every
        // row.
        View view = new View(getContext());
        view.setBackgroundColor(0xFFEEEEEE);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(7)));
        layoutAlbumTypeViewRoot.addView(view);
    }

    /**
     * 渲染单个的选项
     * @param valueList 当前选项下的所有值
     * @param groupId 组ID
     */
    private void renderSelectItem(List<String> valueList, int groupId) {
        HorizontalScrollView hsvSelectView = new HorizontalScrollView(getContext());
        // With its scroll bar hidden, the row still scrolls sideways when its buttons are wider
        // than the screen.
        hsvSelectView.setHorizontalScrollBarEnabled(false);
        hsvSelectView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layoutAlbumTypeViewRoot.addView(hsvSelectView);

        RadioGroup radioGroup = new RadioGroup(getContext());
        radioGroup.setPadding(CommonUtils.dpToPx(20), CommonUtils.dpToPx(5), CommonUtils.dpToPx(20), CommonUtils.dpToPx(5));
        radioGroup.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        radioGroup.setOrientation(RadioGroup.HORIZONTAL);
        radioGroup.setId(groupId);
        hsvSelectView.addView(radioGroup);

        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = CommonUtils.dpToPx(5);
        int id = 0;
        for (String value : valueList) {
            // Inflated with no parent, so the layout's own params are dropped and replaced below;
            // the one layoutParams object, with its 5dp right margin, is shared by every button in
            // the row.
            RadioButton rbItem = (RadioButton) layoutInflater.inflate(R.layout.jaltalor_item_rb_select_subject_album_type, null);
            rbItem.setText(value);
            // Ids restart at 0 in every row, so a button's id equals its value's index in
            // valueList; for example the third value gets id 2.
            rbItem.setId(id);
            rbItem.setLayoutParams(layoutParams);
            radioGroup.addView(rbItem);
            id++;
        }
        // The first button is checked before the listener is attached, so this default selection
        // never reaches selectCallback.
        radioGroup.check(0);
        radioGroup.setOnCheckedChangeListener(minorTypeListener);
    }

    /**
     * 方子选项选择
     */
    public RadioGroup.OnCheckedChangeListener minorTypeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            Logger.v("SelectAlbumTAG", "onCheckedChanged() groupId = " + group.getId() + "   checkedId = " + checkedId);
            if (selectCallback != null) {
                // For example, group id 1001 and checkedId 2 give row 1 and the value
                // attributesValueList.get(1).get(2).
                int groupIndex = group.getId() - BASE_RADIO_GROUP_ID;
                String value = attributesValueList.get(groupIndex).get(checkedId);
                // Picking the first button in a row reports null rather than its text; any other
                // button reports its value.
                selectCallback.onMinorSelect(groupIndex, checkedId == 0 ? null : value);
            }
        }
    };

    /**
     * Null until setSelectCallback is called; while it is null, selection changes are only logged.
     */
    public SelectCallback selectCallback;

    public void setSelectCallback(SelectCallback selectCallback) {
        this.selectCallback = selectCallback;
    }

    public interface SelectCallback {
        /**
         * 子项选项选中
         *
         * @param groupIndex 组序号
         * @param value      选中的值
         */
        void onMinorSelect(int groupIndex, String value);
    }
}
