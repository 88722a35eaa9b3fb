/*
 * Stores a list of AddCommonBean as one JSON string in SPUtils under a single key. Each operation
 * reads and parses the whole list, changes it, and writes all of it back. Which entries count as
 * the same is decided by AddCommonBean's equals.
 */
package com.miroria.app.phone.home.utils

import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.miroria.app.phone.home.common.bean.AddCommonBean
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils

object CommonAddresstUtil {
    private val COMMONADDRESS = "COMMONADDRESS"
    /**
     * Returns a new empty list when nothing is stored or the JSON parses to null, so callers never
     * get null.
     */
    fun  getCommonAddressList(): List<AddCommonBean> {
        val addressListJson = SPUtils.getInstance().getString(COMMONADDRESS, "")
        if (!TextUtils.isEmpty(addressListJson)) {
            val type = object : TypeToken<List<AddCommonBean?>?>() {}.type
            val list = GsonUtils.fromJson(addressListJson, type) as List<AddCommonBean>?
            if (list != null) return list
        }
        return  ArrayList()
    }



    fun saveContact(addCommonBean: AddCommonBean) {
        val addressListJson = SPUtils.getInstance().getString(COMMONADDRESS, "")
        val addressList: MutableList<AddCommonBean>
        if (!TextUtils.isEmpty(addressListJson)) {
            val type = object : TypeToken<List<AddCommonBean?>?>() {}.type
            // Gson builds an ArrayList for a List type, so this cast gives a list that can be
            // changed in place.
            addressList = GsonUtils.fromJson(addressListJson, type) as ArrayList<AddCommonBean>
            if (addressList.contains(addCommonBean)) {
                //如果包含这个就覆盖一下
                for ((index, value) in addressList.withIndex()) {
                    if (addCommonBean == value) {
                        addressList[index] = addCommonBean
                    }
                }
            } else {
                addressList.add(addCommonBean)
            }
        } else {
            addressList = ArrayList()
            addressList.add(addCommonBean)
        }
        SPUtils.getInstance().put(
            COMMONADDRESS,
            GsonUtils.toJson(addressList)
        )
    }

    //删除联系人
    fun deleteContact(startName:String,stopName:String): Boolean {
        val addressListJson = SPUtils.getInstance().getString(COMMONADDRESS, "")
        if (TextUtils.isEmpty(addressListJson)) {
            return false
        }
        // The probe bean has only the start and stop names set, so whether it matches a stored
        // entry depends on how equals treats the other fields.
        val commonBean = AddCommonBean()
        commonBean.setStartName(startName)
        commonBean.setStopName(stopName)

        val type = object : TypeToken<List<AddCommonBean?>?>() {}.type
        val  addressList = GsonUtils.fromJson(addressListJson, type) as ArrayList<AddCommonBean>

        val iterator: MutableIterator<AddCommonBean> = addressList.iterator()
        // Only the first matching entry is removed. If none matches, the method returns false and
        // does not write. For example, for [A, B, B] with a probe equal to B, it writes [A, B] and
        // returns true.
        while (true) {
            var info: AddCommonBean?
            do {
                if (!iterator.hasNext()) {
                    return false
                }
                info = iterator.next()
            } while (commonBean != info)
            iterator.remove()
            break
        }
        SPUtils.getInstance().put(
            COMMONADDRESS,
            GsonUtils.toJson(addressList)
        )
        return true
    }
}
