/*
 * Builds a small list card from a ChipImageBean, copying its title, description, image, label code
 * and icon flag. Clicks are resolved with the bean's own jump fields through
 * ServiceJumpType.parseLocalLink, and the label comes from CardEntity's lookup.
 */
package com.jaltalor.platform.dynamicpage.entity.card;

import com.jaltalor.platform.dynamicpage.EventCollection;
import com.jaltalor.platform.dynamicpage.ServiceJumpType;
import com.jaltalor.platform.dynamicpage.adapter.ChannelAdapter;
import com.jaltalor.platform.dynamicpage.entity.ClickableResult;
import com.jaltalor.platform.dynamicpage.entity.ItemClickModel;
import com.jaltalor.platform.http.bean.dynamicpage.ChipImageBean;
import com.jaltalor.platform.ui.base.adapter.BaseStyle;

public class L_Small_1 extends ClickableResult<ChipImageBean> implements BaseStyle {
    public L_Small_1(ChipImageBean chipImageBean) {
        super(chipImageBean);
        // Requires a non-null bean. The isShowIcon = true initializer declared below still runs
        // right after super() and before this body, so the value from showIcon() is the one kept.
        title = chipImageBean.getTitle();
        desc = chipImageBean.getDescription();
        imgUrl = chipImageBean.getIconPath();
        // The label code is the album type, as in CardEntity.parseToCard.
        jumpType = chipImageBean.getAlbumType();
        isShowIcon = chipImageBean.showIcon();
    }

    public boolean isShowIcon = true;
    public String title;
    public String desc;
    public String imgUrl;
    public int jumpType;

    /**
     * Gives 0 when the bean hides the icon; otherwise the album type picks the label, for example
     * 23 gives jaltalor_jingpin_lable.
     */
    public int getLabelResId() {
        if (isShowIcon) {
            return CardEntity.getLabelResId(jumpType);
        }
        return 0;
    }

    @Override
    public int getStyleType() {
        return ChannelAdapter.Style.CARD_L_SMALL_1;
    }

    @Override
    public void parseItemClickModel(ItemClickModel itemClickModel, ChipImageBean chipImageBean) {
        EventCollection.Impl eventCollection = new EventCollection.Impl();
        eventCollection.setEventType(EventCollection.EVENT_TYPE_CARD);
        eventCollection.setUiId(chipImageBean.getId());
        eventCollection.setUiTitle(chipImageBean.getTitle());
        eventCollection.setResourceId(chipImageBean.getJumpValue());
        eventCollection.setResourceName(null);
        eventCollection.setResourceType(chipImageBean.getJumpType());
        itemClickModel.setEventCollection(eventCollection);

        ServiceJumpType.parseLocalLink(itemClickModel,
                chipImageBean.getTitle(),
                chipImageBean.getJumpType(),
                chipImageBean.getJumpValue(),
                chipImageBean.getLinkSupplierId(),
                chipImageBean.getLinkOriginId(),
                chipImageBean.getSubjectType());
    }
}
