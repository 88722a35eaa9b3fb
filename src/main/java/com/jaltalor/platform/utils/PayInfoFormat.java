/*
 * Turns album payment data into display values: a label icon, a price line with an optional
 * struck-through original price, and the price unit. PayStatus combines the album's paid, VIP-free
 * and VIP-exclusive flags with the user's VIP and purchase state, and its methods decide which buy
 * options to show. Only the first entry of the album's price-type list is ever read. VIP
 * availability depends on TemporaryProperty.hasAuthVIP and UserManager.isVipUser.
 */
package com.jaltalor.platform.utils;

import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.text.style.TextAppearanceSpan;

import com.jaltalor.platform.R;
import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.http.bean.xmlyres.album.AlbumPriceTypeDetail;
import com.jaltalor.platform.user.UserManager;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 付款信息工具类
 */
public class PayInfoFormat {

    /**
     * Free albums get 0, meaning no label. The VIP label appears only when the album is VIP-free
     * and the VIP auth flag is on, and isVipExclusive yields the same resource either way. Every
     * other paid album gets the jingpin label.
     */
    public static int parseAlbumLabel(boolean isPaid, boolean isVipFree, boolean isVipExclusive) {
        if (!isPaid) {
            return 0;
        }
        if (isVipFree && TemporaryProperty.getInstance(AppInstance.sApplication).hasAuthVIP()) {
            if (isVipExclusive) {
                return R.mipmap.jaltalor_vip_label;
            }
            return R.mipmap.jaltalor_vip_label;
        }
        return R.mipmap.jaltalor_jingpin_lable;
    }

    public static int parseAlbumLabel(Album album) {
        // A null album is treated like a free one and returns 0.
        if (album == null) {
            return 0;
        }
        return parseAlbumLabel(album.isPaid(), album.isVipFree(), album.isVipExclusive());
    }

    /**
     * 格式化价格
     */
    public static String formatPrice(float price) {
        // "#.##" keeps at most two decimals and drops trailing zeros, so 9.90f gives "9.9" and
        // 10.0f gives "10".
        DecimalFormat df = new DecimalFormat("#.##");
        double finalWeight;
        finalWeight = (double) price;
        String finalWeightStr;
        finalWeightStr = df.format(finalWeight);
        return finalWeightStr;
    }

    /**
     * 格式化价格单位
     */
    public static String getPriceUnit(AlbumPriceTypeDetail priceTypeDetail) {
        // A null priceTypeDetail throws here. A null unit returns null so that callers append
        // nothing. Otherwise the unit "喜点" is shown as "元".
        String priceUnit = priceTypeDetail.getPriceUnit();
        if (priceUnit == null) {
            return null;
        }
        return priceUnit.replace("喜点", "元");
    }

    /**
     * 格式化专辑显示价格
     */
    public static CharSequence parseAlbumPrice(Album album) {
        // 专辑无价格
        if (album.getPriceTypeInfos() == null || album.getPriceTypeInfos().isEmpty()) {
            // This case returns a plain String rather than a spannable.
            return "无价格";
        }
        AlbumPriceTypeDetail priceTypeDetail = album.getPriceTypeInfos().get(0);
        StringBuilder sb = new StringBuilder();
        // Price type 2 is labelled as a whole-album purchase; any other type gets the plain "购买".
        sb.append(priceTypeDetail.getPriceType() == 2 ? "购买专辑" : "购买");
        sb.append(" | ");
        sb.append(formatPrice(priceTypeDetail.getDiscountedPrice()));
        String priceUnit = getPriceUnit(priceTypeDetail);
        if (priceUnit != null) {
            sb.append(priceUnit);
        }
        final int spanStart;
        // 存在折扣
        if (priceTypeDetail.getPrice() - priceTypeDetail.getDiscountedPrice() > 0.01F) {
            sb.append("   ");
            // The span starts after the three spaces, so they are not struck through. Text always
            // precedes this point, so spanStart is positive here and 0 can mean "no discount".
            spanStart = sb.length();
            sb.append("原价: ");
            sb.append(formatPrice(priceTypeDetail.getPrice()));
            if (priceUnit != null) {
                sb.append(priceUnit);
            }
        } else {
            spanStart = 0;
        }
        SpannableStringBuilder spannableString = new SpannableStringBuilder(sb);
        if (spanStart > 0) {
            // The original price is drawn at 12dp in translucent white, with alpha 0xBB.
            TextAppearanceSpan sourcePriceColorSpan = new TextAppearanceSpan(null, Typeface.NORMAL, CommonUtils.dpToPx(12), ColorStateList.valueOf(0xBBFFFFFF), null);
            spannableString.setSpan(sourcePriceColorSpan, spanStart, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
            spannableString.setSpan(strikethroughSpan, spanStart, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * 返回当前专辑是否是单次收费的音频（请确保是付费专辑）
     */
    public static boolean isPayAudio(Album album) {
        // The album counts as per-track pay when its first price type is 1; a null or empty list
        // gives false, and a null album throws.
        List<AlbumPriceTypeDetail> priceTypeDetails = album.getPriceTypeInfos();
        // 非专辑列表
        return priceTypeDetails != null && !priceTypeDetails.isEmpty() && priceTypeDetails.get(0).getPriceType() == 1;
    }

    /**
     * 获取购买状态
     */
    public static PayStatus getPayStatus(Album album, boolean isBoughtUser) {
        // The status is a snapshot taken now; later changes to VIP or purchase state need a new
        // PayStatus.
        return new PayStatus(album, isBoughtUser);
    }

    /**
     * 购买状态类
     */
    public static class PayStatus {

        public boolean supportVip;
        public boolean supportBought;
        public boolean singleAudioPay;
        public boolean isVipUser;
        public boolean isBoughtUser;

        public PayStatus(Album album, boolean isBoughtUser) {
            // VIP is offered for paid VIP-free albums, but it is withdrawn when neither the VIP
            // auth flag nor the user's VIP status holds. Buying is offered for paid albums that
            // are not VIP-exclusive.
            supportVip = album.isPaid() && album.isVipFree();
            if (!TemporaryProperty.getInstance(AppInstance.sApplication).hasAuthVIP()&&!UserManager.isVipUser())
                supportVip = false;
            supportBought = album.isPaid() && !album.isVipExclusive();
            singleAudioPay = supportBought && isPayAudio(album);
            isVipUser = UserManager.isVipUser();
            this.isBoughtUser = isBoughtUser;
        }

        /**
         * 单独存在购买支持类型
         */
        public boolean isSingleChoice() {
            // XOR: true when exactly one of VIP or purchase is supported.
            return supportVip ^ supportBought;
        }

        /**
         * 单独存在购买选项
         */
        public boolean existBought() {
            // Neither option gives false. If VIP is supported and the user already is VIP, the
            // result is false even when buying is supported. Otherwise, when buying is supported,
            // per-track pay always shows it and album purchase shows it only if not yet bought.
            // VIP-only for a non-VIP user gives true.
            if (!supportVip && !supportBought) {
                return false;
            }

            boolean existBought = false;
            if (supportVip) {
                if (isVipUser) {
                    return false;
                }
                existBought = true;
            }
            if (supportBought) {
                if (singleAudioPay) {
                    return true;

                }
                if (!isBoughtUser) {
                    return true;
                }
                return false;
            }
            return existBought;
        }

        /**
         * 单独存在vip支持
         */
        public boolean isSupportVip() {
            return supportVip;
        }

        /**
         * VIP免费可看
         */
        public boolean isVipFree() {
            // The album is free to play only when VIP is supported and the user is VIP.
            return supportVip && isVipUser;
        }

        /**
         * 单独存在单集购买支持
         */
        public boolean isSupportBought() {
            return supportBought;
        }

        /**
         * 单集购买
         */
        public boolean isSingleAudioPay() {
            return singleAudioPay;
        }
    }
}
