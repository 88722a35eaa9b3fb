/*
 * Builds a large list card showing a title, description, image, play count and episode count,
 * either from a ChipImageBean through the constructor or from an Album through
 * parseAlbumForMoreModule. The bean path keeps the bean as source and resolves clicks with the
 * base parseItemClickModel. The album path wraps nothing and returns an anonymous subclass that
 * links to the album. Labels reuse CardEntity's lookup.
 */
package com.jaltalor.platform.dynamicpage.entity.card;

import com.jaltalor.platform.dynamicpage.EventCollection;
import com.jaltalor.platform.dynamicpage.ServiceJumpType;
import com.jaltalor.platform.dynamicpage.adapter.ChannelAdapter;
import com.jaltalor.platform.dynamicpage.entity.ClickableResult;
import com.jaltalor.platform.dynamicpage.entity.ItemClickModel;
import com.jaltalor.platform.http.bean.dynamicpage.ChipImageBean;
import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.ui.base.adapter.BaseStyle;
import com.jaltalor.platform.utils.CommonUtils;
import com.jaltalor.platform.utils.ResUnitUtils;

public class L_Big_1 extends ClickableResult<ChipImageBean> implements BaseStyle {

    public String title;
    public String desc;
    public String imgUrl;
    public String playCount;
    public String episodeCount;
    public int jumpType;
    public boolean isShowIcon = true;

    public L_Big_1(ChipImageBean chipImageBean) {
        super(chipImageBean);
        // A null bean leaves every field at its default; the album factory relies on this and
        // fills the fields itself.
        if(chipImageBean == null) return;
        title = chipImageBean.getTitle();
        desc = chipImageBean.getDescription();
        imgUrl = chipImageBean.getIconPath();
        // Play count is parsed from the left-bottom title for every bean, not only for album jumps
        // as in CardEntity.
        playCount = ResUnitUtils.parsePlayCount(CommonUtils.getSafeLong(chipImageBean.getLeftBottomTitle()));
        // Episode text is the parsed right-bottom title followed by 集.
        episodeCount = CommonUtils.getSafeInteger(chipImageBean.getRightBottomTitle()) + "集";
        jumpType = chipImageBean.getAlbumType();
        isShowIcon = chipImageBean.showIcon();
    }

    /**
     * There is no null check: a null album throws at the first field read below, unlike
     * CardEntity's factories, which return EMPTY.
     */
    public static L_Big_1 parseAlbumForMoreModule(final Album album) {
        // jumpType stays 0 and isShowIcon stays true, so getLabelResId returns 0 for these cards.
        L_Big_1 lbig1 = new L_Big_1(null) {
            @Override
            public void parseItemClickModel(ItemClickModel itemClickModel, ChipImageBean chipImageBean) {
                itemClickModel.setExtra(album);
                EventCollection.Impl eventCollection = new EventCollection.Impl();
                eventCollection.setEventType(EventCollection.EVENT_TYPE_MORE);
                eventCollection.setUiTitle(album.getAlbumTitle());
                itemClickModel.setEventCollection(eventCollection);

                ServiceJumpType.parseLocalLink(itemClickModel,
                        album.getAlbumTitle(),
                        ServiceJumpType.JumpType.ALBUM,
                        null,
                        ServiceJumpType.SUPPLIER_ID_XIMALAYA, String.valueOf(album.getId()),
                        0);
            }
        };
        lbig1.title = album.getAlbumTitle();
        lbig1.desc = album.getRecommendReason();
        lbig1.imgUrl = album.getMiddleCover();
        lbig1.playCount = ResUnitUtils.parsePlayCount(album.getPlayCount());
        // Example: 30 included tracks gives "30集".
        lbig1.episodeCount = album.getIncludeTrackCount() + "集";
        return lbig1;
    }

    public int getLabelResId() {
        if (isShowIcon) {
            return CardEntity.getLabelResId(jumpType);
        }
        return 0;
    }

    @Override
    public int getStyleType() {
        return ChannelAdapter.Style.CARD_L_BIG_1;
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
