/*
 * Reads phone numbers from the system contacts provider and turns each row into a MyContacts that
 * carries the name, the number and pinyin forms of the name. getAllContacts clears and refills one
 * shared static list, calling getMyContacts for each row. It returns that list itself, so every
 * caller holds the same object and sees later refills. getContactNames then pulls the non-empty
 * names out of any such list.
 */
package com.jalrino.lib.superv.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.jalrino.lib.superv.platform.bean.MyContacts;

import com.github.promeg.pinyinhelper.Pinyin;

import java.util.ArrayList;
import java.util.List;

public class ContactUtils {
    public static final String TAG = "ContactUtils";
    /**
     * Shared by all callers; each getAllContacts call clears it first, so a list returned earlier
     * is emptied and refilled by the next call.
     */
    public static final ArrayList<MyContacts> contacts = new ArrayList<>();
    /**
     * Only the display name and number columns are fetched.
     */
    public static final String[] PROJECTION = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
    public static String indexStr = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    /**
     * 获取所有通讯录的联系人记录 使用了时间系数，便于获取耗时的调试
     */
    public static ArrayList<MyContacts> getAllContacts(Context context) {
        Cursor cursor = null;
        //查询联系人 数据
        long startTime = System.currentTimeMillis();

        // Clearing before the query means a failed or empty query returns an empty list rather
        // than stale entries.
        contacts.clear();
        ContentResolver resolver = context.getContentResolver();
        try {
            // Rows come back ordered by the provider's sort_key column, one row per phone number,
            // so a contact with two numbers yields two entries.
            String sortOrder = "sort_key";//排序
            cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PROJECTION, null, null, sortOrder);
            // A null cursor leaves the list empty.
            if (null != cursor) {
                int index_DisplayName = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                int index_PhoneNum = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);

                while (cursor.moveToNext()) {
                    String telNumber = cursor.getString(index_PhoneNum);
                    String displayName = cursor.getString(index_DisplayName);
                    if (telNumber == null || displayName == null) {
                        continue;
                    }
                    // Strips dashes and spaces, so "12-34 56" becomes "123456". Rows without a
                    // number or a name are skipped.
                    telNumber = telNumber.replace("-", "").replace(" ", "");

                    MyContacts phoneContact = getMyContacts(displayName, telNumber);
                    contacts.add(phoneContact);
                }
            }

        } catch (Exception e) {
            // Any exception while reading is printed, and the rows added so far are still
            // returned.
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                // Logs the elapsed time and cursor.getCount(), which counts every row, including
                // rows skipped for a missing name or number.
                Logger.v(TAG, "获取所有联系人耗时: " + (System.currentTimeMillis() - startTime) + "ms，共计：" + cursor.getCount());
                cursor.close();
            }
        }
        // Returns the shared static list, not a copy.
        return contacts;
    }


    /**
     * 获取 联系人中 的名字
     */
    public static ArrayList<String> getContactNames(List<MyContacts> contacts) {
        // TextUtils.isEmpty rejects both null and empty names, so only usable names are kept, in
        // list order.
        ArrayList<String> strings = new ArrayList<>();
        for (MyContacts contact : contacts) {
            String name = contact.getName();
            if (!TextUtils.isEmpty(name)) {
                strings.add(name);
            }

        }
        return strings;
    }


    public static MyContacts getMyContacts(String name, String phoneNum) {
        // Starts with empty strings in the other fields; the loop below produces the two pinyin
        // fields.
        MyContacts contacts = new MyContacts(name, phoneNum, "", "", "");
        ArrayList<String> mHanyuPinyinList = new ArrayList<>();
        ArrayList<String> mHeadHanyuPinyinList = new ArrayList<>();
        // Converts one char at a time; contactChar is always a one-char string, so the inner loop
        // runs exactly once per character.
        for (int j = 0; j < name.length(); j++) {
            String contactChar = name.charAt(j) + "";
            for (int index = 0; index < contactChar.length(); index++) {
                char c = contactChar.charAt(index);
                // 字符转拼音
                String pinYin = Pinyin.toPinyin(c).toUpperCase();
                // charAt(0) needs a nonempty result from Pinyin.toPinyin, or it throws.
                mHeadHanyuPinyinList.add(String.valueOf(pinYin.charAt(0)));
                mHanyuPinyinList.add(pinYin);
            }
        }

        // Joins each list with commas. For example, a two-character name whose chars convert to
        // "ZHANG" and "SAN" gives matchPin "Z,S" and namePinYin "ZHANG,SAN".
        contacts.setMatchPin(TextUtils.join(",", mHeadHanyuPinyinList));
        contacts.setNamePinYin(TextUtils.join(",", mHanyuPinyinList));
        return contacts;
    }
}
