/*
 * Adds, edits or deletes one local contact, and picks the mode from whether the starting Intent
 * carries an AddPhoneBean under CONTACT_EXTRA. initData reads that bean once: without it the
 * tvRight view is hidden and the screen adds; with it the name and number fields are filled and
 * tvRight becomes a delete button. The confirm button turns the trimmed field text into a fresh
 * bean through createContact. It then hands that bean to LocalContactUtil, either to save it or to
 * replace the contact with the old id, and closes so the list screen reloads in its onResume.
 */
package com.miroria.app.phone.home.modules.mine.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.github.promeg.pinyinhelper.Pinyin
import com.miroria.app.phone.home.R
import com.miroria.app.phone.home.common.bean.AddPhoneBean
import com.miroria.app.phone.home.common.ui.base.BaseActivity
import com.miroria.app.phone.home.utils.LocalContactUtil
import com.miroria.app.phone.home.view.ToolBar
import java.util.ArrayList

class EdContactPersonActivity : BaseActivity() {

    companion object{
        const val CONTACT_EXTRA = "contact_extra"
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ToolBar>(R.id.toolbar).centerTitle = getString(R.string.ed_person)
        findViewById<ToolBar>(R.id.toolbar).setLeftIconClickListener(object : ToolBar.LeftIconClickListener{
            override fun onClick(view: View?) {
                finish()
            }
        })
    }

    override fun bindLayout(): Int {
        return R.layout.activity_ed_contact_person
    }

    /**
     * Builds a bean whose namePinYin holds the upper-case pinyin of each character of name joined
     * by commas, and whose matchPin holds each first letter. For "张三", Pinyin.toPinyin gives ZHANG
     * and SAN, so namePinYin is "ZHANG,SAN" and matchPin is "Z,S". Each character adds one entry
     * to both lists, so both have name.length entries; no id is set here.
     */
    fun createContact(name: String, number: String): AddPhoneBean {
        val contact = AddPhoneBean()
        contact.name = name
        contact.number = number
        val fullPinyinList: ArrayList<String> = ArrayList()//全拼英文
        val initialList: ArrayList<String> = ArrayList()//简拼英文
        val length = name.length
        for (i in 0 until length) {
            // item is the single character as a String, so the inner loop runs once per character.
            val item = name[i].toString() + ""
            val itemLength = item.length
            for (j in 0 until itemLength) {
                val s = Pinyin.toPinyin(item[j])
                fullPinyinList.add(s.toUpperCase())
                initialList.add(s.toUpperCase()[0].toString())
            }
        }
        contact.matchPin = TextUtils.join(",", initialList)
        contact.namePinYin = TextUtils.join(",", fullPinyinList)
        return contact
    }

    override fun initData() {
        val addPhoneBean: AddPhoneBean? = if(intent?.extras != null) {
            // as? yields null when the extra is missing or not an AddPhoneBean, and null selects
            // add mode.
            intent.extras!![CONTACT_EXTRA] as? AddPhoneBean
        }else{
            null
        }

        if (addPhoneBean == null){
            findViewById<TextView>(com.miroria.app.home.R.id.tvRight).visibility = View.GONE
        }


        if (addPhoneBean != null){
            findViewById<EditText>(R.id.ed_name).setText(addPhoneBean.name.toString())
            findViewById<EditText>(R.id.ed_phone_num).setText(addPhoneBean.number.toString())

            findViewById<TextView>(com.miroria.app.home.R.id.tvRight).text = getString(R.string.text_delete)
            findViewById<TextView>(com.miroria.app.home.R.id.tvRight).visibility = View.VISIBLE
        }

        findViewById<TextView>(R.id.tv_determine).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {

                // Both fields must be non-blank after trimming; otherwise a toast is shown and the
                // screen stays open.
                if (findViewById<EditText>(R.id.ed_name).text.toString().trim().isNotEmpty()
                    && findViewById<EditText>(R.id.ed_phone_num).text.toString().trim().isNotEmpty()){
                    //保存
                    val addPhone = createContact(
                        findViewById<EditText>(R.id.ed_name).text.toString().trim(),
                        findViewById<EditText>(R.id.ed_phone_num).text.toString().trim()
                    )
                    if (addPhoneBean == null) {
                        // Only new contacts get an id here, taken from System.nanoTime(); an edit
                        // passes the original bean's id as a separate argument, since
                        // createContact sets no id.
                        addPhone.id = System.nanoTime()
                        LocalContactUtil.saveContact(addPhone)
                    } else {
                        LocalContactUtil.editContact(addPhoneBean.id, addPhone)
                    }

                    finish()

                }else{
                    ToastUtils.showLong("请输入正确的联系人")
                }

            }
        })

        findViewById<ToolBar>(R.id.toolbar).setRightTextClickListener(object : ToolBar.RightTextClickListener{
            override fun onClick(view: View?) {
                // Passes the number and then the name as currently typed in the fields, not the
                // bean's id; the screen closes only when LocalContactUtil reports true.
                if (LocalContactUtil.deleteContact(findViewById<EditText>(R.id.ed_phone_num).text.toString().trim(),
                        findViewById<EditText>(R.id.ed_name).text.toString().trim())){
                    ToastUtils.showShort("删除成功")
                    finish()
                }else{
                    ToastUtils.showShort("删除失败")
                }
            }
        })

    }
}
