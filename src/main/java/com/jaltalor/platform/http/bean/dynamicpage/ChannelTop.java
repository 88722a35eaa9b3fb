/*
 * Models a channel-page response as plain data holders: ChannelTop carries a status code, a
 * message and a Content payload, and hasSuccess decides success from the code alone. Content
 * groups one Channel, one KnowledgeCard and lists of BannerList and NavigationList entries. The
 * two entry classes hold the same link and payment fields and implement the shared type
 * interfaces. Callers can therefore ask any entry for its link origin id, subject type and album
 * classification without knowing which list it came from. All fields are public, so they can be
 * filled either directly or through the setters.
 */
package com.jaltalor.platform.http.bean.dynamicpage;

import com.jaltalor.platform.http.bean.ResultState;
import com.jaltalor.platform.utils.type.AlbumCardType;
import com.jaltalor.platform.utils.type.ImageType;
import com.jaltalor.platform.utils.type.LinkOriginIdType;
import com.jaltalor.platform.utils.type.SubjectType;

import java.io.Serializable;
import java.util.List;

public class ChannelTop implements ResultState{


    /**
     * Status code of the response, compared by hasSuccess against 10000; any other value,
     * including the default 0 of an object never filled, counts as failure.
     */
    public int code;
    public String msg;
    /**
     * Payload, which stays null unless set; hasSuccess does not look at it, so a successful code
     * does not by itself guarantee a result to read.
     */
    public Content result;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Content getResult() {
        return result;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setResult(Content result) {
        this.result = result;
    }

    @Override
    public boolean hasSuccess() {
        // Only the exact value 10000 passes, and msg plays no part in the decision.
        return code == 10000;
    }



    /**
     * Non-static inner class, so creating one in code needs an enclosing ChannelTop instance; its
     * list fields stay null until set rather than empty.
     */
    public class Content{
        public Channel channel;
        public KnowledgeCard knowledgeCard;
        public List<BannerList> bannerList;
        public List<NavigationList> navigationList;

        public Channel getChannel() {
            return channel;
        }

        public KnowledgeCard getKnowledgeCard() {
            return knowledgeCard;
        }

        public List<BannerList> getBannerList() {
            return bannerList;
        }

        public List<NavigationList> getNavigationList() {
            return navigationList;
        }

        public void setChannel(Channel channel) {
            this.channel = channel;
        }

        public void setKnowledgeCard(KnowledgeCard knowledgeCard) {
            this.knowledgeCard = knowledgeCard;
        }

        public void setBannerList(List<BannerList> bannerList) {
            this.bannerList = bannerList;
        }

        public void setNavigationList(List<NavigationList> navigationList) {
            this.navigationList = navigationList;
        }
    }

    /**
     * One banner entry; getImgUrl returns imgPath, so the ImageType view and getImgPath always
     * give the same string.
     */
    public class BannerList implements Serializable, ImageType, LinkOriginIdType, SubjectType, AlbumCardType {
        public String id;
        public String name;
        public String value;
        public String imgPath;
        public int linkType;
        public String linkSupplierId;
        public String linkOriginId;
        public String supplierCode;
        public int subjectType;
        /**
         * isPaid and isVip are read only by isFreeOrPayAlbum and getAlbumType, where they refine
         * the decision that linkType starts.
         */
        public int isPaid;
        public int isVip;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        public String getImgPath() {
            return imgPath;
        }

        @Override
        public String getImgUrl() {
            return imgPath;
        }

        public int getLinkType() {
            return linkType;
        }

        public String getLinkSupplierId() {
            return linkSupplierId;
        }

        @Override
        public String getLinkOriginId() {
            return linkOriginId;
        }

        public String getSupplierCode() {
            return supplierCode;
        }

        @Override
        public int getSubjectType() {
            return subjectType;
        }

        @Override
        public boolean isFreeOrPayAlbum() {
            // linkType 23 counts as an album whatever isPaid holds, while linkType 2 needs isPaid
            // 1, 2 or 3. So linkType 2 with isPaid 0 or 4 gives false, as does any other linkType.
            if (linkType == 23) {
                return true;
            } else if (linkType == 2){
                if (isPaid == 1 || isPaid == 2 || isPaid == 3) {
                    return true;
                }
            }
            return false;
        }

        /**
         * linkType 23 gives 8961 when isVip is 1, else 23. linkType 2 gives 8961 for isPaid 2 or
         * 3 and 23 for isPaid 1. Every other combination returns -1, for example linkType 2 with
         * isPaid 0.
         */
        @Override
        public int getAlbumType() {
            if (linkType == 23) {
                if (isVip == 1)
                    return 8961;
                return 23;
            } else if (linkType == 2){
                if (isPaid == 2 || isPaid == 3) {
                    return 8961;
                }
                if (isPaid == 1) {
                    return 23;
                }
            }
            return -1;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public void setImgPath(String imgPath) {
            this.imgPath = imgPath;
        }

        public void setLinkType(int linkType) {
            this.linkType = linkType;
        }

        public void setLinkSupplierId(String linkSupplierId) {
            this.linkSupplierId = linkSupplierId;
        }

        public void setLinkOriginId(String linkOriginId) {
            this.linkOriginId = linkOriginId;
        }

        public void setSupplierCode(String supplierCode) {
            this.supplierCode = supplierCode;
        }

        public void setSubjectType(int subjectType) {
            this.subjectType = subjectType;
        }
    }

    /**
     * Navigation entry with the same fields as BannerList but without ImageType, so it offers
     * getImgPath but no getImgUrl.
     */
    public class NavigationList implements Serializable, LinkOriginIdType, SubjectType, AlbumCardType{
        public String id;
        public String name;
        public String value;
        public String imgPath;
        public int linkType;
        public String linkSupplierId;
        public String linkOriginId;
        public String supplierCode;
        public int subjectType;
        public int isPaid;
        public int isVip;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        public String getImgPath() {
            return imgPath;
        }


        public int getLinkType() {
            return linkType;
        }

        public String getLinkSupplierId() {
            return linkSupplierId;
        }

        @Override
        public String getLinkOriginId() {
            return linkOriginId;
        }

        public String getSupplierCode() {
            return supplierCode;
        }

        @Override
        public int getSubjectType() {
            return subjectType;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public void setImgPath(String imgPath) {
            this.imgPath = imgPath;
        }

        public void setLinkType(int linkType) {
            this.linkType = linkType;
        }

        public void setLinkSupplierId(String linkSupplierId) {
            this.linkSupplierId = linkSupplierId;
        }

        public void setLinkOriginId(String linkOriginId) {
            this.linkOriginId = linkOriginId;
        }

        public void setSupplierCode(String supplierCode) {
            this.supplierCode = supplierCode;
        }

        public void setSubjectType(int subjectType) {
            this.subjectType = subjectType;
        }

        @Override
        public int getAlbumType() {
            // linkType 23 gives 8961 when isVip is 1 and 23 otherwise, for example isVip 0 gives
            // 23.
            if (linkType == 23) {
                if (isVip == 1)
                    return 8961;
                return 23;
            } else if (linkType == 2){
                // Unlike BannerList, only isPaid 2 maps to 8961 here, so linkType 2 with isPaid 3
                // falls through to -1.
                if (isPaid == 2) {
                    return 8961;
                }
                if (isPaid == 1) {
                    return 23;
                }
            }
            return -1;
        }

        @Override
        public boolean isFreeOrPayAlbum() {
            if (linkType == 23) {
                return true;
            } else if (linkType == 2){
                // Only isPaid 1 or 2 count for linkType 2, so isPaid 3 gives false here while
                // BannerList gives true. Within this class every case that returns true also gets
                // a non-negative album type: linkType 23 gives 23 or 8961, and isPaid 1 or 2 gives
                // 23 or 8961.
                if (isPaid == 1 || isPaid == 2) {
                    return true;
                }
            }
            return false;
        }
    }
}
