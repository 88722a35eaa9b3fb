/*
 * Turns a resource's type, link and supplier fields into the link type, value and title of an
 * ItemClickModel. parseLocalLink branches on resourceType, and only the ALBUM branch also depends
 * on supplierId, through parseAlbum. Every branch writes all three fields, and callDefault is the
 * shared fallback that copies the inputs through unchanged.
 */
package com.jaltalor.platform.dynamicpage;

import com.jaltalor.platform.dynamicpage.entity.ItemClickModel;

public class ServiceJumpType {
    /**
     * parseAlbum compares supplierId against this string to pick the album link type.
     */
    public static final String SUPPLIER_ID_XIMALAYA = "100008";

    /**
     * These codes are matched against resourceType. CUSTOM_PAGE_ALL_SUBJECT is the only String
     * member here, so it cannot take part in those int comparisons.
     */
    public interface JumpType {
        int MUSIC = 1;
        int ALBUM = 2;
        int SUBJECT = 4;
        int URL = 7;
        int H5_URL = 8;
        int CHANNEL = 9;
        int PAY_ALBUM = 23;
        int USER_CUSTOM = 18;
        int LISTEN_LIST_ALBUM = 27;//听单专辑
        int LISTEN_LIST_TRACK = 28;//听单音频
        int ALBUM_CATEGORY = 12;//专辑分类
        int SUBJECT_CATEGORY = 14;//专题分类
        int PAY_ALBUM_CATEGORY = 26;//付费专辑分类
        String CUSTOM_PAGE_ALL_SUBJECT = "allSubjectCategory";//自定义页面 全部专题页面

        int EXT_VIP_ALBUM = 0x2301; //VIP喜马拉雅专辑
        int EXT_VIP_PAY_ALBUM = 0x2302;//VIP喜马拉雅付费专辑
    }

    /**
     * Changes the ItemClickModel that is passed in and returns that same object. For example,
     * resourceType 23 (PAY_ALBUM) gives linkType 23 with supplierAlbumId as the value rather than
     * link, and resourceType 8 gives linkType LocalLink.URL (2817) with link as the value.
     */
    public static ItemClickModel parseLocalLink(ItemClickModel itemClickModel, String resourceName, int resourceType, String link, String supplierId, String supplierAlbumId, int jumpType) {
        if (resourceType == JumpType.ALBUM) {
            parseAlbum(itemClickModel, resourceName, resourceType, link, supplierId, supplierAlbumId);
        } else if (resourceType == JumpType.SUBJECT) {
            itemClickModel.setLinkType(JumpType.SUBJECT);
            itemClickModel.setValue(link);
            itemClickModel.setTitle(resourceName);
        } else if (resourceType == JumpType.PAY_ALBUM) {
            itemClickModel.setLinkType(JumpType.PAY_ALBUM);
            itemClickModel.setValue(supplierAlbumId);
            itemClickModel.setTitle(resourceName);
        } else if (resourceType == JumpType.PAY_ALBUM_CATEGORY) {
            itemClickModel.setLinkType(JumpType.PAY_ALBUM_CATEGORY);
            itemClickModel.setValue(supplierAlbumId);
            itemClickModel.setTitle(resourceName);
        } else if (resourceType == JumpType.URL || resourceType == JumpType.H5_URL){
            itemClickModel.setLinkType(LocalLink.URL);
            itemClickModel.setValue(link);
            itemClickModel.setTitle(resourceName);
        } else {
            itemClickModel.setLinkType(resourceType);
            itemClickModel.setValue(link);
            itemClickModel.setTitle(resourceName);
        }
        return itemClickModel;
    }

    public static void parseAlbum(ItemClickModel itemClickModel, String resourceName, int resourceType, String link, String supplierId, String supplierAlbumId) {
        // supplierId must be non-null, because a switch on a null String throws
        // NullPointerException.
        switch (supplierId) {
            // For this supplier the album is identified by supplierAlbumId, and link is ignored.
            case SUPPLIER_ID_XIMALAYA:
                itemClickModel.setLinkType(LocalLink.ALBUM_XIMALAYA);
                itemClickModel.setValue(supplierAlbumId);
                itemClickModel.setTitle(resourceName);
                break;
            // Any other supplier gives linkType equal to resourceType (2 when called from
            // parseLocalLink), with link as the value.
            default:
                //默认
                callDefault(itemClickModel, resourceName, resourceType, link);
                break;
        }
    }

    /**
     * The parameters come in the order title, linkType, value. parseAlbum passes resourceName,
     * resourceType and link in that order.
     */
    public static void callDefault(ItemClickModel itemClickModel, String title, int linkType, String value) {
        itemClickModel.setLinkType(linkType);
        itemClickModel.setValue(value);
        itemClickModel.setTitle(title);
    }

}
