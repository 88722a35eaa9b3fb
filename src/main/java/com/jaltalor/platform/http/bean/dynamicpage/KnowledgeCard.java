/*
 * Describes a knowledge card: its title, image, industry and status, plus a list of CardAudios
 * entries. Each CardAudios item carries a primary link made of linkType, linkValue,
 * linkSupplierId, linkOriginId and linkAudioUrl. It also holds a separate set of more-link fields,
 * with a sort value and its own status and industry. Only CardAudios implements LinkOriginIdType,
 * so the card itself cannot be passed where that interface is expected. ChannelTop.Content holds
 * one card per response.
 */
package com.jaltalor.platform.http.bean.dynamicpage;

import com.jaltalor.platform.utils.type.LinkOriginIdType;

import java.util.List;

public class KnowledgeCard {
    public String id;
    public String title;
    public String moreTitle;
    public String imgId;
    public String imgPath;
    /**
     * Kept as a String here, while CardAudios stores industryId as an int, so comparing a card
     * with its audios needs a conversion.
     */
    public String industryId;
    /**
     * Plain int with no interpretation in this class; it is 0 when never set.
     */
    public int status;
    /**
     * Null until set; the setter stores the given list reference and the getter returns that same
     * reference.
     */
    public List<CardAudios> apiKnowledgeCardAudios;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getMoreTitle() {
        return moreTitle;
    }

    public String getImgId() {
        return imgId;
    }

    public String getImgPath() {
        return imgPath;
    }

    public String getIndustryId() {
        return industryId;
    }

    public int getStatus() {
        return status;
    }

    public List<CardAudios> getApiKnowledgeCardAudios() {
        return apiKnowledgeCardAudios;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMoreTitle(String moreTitle) {
        this.moreTitle = moreTitle;
    }

    public void setImgId(String imgId) {
        this.imgId = imgId;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public void setIndustryId(String industryId) {
        this.industryId = industryId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setApiKnowledgeCardAudios(List<CardAudios> apiKnowledgeCardAudios) {
        this.apiKnowledgeCardAudios = apiKnowledgeCardAudios;
    }


    /**
     * Non-static inner class, so each instance is tied to an enclosing KnowledgeCard; unlike the
     * dynamic-page entry classes it does not implement Serializable.
     */
    public class CardAudios implements LinkOriginIdType {
        public String id;
        public String cardId;
        public String title;
        public int linkType;
        public String linkValue;
        public String linkSupplierId;
        public String linkAudioUrl;
        /**
         * Held as a String, whereas linkType is an int, so the two link kinds cannot be compared
         * without converting one of them.
         */
        public String moreLinkType;
        public String moreLinkValue;
        /**
         * Ordering key stored as a long; this class only holds it, and ordering the audio list by
         * it is left to the reader of the list.
         */
        public long sort;
        public int status;
        public int industryId;
        /**
         * Returned through the LinkOriginIdType interface; moreLinkOriginId is a separate value
         * belonging to the more-link.
         */
        public String linkOriginId;
        public String moreLinkSupplierId;
        public String moreLinkOriginId;

        public String getId() {
            return id;
        }

        public String getCardId() {
            return cardId;
        }

        public String getTitle() {
            return title;
        }

        public int getLinkType() {
            return linkType;
        }

        public String getLinkValue() {
            return linkValue;
        }

        public String getLinkSupplierId() {
            return linkSupplierId;
        }

        public String getLinkAudioUrl() {
            return linkAudioUrl;
        }

        public String getMoreLinkType() {
            return moreLinkType;
        }

        public String getMoreLinkValue() {
            return moreLinkValue;
        }

        public long getSort() {
            return sort;
        }

        public int getStatus() {
            return status;
        }

        public int getIndustryId() {
            return industryId;
        }

        @Override
        public String getLinkOriginId() {
            return linkOriginId;
        }

        public String getMoreLinkSupplierId() {
            return moreLinkSupplierId;
        }

        public String getMoreLinkOriginId() {
            return moreLinkOriginId;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setCardId(String cardId) {
            this.cardId = cardId;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setLinkType(int linkType) {
            this.linkType = linkType;
        }

        public void setLinkValue(String linkValue) {
            this.linkValue = linkValue;
        }

        public void setLinkAudioUrl(String linkAudioUrl) {
            this.linkAudioUrl = linkAudioUrl;
        }

        public void setMoreLinkType(String moreLinkType) {
            this.moreLinkType = moreLinkType;
        }

        public void setMoreLinkValue(String moreLinkValue) {
            this.moreLinkValue = moreLinkValue;
        }

        public void setSort(long sort) {
            this.sort = sort;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setIndustryId(int industryId) {
            this.industryId = industryId;
        }

        public void setMoreLinkSupplierId(String moreLinkSupplierId) {
            this.moreLinkSupplierId = moreLinkSupplierId;
        }

        public void setMoreLinkOriginId(String moreLinkOriginId) {
            this.moreLinkOriginId = moreLinkOriginId;
        }
    }
}
