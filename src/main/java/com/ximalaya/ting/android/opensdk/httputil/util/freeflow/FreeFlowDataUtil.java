/*
 * Reads and writes the free-flow settings: token, party id, order status and the day it was last
 * updated, IMSI, phone number, proxy server and chosen mobile type. In the main process each
 * getter reads SharedPreferencesUtil directly. In any other process it queries
 * FreeFlowReadSPContentProvider with a type and key and reads the cursor_value column, so key
 * names must match on both sides. Every remove and save method writes SharedPreferencesUtil in
 * whichever process calls it. getInstance keeps the first caller's application context and ignores
 * later context arguments.
 */
package com.ximalaya.ting.android.opensdk.httputil.util.freeflow;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.ximalaya.ting.android.opensdk.util.BaseUtil;
import com.ximalaya.ting.android.opensdk.util.SharedPreferencesUtil;

import java.util.Calendar;

/**
 * 处理免流数据的工具类.
 *
 */
public class FreeFlowDataUtil {
    public Context mContext;
    public static FreeFlowDataUtil instance;

    public FreeFlowDataUtil(Context context) {
        // Holding the application context keeps the long-lived singleton from retaining an
        // activity.
        mContext = context.getApplicationContext();
    }

    public static FreeFlowDataUtil getInstance(Context context) {
        if (instance == null) {
            instance = new FreeFlowDataUtil(context);
        }
        return instance;
    }

    /**
     * The selection args ask the provider for an int-typed key, for example
     * {"int","order_status"}. Returns 0 when the resolver is null, when no row comes back, or when
     * the query or read throws. The cursor is closed on every path.
     */
    private int getIntValueByContentProvider(String keyStr) {
        ContentResolver cr = mContext.getContentResolver();
        if (cr != null) {
            Cursor cursor = null;
            try {
                cursor = cr.query(FreeFlowReadSPContentProvider.freeFlowUri, null, "type=?&name=?", new String[]{"int", keyStr}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getInt(cursor.getColumnIndex("cursor_value"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return 0;
    }

    /**
     * String counterpart of the int lookup. It runs the same query with type "string" and returns
     * null instead of 0 on any miss or error.
     */
    private String getStringValueByContentProvider(String keyStr) {
        ContentResolver cr = mContext.getContentResolver();
        if (cr != null) {
            Cursor cursor = null;
            try {
                cursor = cr.query(FreeFlowReadSPContentProvider.freeFlowUri, null, "type=?&name=?", new String[]{"string", keyStr}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(cursor.getColumnIndex("cursor_value"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }

    public String getFreeFlowToken() {
        if (BaseUtil.isMainProcess(mContext)) {
            return SharedPreferencesUtil.getInstance(mContext)
                    .getString("token");
        }
        return getStringValueByContentProvider("token");
    }


    public String getFreePartyId() {
        if (BaseUtil.isMainProcess(mContext)) {
            return SharedPreferencesUtil.getInstance(mContext)
                    .getString("partyId");
        }
        return getStringValueByContentProvider("partyId");
    }

    /**
     * Defaults differ by process: the main process returns -1 when order_status is absent, while
     * other processes get 0 from the provider lookup on a miss.
     */
    public int getOrderStatus() {
        if (BaseUtil.isMainProcess(mContext)) {
            return SharedPreferencesUtil.getInstance(mContext)
                    .getInt("order_status", -1);
        }
        return getIntValueByContentProvider("order_status");
    }

    public String getSavedIMSI() {
        if (BaseUtil.isMainProcess(mContext)) {
            return SharedPreferencesUtil.getInstance(mContext)
                    .getString("phone_imsi");
        }
        return getStringValueByContentProvider("phone_imsi");
    }

    public String getSavedPhoneNumber() {
        if (BaseUtil.isMainProcess(mContext)) {
            return SharedPreferencesUtil.getInstance(mContext)
                    .getString("phone_number");
        }
        return getStringValueByContentProvider("phone_number");
    }

    public String getSavedProxyServer() {
        if (BaseUtil.isMainProcess(mContext)) {
            return SharedPreferencesUtil.getInstance(mContext)
                    .getString("proxy_server");
        }
        return getStringValueByContentProvider("proxy_server");
    }

    /**
     * The main process defaults to 3, while other processes get 0 when the provider has no value.
     */
    public int getChooseMobileType() {
        if (BaseUtil.isMainProcess(mContext)) {
            return SharedPreferencesUtil.getInstance(mContext)
                    .getInt("choose_mobile_type", 3);
        }
        return getIntValueByContentProvider("choose_mobile_type");
    }

    public String getSavedUpdateOrderStatusDate() {
        if (BaseUtil.isMainProcess(mContext)) {
            return SharedPreferencesUtil.getInstance(mContext)
                    .getString("update_order_status");
        }
        return getStringValueByContentProvider("update_order_status");
    }

    /**
     * Token and party id are always cleared together.
     */
    public void removeToken() {
        SharedPreferencesUtil.getInstance(mContext).removeByKey("token");
        SharedPreferencesUtil.getInstance(mContext).removeByKey("partyId");
    }

    public void removeOrderStatus() {
        SharedPreferencesUtil.getInstance(mContext).removeByKey("order_status");
    }

    public void removeSavedIMSI() {
        SharedPreferencesUtil.getInstance(mContext).removeByKey("phone_imsi");
    }

    public void removeSavedPhoneNumber() {
        SharedPreferencesUtil.getInstance(mContext).removeByKey("phone_number");
    }

    public void removeUpdateOrderStatusDate() {
        SharedPreferencesUtil.getInstance(mContext).removeByKey("update_order_status");
    }

    public void removeChooseMobileType(){
        SharedPreferencesUtil.getInstance(mContext).removeByKey("choose_mobile_type");
    }

    /**
     * The int savers store any value, including negatives; only the string savers skip empty
     * input.
     */
    public void updateOrderStatus(int orderStatus) {
        SharedPreferencesUtil.getInstance(mContext).saveInt("order_status", orderStatus);
    }

    /**
     * A null or empty value is ignored rather than stored, so the string savers cannot blank a
     * key. Use the matching remove method instead.
     */
    public void saveIMSI(String imsi) {
        if (TextUtils.isEmpty(imsi)) return;
        SharedPreferencesUtil.getInstance(mContext).saveString("phone_imsi", imsi);
    }

    public void savePhoneNumber(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) return;
        SharedPreferencesUtil.getInstance(mContext).saveString("phone_number", phoneNumber);
    }

    public void saveProxyServer(String serverUrl) {
        if (TextUtils.isEmpty(serverUrl)) return;
        SharedPreferencesUtil.getInstance(mContext).saveString("proxy_server", serverUrl);
    }

    public void saveChooseMobileType(int mobileType) {
        SharedPreferencesUtil.getInstance(mContext).saveInt("choose_mobile_type", mobileType);
    }

    public void saveToken(String token) {
        if (TextUtils.isEmpty(token)) return;
        SharedPreferencesUtil.getInstance(mContext).saveString("token", token);
    }

    public void savePartyId(String partyId) {
        if (TextUtils.isEmpty(partyId)) return;
        SharedPreferencesUtil.getInstance(mContext).saveString("partyId", partyId);
    }

    /**
     * Joins the year, the 1-based month and the day with no zero padding. For example, month 3 and
     * day 7 append 37 after the four-digit year, so the stored string is 6 to 8 characters in the
     * default time zone.
     */
    public void saveUpdateOrderStatusDate() {
        Calendar calendar = Calendar.getInstance();
        String updateOrderStatusDate = "" + calendar.get(Calendar.YEAR) + (calendar.get(Calendar.MONTH) + 1) + calendar.get(Calendar.DAY_OF_MONTH);
        SharedPreferencesUtil.getInstance(mContext).saveString("update_order_status", updateOrderStatusDate);
    }
}
