/*
 * Builds display cards with a title, description, image, play count and corner label from several
 * server record types, and decides what a click on each leads to. The constructor path keeps a
 * ChipImageBean as source and resolves clicks with the base parseItemClickModel. The other
 * factories wrap no bean and return anonymous subclasses that capture their record and build the
 * click model from it. Either way, ClickableResult builds that model on first request. A null
 * record yields the shared EMPTY card, and the jumpType field feeds getLabelResId.
 */
package com.jaltalor.platform.dynamicpage.entity.card;

import com.jaltalor.platform.R;
import com.jaltalor.platform.dynamicpage.EventCollection;
import com.jaltalor.platform.dynamicpage.LocalLink;
import com.jaltalor.platform.dynamicpage.ServiceJumpType;
import com.jaltalor.platform.dynamicpage.entity.ClickableResult;
import com.jaltalor.platform.dynamicpage.entity.ItemClickModel;
import com.jaltalor.platform.http.bean.dynamicpage.ChipImageBean;
import com.jaltalor.platform.http.bean.net.dynpage.GetSubject;
import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.utils.AppInstance;
import com.jaltalor.platform.utils.CommonUtils;
import com.jaltalor.platform.utils.ResUnitUtils;
import com.jaltalor.platform.utils.TemporaryProperty;

public class CardEntity extends ClickableResult<ChipImageBean> {
    /**
     * Shared card returned by every factory here for a null record. It has no source, so its click
     * model carries only a null extra and no event.
     */
    public static final CardEntity EMPTY;

    static {
        EMPTY = new CardEntity(null);
    }

    public String title;
    public String desc;
    public String imgUrl;
    public String playCount;
    /**
     * Drives the corner label through getLabelResId. It holds the bean's album type in
     * parseToCard(ChipImageBean) but the link type in the album factories.
     */
    public int jumpType;
    public boolean isShowIcon = true;

    /**
     * Maps a label code to a mipmap id. 23 gives jaltalor_jingpin_lable, 8962 gives
     * jaltalor_jingpin_vip_label, and 8961 gives jaltalor_vip_label when the stored state shows
     * VIP authorization and jaltalor_jingpin_lable otherwise. Any other code gives 0.
     */
    public static final int getLabelResId(int jumpType) {
        if (jumpType == 23) {
            return R.mipmap.jaltalor_jingpin_lable;
        }
        if (jumpType == 8961) {
            if (TemporaryProperty.getInstance(AppInstance.sApplication).hasAuthVIP()) {
                return R.mipmap.jaltalor_vip_label;
            } else {
                return R.mipmap.jaltalor_jingpin_lable;
            }
        }
        if (jumpType == 8962) {
            return R.mipmap.jaltalor_jingpin_vip_label;
        }
        return 0;
    }

    /**
     * Free albums give 2. Paid albums give 8961 when they are VIP-free and TemporaryProperty for
     * the running application shows VIP authorization, and 23 otherwise. Example: a paid, VIP-free
     * album with no authorization gives 23.
     */
    public static int parseAlbumJumpType(boolean isPaid, boolean isVipFree, boolean hasAuthVIP) {
        if (!isPaid) {
            return 2;
        }
        if (isVipFree && TemporaryProperty.getInstance(AppInstance.sApplication).hasAuthVIP()) {
            return 8961;
        }
        return 23;
    }

    public static int parseAlbumJumpType(GetSubject.Albums albums) {
        return parseAlbumJumpType(albums.isPaid(), albums.isVipFree(), true);
    }

    /**
     * Fills a card from a ChipImageBean and keeps the bean as source, so clicks go through the
     * base parseItemClickModel below.
     */
    public static CardEntity parseToCard(ChipImageBean chipImageBean) {
        if (chipImageBean == null) return EMPTY;
        CardEntity cardEntity = new CardEntity(chipImageBean);
        cardEntity.title = chipImageBean.getTitle();
        cardEntity.desc = chipImageBean.getDescription();
        // Play count is parsed from the left-bottom title only for album jumps; other jump types
        // leave playCount null.
        if (chipImageBean.getJumpType() == ServiceJumpType.JumpType.ALBUM) {
            long pc = CommonUtils.getSafeLong(chipImageBean.getLeftBottomTitle());
            cardEntity.playCount = ResUnitUtils.parsePlayCount(pc);
        }
        // The label code comes from the album type, not the jump type.
        cardEntity.jumpType = chipImageBean.getAlbumType();
        cardEntity.imgUrl = chipImageBean.getIconPath();
        cardEntity.isShowIcon = chipImageBean.showIcon();
        return cardEntity;
    }

    public static CardEntity parseToCard(final GetSubject.Entity entity) {
        if (entity == null) return EMPTY;
        // Wraps no bean; the subclass captures the entity and builds the click from it. jumpType
        // stays 0, so getLabelResId returns 0.
        CardEntity cardEntity = new CardEntity(null) {
            @Override
            public void parseItemClickModel(ItemClickModel itemClickModel, ChipImageBean chipImageBean) {
                itemClickModel.setExtra(entity);
                int jumpType;
                switch (entity.getType()) {
                    // Any type other than 1 or 2 falls through to case 0 and links as subject
                    // audio; the raw type is also passed on as the subject type.
                    default:
                    case 0:
                        jumpType = LocalLink.SUBJECT_AUDIO;
                        break;
                    case 1:
                        jumpType = LocalLink.SUBJECT_ALBUM;
                        break;
                    case 2:
                        jumpType = LocalLink.SUBJECT_PAY_ALBUM;
                        break;
                }
                ServiceJumpType.parseLocalLink(itemClickModel,
                        entity.getName(),
                        jumpType,
                        entity.getId(),
                        null,
                        null,
                        entity.getType());
            }
        };
        cardEntity.title = entity.getSubheading();
        cardEntity.desc = entity.getDescription();
        cardEntity.imgUrl = entity.getImgUrl();
        return cardEntity;
    }

    public static CardEntity parseToCardForGuessLike(final Album album) {
        if (album == null) return EMPTY;
        // One value serves as both link type and label code. A paid, VIP-free album for an
        // authorized user gives 8961, which links with that type and picks the VIP label; a free
        // album gives 2, which links as 2 and gives label 0.
        final int jumpType = parseAlbumJumpType(album.isPaid(), album.isVipFree(), album.isVipExclusive());

        CardEntity cardEntity = new CardEntity(null) {
            @Override
            public void parseItemClickModel(ItemClickModel itemClickModel, ChipImageBean chipImageBean) {
                // Replaces the null extra set by getItemClickModel with the album.
                itemClickModel.setExtra(album);
                EventCollection.Impl eventCollection = new EventCollection.Impl();
                eventCollection.setEventType(EventCollection.EVENT_TYPE_GUESS_LIKE);
                eventCollection.setUiTitle(album.getAlbumTitle());
                itemClickModel.setEventCollection(eventCollection);

                // The link value is null; the album is identified by the fixed supplier id and its
                // numeric id as a string.
                ServiceJumpType.parseLocalLink(itemClickModel,
                        album.getAlbumTitle(),
                        jumpType,
                        null,
                        ServiceJumpType.SUPPLIER_ID_XIMALAYA,
                        String.valueOf(album.getId()),
                        0);
            }
        };
        cardEntity.title = album.getAlbumTitle();
        cardEntity.playCount = ResUnitUtils.parsePlayCount(album.getPlayCount());
        cardEntity.imgUrl = album.getValidCover();
        cardEntity.jumpType = jumpType;
        return cardEntity;
    }

    public static CardEntity parseToCardForRecommendModule(final GetSubject.Albums albums) {
        if (albums == null) return EMPTY;
        // Uses the one-argument overload, so the record's paid and VIP-free flags and the stored
        // authorization state decide.
        final int jumpType = parseAlbumJumpType(albums);

        CardEntity cardEntity = new CardEntity(null) {
            @Override
            public void parseItemClickModel(ItemClickModel itemClickModel, ChipImageBean chipImageBean) {
                itemClickModel.setExtra(albums);
                EventCollection.Impl eventCollection = new EventCollection.Impl();
                eventCollection.setEventType(EventCollection.EVENT_TYPE_RECOMMEND);
                eventCollection.setUiTitle(albums.getName());
                itemClickModel.setEventCollection(eventCollection);

                ServiceJumpType.parseLocalLink(itemClickModel,
                        albums.getName(),
                        jumpType,
                        null,
                        ServiceJumpType.SUPPLIER_ID_XIMALAYA,
                        albums.getOriginId(),
                        0);
            }
        };
        cardEntity.title = albums.getName();
        cardEntity.desc = albums.getDescription();
        cardEntity.imgUrl = albums.getImgUrl();
        cardEntity.jumpType = jumpType;
        return cardEntity;
    }

    public static CardEntity parseToCardForRecommendModule(final GetSubject.PayAlbum albums) {
        if (albums == null) return EMPTY;
        // Paid albums are fixed at 23, which links as 23 and shows jaltalor_jingpin_lable while
        // isShowIcon keeps its default of true.
        final int jumpType = 23;

        CardEntity cardEntity = new CardEntity(null) {
            @Override
            public void parseItemClickModel(ItemClickModel itemClickModel, ChipImageBean chipImageBean) {
                itemClickModel.setExtra(albums);
                EventCollection.Impl eventCollection = new EventCollection.Impl();
                eventCollection.setEventType(EventCollection.EVENT_TYPE_RECOMMEND);
                eventCollection.setUiTitle(albums.getTitle());
                itemClickModel.setEventCollection(eventCollection);

                ServiceJumpType.parseLocalLink(itemClickModel,
                        albums.getTitle(),
                        jumpType,
                        null,
                        ServiceJumpType.SUPPLIER_ID_XIMALAYA,
                        albums.getAlbumId(),
                        0);
            }
        };
        cardEntity.title = albums.getTitle();
        cardEntity.desc = albums.getDescription();
        cardEntity.imgUrl = albums.getImgPath();
        cardEntity.jumpType = jumpType;
        return cardEntity;
    }

    public static CardEntity parseToCardForRecommendModule(final GetSubject.Audio audio) {
        if (audio == null) return EMPTY;
        // Audio cards link as subject audio with the origin category id as value. jumpType and
        // playCount stay unset, so the label is 0.
        CardEntity cardEntity = new CardEntity(null) {
            @Override
            public void parseItemClickModel(ItemClickModel itemClickModel, ChipImageBean chipImageBean) {
                itemClickModel.setExtra(audio);
                EventCollection.Impl eventCollection = new EventCollection.Impl();
                eventCollection.setEventType(EventCollection.EVENT_TYPE_RECOMMEND);
                eventCollection.setUiTitle(audio.getName());
                itemClickModel.setEventCollection(eventCollection);

                ServiceJumpType.parseLocalLink(itemClickModel,
                        audio.getName(),
                        LocalLink.SUBJECT_AUDIO,
                        audio.getOriginCategoryId(),
                        null,
                        null,
                        0);
            }
        };
        cardEntity.title = audio.getName();
        cardEntity.desc = audio.getDescription();
        cardEntity.imgUrl = audio.getImgUrl();
        return cardEntity;
    }

    /**
     * A null bean is accepted; the base parseItemClickModel then returns without adding an event
     * or link.
     */
    public CardEntity(ChipImageBean chipImageBean) {
        super(chipImageBean);
    }

    @Override
    public int getStyleType() {
        return 0;
    }

    /**
     * Gives 0 when the bean asked to hide the icon; otherwise it delegates to the static lookup.
     */
    public int getLabelResId() {
        if (isShowIcon) {
            return getLabelResId(jumpType);
        }
        return 0;
    }

    @Override
    public void parseItemClickModel(ItemClickModel itemClickModel, ChipImageBean chipImageBean) {
        // Covers EMPTY and any other card built with a null bean that does not override this
        // method.
        if (chipImageBean == null) return;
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
