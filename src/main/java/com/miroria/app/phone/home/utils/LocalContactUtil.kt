/*
 * Keeps a contact list as one JSON string under the LOCALCONTACTUTIL key in the default SPUtils
 * store, and offers lookup, search, save, edit and delete over it. Every method reads and parses
 * the whole stored list again, and the writing methods serialize the whole list back, so there is
 * no in-memory copy to keep in step. saveContact and deleteContact match by AddPhoneBean equality,
 * while editContact matches by id.
 */
package com.miroria.app.phone.home.utils

import android.text.TextUtils
import com.github.promeg.pinyinhelper.Pinyin
import com.google.gson.reflect.TypeToken
import com.miroria.app.phone.home.common.bean.AddPhoneBean
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils

object LocalContactUtil {

    fun getContactList(): List<AddPhoneBean> {
        val local =
            SPUtils.getInstance().getString("LOCALCONTACTUTIL","")
        // Missing or empty storage, or JSON that parses to null, yields a new empty list rather
        // than null.
        if (!TextUtils.isEmpty(local)){
            val arrayListType = object : TypeToken<List<AddPhoneBean>>() {}.type
            val localContactList = GsonUtils.fromJson<List<AddPhoneBean>>(local, arrayListType)
            if (localContactList!=null){
                return localContactList
            }
        }
        return  ArrayList()
    }

    /*
    * 根据搜索名称返回联系人列表
    */
    fun getLocalContactByNames(name:String):List<AddPhoneBean>{
        val lists = ArrayList<AddPhoneBean>()
        // The query is converted once here; each contact name is converted the same way inside the
        // loop.
        val replaceString = PinYin.getReplaceString(name)
        val local =
            SPUtils.getInstance().getString("LOCALCONTACTUTIL","")
        if (!TextUtils.isEmpty(local)){
            val arrayListType = object : TypeToken<List<AddPhoneBean>>() {}.type
            val localContactList = GsonUtils.fromJson<ArrayList<AddPhoneBean>>(local, arrayListType) as ArrayList<AddPhoneBean>
            localContactList.let { resultLists->
                for (localMemberUser in resultLists){
                    val contactName = localMemberUser.name!!
                    // The query must contain the whole contact name, ignoring case; failing that,
                    // the converted query must contain the converted name.
                    if (name.contains(contactName,true)){
                        lists.add(localMemberUser)
                    }  else{
                        val contactNamePinYin = PinYin.getReplaceString(localMemberUser.name)
                        if (replaceString.contains(contactNamePinYin,true)){
                            lists.add(localMemberUser)
                        }
                    }
                }
            }
        }
        return lists
    }

    /*
    * 根据拼音或者名称搜索出列表
    */
    fun getMatchContactList(name:String?):List<AddPhoneBean>?{
        if (name != null) {
            val lists = ArrayList<AddPhoneBean>()
            val pinyinList = ArrayList<String>()
            var index = 0
            val len = name.length
            // Converts the query one character at a time; the inner loop always runs once because
            // str holds a single character.
            while (index < len) {
                val str = name[index].toString() + ""
                var subIndex = 0
                val sublen = str.length
                while (subIndex < sublen) {
                    val pinyinStr = Pinyin.toPinyin(str[subIndex])
                        .toUpperCase()
                    pinyinList.add(pinyinStr)
                    subIndex++
                }
                index++
            }
            // Joined with commas, so a two-character query whose characters convert to X and Y
            // becomes X,Y, and a contact's namePinYin must contain that text, ignoring case.
            val input = TextUtils.join(",", pinyinList)
            val contacts =  getContactList()
            // Returns null when the query is null or nothing is stored, but an empty list when
            // contacts exist and none match.
            if (!contacts.isNullOrEmpty()){
                for (contact in contacts){
                    val namePinYin = contact.namePinYin
                    if (namePinYin.contains(input,true) ||
                        contact.name.equals(name)){
                        lists.add(contact)
                    }
                }
                return lists
            }
        }
        return null
    }

    fun saveContact(addPhoneBean: AddPhoneBean){
        var localContactList : ArrayList<AddPhoneBean>?
        val local =
        SPUtils.getInstance().getString("LOCALCONTACTUTIL","")
        if (!TextUtils.isEmpty(local)){
            val arrayListType = object : TypeToken<List<AddPhoneBean>>() {}.type
            localContactList = GsonUtils.fromJson<ArrayList<AddPhoneBean>>(local, arrayListType) as ArrayList<AddPhoneBean>
            localContactList.let {
                // Replaces every stored entry equal to the new bean, by AddPhoneBean equality,
                // with the new bean; otherwise appends it.
                if (localContactList!!.contains(addPhoneBean)){
                    localContactList!!.forEachIndexed { index,phoneBean->
                        if (addPhoneBean == phoneBean){
                            localContactList!!.set(index, addPhoneBean)
                        }
                    }
                }else{
                    localContactList!!.add(addPhoneBean)
                }
            }
        }else{
            // With nothing stored yet, the list starts with just this contact.
            localContactList = ArrayList()
            localContactList!!.add(addPhoneBean)
        }

        // Rewrites the whole list under the same key, replacing the previous JSON.
        SPUtils.getInstance().put("LOCALCONTACTUTIL", GsonUtils.toJson(localContactList))
    }

    fun editContact(id: Long, modifyPhoneBean: AddPhoneBean){
        var localContactList : ArrayList<AddPhoneBean>? = null
        val local =
            SPUtils.getInstance().getString("LOCALCONTACTUTIL","")
        if (!TextUtils.isEmpty(local)){
            val arrayListType = object : TypeToken<List<AddPhoneBean>>() {}.type
            localContactList = GsonUtils.fromJson<ArrayList<AddPhoneBean>>(local, arrayListType) as ArrayList<AddPhoneBean>
            localContactList?.forEachIndexed { index, addPhoneBean ->
                if (id.toString() == addPhoneBean.id.toString()){
                    localContactList!!.set(index,modifyPhoneBean)
                }
            }
        }

        // Writes only when something was stored; with empty storage the edit is dropped and
        // nothing is saved.
        localContactList?.let { list->
            SPUtils.getInstance().put("LOCALCONTACTUTIL", GsonUtils.toJson(list))
        }
    }

    fun deleteContact(phoneNumber: String,name: String):Boolean{
        val local =
            SPUtils.getInstance().getString("LOCALCONTACTUTIL","")

        if (TextUtils.isEmpty(local)){
            return false
        }
        // A probe bean carrying only name and number; whether it matches a stored entry depends on
        // AddPhoneBean equality.
        val addPhoneBean = AddPhoneBean()
        addPhoneBean.name = name
        addPhoneBean.number = phoneNumber
        val arrayListType = object : TypeToken<List<AddPhoneBean>>() {}.type
        val localContactList = GsonUtils.fromJson<ArrayList<AddPhoneBean>>(local, arrayListType) as ArrayList<AddPhoneBean>
        val iterator = localContactList.iterator()
        while (iterator.hasNext()){
            val oldbean = iterator.next()
            // Only the first matching entry is removed, and the list is saved before returning
            // true; false means nothing was stored or nothing matched.
            if (addPhoneBean == oldbean){
                iterator.remove()
                SPUtils.getInstance().put("LOCALCONTACTUTIL", GsonUtils.toJson(localContactList))
                return true
            }
        }
       return false
    }

}
