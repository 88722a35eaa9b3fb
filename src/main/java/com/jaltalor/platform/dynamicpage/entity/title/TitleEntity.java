/*
 * Section title row reporting OTHER_TITLE, with left and right text and icons copied from a
 * CardBean. A click fills the model with a card analytics event and resolves the jump from the
 * bean's more-jump type and value. A second constructor builds a placeholder title with no bean.
 */
package com.jaltalor.platform.dynamicpage.entity.title;

import com.jaltalor.platform.dynamicpage.EventCollection;
import com.jaltalor.platform.dynamicpage.ServiceJumpType;
import com.jaltalor.platform.dynamicpage.adapter.ChannelAdapter;
import com.jaltalor.platform.dynamicpage.entity.ClickableResult;
import com.jaltalor.platform.dynamicpage.entity.ItemClickModel;
import com.jaltalor.platform.http.bean.dynamicpage.CardBean;
import com.jaltalor.platform.ui.base.adapter.BaseStyle;

public class TitleEntity extends ClickableResult<CardBean> implements BaseStyle {
    /**
     * Marker string that the placeholder constructor puts in leftImageUrl.
     */
    public static final String NULL_ICON = "NullIcon";
    public String leftText;
    public String leftImageUrl;
    public String rightText;
    public String rightImageUrl;

    public TitleEntity(CardBean cardBean) {
        super(cardBean);
        this.leftText = cardBean.getTitle();
        this.leftImageUrl = cardBean.getTitleIconPath();
        this.rightText = cardBean.getMoreTitle();
        this.rightImageUrl = cardBean.getMoreTitleIconPath();
    }

    //不带点击的标题，用于站位。
    public TitleEntity(String leftText) {
        // Passes a null source; rightText and rightImageUrl stay null.
        super(null);
        this.leftText = leftText;
        leftImageUrl = NULL_ICON;
    }

    @Override
    public int getStyleType() {
        return ChannelAdapter.Style.OTHER_TITLE;
    }

    @Override
    public void parseItemClickModel(ItemClickModel itemClickModel, CardBean sourceSort) {
        // A null bean returns without touching the model, so no event or jump is set.
        if (sourceSort == null) {
            return;
        }
        EventCollection.Impl impl = new EventCollection.Impl();
        impl.setEventType(EventCollection.EVENT_TYPE_CARD);
        impl.setUiId(sourceSort.getId());
        impl.setUiTitle(sourceSort.getTitle());
        // The more-jump value serves as both the event's resource id and the link value.
        impl.setResourceId(sourceSort.getMoreJumpValue());
        impl.setResourceName(null);
        impl.setResourceType(sourceSort.getMoreJumpType());
        itemClickModel.setEventCollection(impl);
        ServiceJumpType.parseLocalLink(itemClickModel, sourceSort.getTitle(), sourceSort.getMoreJumpType(), sourceSort.getMoreJumpValue(), sourceSort.getLinkSupplierId(), sourceSort.getLinkOriginId(), sourceSort.getSubjectType());
    }
}
