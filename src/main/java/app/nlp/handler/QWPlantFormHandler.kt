/*
 * Sends recognized speech text to a remote NLP service and turns the reply into a BaseBean stored
 * under "2000". onEvent builds a signed parameter map from the text and posts it as JSON.
 * NetResultConsumer then hands the reply to handleResult, which parses it, runs
 * interceptSkillIntent and stores the bean. For CALL replies, filterContactsJson rewrites
 * data.call.contacts from the device's contacts by phone-number conditions, by a selection index
 * or by pinyin and name matching. nlpRunning lets onEvent send at most one request until reset
 * clears it.
 */
package app.nlp.handler

import android.Manifest
import android.content.pm.PackageManager
import android.text.TextUtils
import android.util.Log
import androidx.core.content.ContextCompat
import app.contacts.ApiKeys
import app.contacts.ApiServiceHolder
import net.beldelix.GsonHolder as JsonUtils
import app.network.signing.SchedulerTransformer
import app.speaker.net.NonceProvider
import com.jalrino.lib.superv.SuperV
import com.jalrino.lib.superv.platform.bean.BaseBean
import com.jalrino.lib.superv.platform.bean.MyContacts
import com.jalrino.lib.superv.util.ContactUtils
import com.jalrino.lib.superv.util.DataStorageFactory
import com.jalrino.lib.superv.util.Logger
import com.github.promeg.pinyinhelper.Pinyin
import com.google.gson.internal.LinkedTreeMap
import com.google.gson.reflect.TypeToken
import datapoint.handler.AbsPlantFormHandler
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.LinkedHashMap
import java.util.Locale
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject

class QWPlantFormHandler(plantFromCode:Int) : AbsPlantFormHandler(plantFromCode) {

    companion object {
        private const val TAG = "QWPlantFormHandlerImpl"
    }

    /**
     * Latest text taken from onEvent's first argument; reset clears it.
     */
    private var asrText: String? = ""

    /**
     * Set when a request is started and cleared only by reset or when the text is empty.
     */
    private var nlpRunning = false

    /**
     * The same "2000" is used as the storage key and as the code of beans built by handleResult.
     */
    override fun getPlantId(): String  = 2000.toString()

    override fun setPlantId(plantId: String) {

    }

    override fun start() {

    }

    /**
     * Also clears busy, so the next onEvent can send a new request.
     */
    override fun reset() {
        asrText = ""
        nlpRunning = false
        busy = false
    }

    override fun onEvent(vararg objects: Any) {
        // busy is cleared on every event, even one with no argument.
        busy = false
        Logger.d(TAG, "runTask() called 是否已经开始 nlp $nlpRunning")
        val asrTextValue = objects.getOrNull(0)
        if (asrTextValue != null){
            // as? String gives null for a non-String argument, and toString then turns that null
            // into the text "null".
            asrText = (asrTextValue as? String).toString()
            Logger.d(TAG, "runTask() called with: asrTextValue = $asrText")
            if (!nlpRunning){
                Logger.e(TAG, "startNlp() called 开始请求网络-asrText - $asrText")
                nlpRunning = true
                // nlpRunning is set first and rolled back here, so an empty text leaves the
                // handler ready for another attempt.
                if (TextUtils.isEmpty(asrText)) {
                    nlpRunning = false
                    return
                }
                val msg = asrText!!

                val params: MutableMap<String, Any> = LinkedHashMap()
                // The timestamp is System.nanoTime, a monotonic counter rather than wall-clock
                // time. uid and time feed both the signature and the body, so the values hashed
                // are the values sent.
                val time = System.nanoTime().toString()
                val uid = NonceProvider.nonce().toString()
                val appkey: String = ApiKeys.getServiceName()

                // verify = md5(secret + uid + timestamp)
                val local = ApiKeys.getAppSecret() + uid + time
                // The MD5 bytes become lowercase hex through hexDigest; if MD5 is unavailable,
                // verify is sent as an empty string.
                val secret: String = try {
                    val md = MessageDigest.getInstance("MD5")
                    md.update(local.toByteArray())
                    hexDigest(md)
                } catch (e: NoSuchAlgorithmException) {
                    e.printStackTrace()
                    ""
                }
                params["appkey"] = appkey
                params["msg"] = msg
                params["timestamp"] = time
                params["uid"] = uid
                params["verify"] = secret

                // The geo fields are added only when both latitude and longitude are non-empty.
                SuperV.params.latitude?.let {
                    if (!TextUtils.isEmpty(it) && !TextUtils.isEmpty(SuperV.params.longitude)) {
                        params["geo[lng]"] = SuperV.params.longitude.orEmpty()
                        params["geo[lat]"] = it
                    }
                }

                // All spaces are stripped from the serialized JSON, including those inside msg, so
                // "turn on" is sent as "turnon". Replies go to NetResultConsumer and errors to
                // PlantFormErrorConsumer.
                ApiServiceHolder.apiService.requestNlp(
                    RequestBody.create(
                        MediaType.parse("application/json"),
                        JsonUtils.toJson(params).replace(" ", "")
                    )
                )
                    .compose(SchedulerTransformer())
                    .subscribe(
                        NetResultConsumer<Any>(this),
                        PlantFormErrorConsumer
                    )
            }
        }
    }

    /**
     * MD5加密需要
     */
    private fun hexDigest(md: MessageDigest): String {
        // Each signed byte is mapped to 0..255 (for example -1 becomes 255) and written as two
        // lowercase hex digits, with a leading zero below 16, so 0x0A gives "0a" and a 16-byte MD5
        // digest gives 32 characters.
        val digest = md.digest()
        val digestStr = StringBuffer("")
        for (i in digest.indices) {
            var digesti = if (digest[i] < 0) digest[i] + 256 else digest[i].toInt()
            if (digesti < 16) {
                digestStr.append("0")
            }
            digestStr.append(Integer.toHexString(digesti))
        }
        return digestStr.toString()
    }

    /**
     * Missing ask, msg or service fields become empty strings. A body that isn't a JSON object
     * makes JSONObject throw, and the exception propagates to the caller, which is
     * NetResultConsumer when called from a request.
     */
    fun handleResult(json: String?) {
        Logger.d(TAG, "handlerResult() called with: json = $json")
        if (TextUtils.isEmpty(json)) {
            return
        }
        val dataJsonObject = JSONObject(json)
        val ask = if(dataJsonObject.has("ask")) dataJsonObject.optString("ask") else ""
        val msg = if(dataJsonObject.has("msg")) dataJsonObject.optString("msg") else ""
        val service = dataJsonObject.optString("service")

        val baseBean = BaseBean()
        baseBean.originDataJson = json ?: ""
        baseBean.ttsText = msg
        baseBean.domain = service
        baseBean.asrText = ask
        // The code "2000" parses to an integer other than -99 or -98, so
        // DataPlantFormHandler.subscribe treats such a bean as a success.
        baseBean.code = 2000.toString()

        // 拦截技能意图
        try {
            // Interception may rewrite originDataJson. A failure is printed, and the bean is still
            // stored with whatever JSON it held at that point.
            interceptSkillIntent(baseBean)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        emptyList<String>().also { list->
           if (list.isNotEmpty() && list.contains(baseBean.domain)){
               Logger.e(TAG, "handlerResult() 命中技能 ${baseBean.domain}")
               SuperV.params.timerHandler.sendBaseBean(baseBean)
           }
        }
        // Storing the bean is how the result reaches readers of DataStorageFactory, such as
        // getTimeoutBaseBean, which returns it when "2000" is among the handlerMap keys.
        DataStorageFactory.putBaseBean(2000.toString(), baseBean)
    }

    /**
     * Only replies whose domain is "CALL" in any case are touched. First the reply's own contacts
     * are refiltered with no selection index. Then, if the bean stored under "1000" has intent
     * "select", its first select_number value picks one contact from the most recent cached
     * result.
     */
    private fun interceptSkillIntent(baseBean: BaseBean) {
        if ("CALL".equals(baseBean.domain,true)){ // 打电话技能
            Logger.d(TAG, "handlerResult() CALL pre called with: json = ${baseBean.originDataJson}")

            // Without READ_CONTACTS the JSON is left as received; when mContext is null the
            // permission check is skipped.
            if (SuperV.mContext != null && ContextCompat.checkSelfPermission(
                    SuperV.mContext!!,
                    Manifest.permission.READ_CONTACTS
                ) == PackageManager.PERMISSION_DENIED
            ) {
                Log.e(
                    TAG,
                    "interceptSkillIntent() called - 未授权 READ_CONTACTS "
                )
                return
            }

            val allContacts = ContactUtils.getAllContacts(SuperV.mContext)
            if (allContacts != null && allContacts.isNotEmpty()){
                baseBean.originDataJson =  filterContactsJson(baseBean,allContacts,-1)
            }

            Logger.d(TAG, "handlerResult() CALL transform called with: json = ${baseBean.originDataJson}")

            val evtariaBean = DataStorageFactory.getBaseBeanOrNull(1000.toString())
            if (evtariaBean != null && "select".equals(evtariaBean.intent,true)){
                // 用户选择了第几个联系人
                val evtariaJson = JSONObject(evtariaBean.originDataJson)
                val evtariaSlots = if(evtariaJson.has("mSlots")) evtariaJson.optString("mSlots") else ""
                // mSlots is a JSON string nested inside the stored JSON. If it is absent,
                // JSONObject("") throws, and handleResult catches that.
                val slotJsonObj = JSONObject(evtariaSlots).optJSONArray("select_number")
                if (slotJsonObj != null && slotJsonObj.length() > 0){
                    val choiceJsonObj = slotJsonObj.optJSONObject(0)
                    val selectFieldChoiceValue = if (choiceJsonObj != null && choiceJsonObj.has("value")) choiceJsonObj.optString("value") else ""
                    val numIntValue = selectFieldChoiceValue.toIntOrNull()
                    if (numIntValue != null){

                        //前一个数据
                        val previousBean = DataStorageFactory.cacheAllPlantFormNlpData.last()

                        // previousBean is the last entry of cacheAllPlantFormNlpData, which
                        // DataPlantFormHandler.subscribe appends to. The current reply's JSON is
                        // replaced by previousBean's JSON after filtering.
                        if (previousBean != null) {
                            Logger.d(TAG, "interceptSkillIntent() last() called 上一个数据-- $previousBean")

                            // 现在联系人信息
                            val contacts = ContactUtils.getAllContacts(SuperV.mContext)
                            if (contacts != null && contacts.isNotEmpty()){
                                if ("CALL".equals(previousBean.domain,true)){
                                    // A 1-based spoken choice becomes a 0-based index: 2 selects
                                    // element 1. A value of 0 or below is passed unchanged, and -1
                                    // sends filterContactsJson down the name-matching path
                                    // instead.
                                    baseBean.originDataJson = filterContactsJson(
                                        previousBean,
                                        contacts, (if (numIntValue>0) numIntValue - 1 else numIntValue))
                                }
                            }
                        }

                    }
                }
            }
        }
    }

    /**
     * 按号码条件、选择序号或联系人名称过滤 data.call.contacts，返回新的 json
     */
    private fun filterContactsJson(
        baseBean: BaseBean,
        contacts: ArrayList<MyContacts>?,
        selectNumIdex: Int
    ): String {
        // Parses the JSON into nested maps, edits data.call in place, then reserializes it;
        // without a data object the JSON is reserialized unchanged.
        val json = baseBean.originDataJson
        val type = object : TypeToken<Map<String, Any>>() {}.type
        val map = JsonUtils.gson
            .fromJson<Map<String, Any>>(json, type)
        val mapData = map["data"] as LinkedTreeMap<String, Any?>?
        if (mapData != null) {
            val contactsNew = ArrayList<Any>()
            val mapCall = mapData["call"] as LinkedTreeMap<String, Any?>?
            val oldContactsStr =
                mapCall?.get("contacts") as? String
            var suffix: String? = null
            var prefix: String? = null
            var phoneNum: String? = null
            if (mapCall != null) {
                val mapTargetCondition =
                    mapCall["targetCondition"] as LinkedTreeMap<String, Any?>?
                if (mapTargetCondition != null) {
                    suffix = mapTargetCondition["phoneNumSuffix"] as? String
                    prefix = mapTargetCondition["phoneNumPrefix"] as? String
                    phoneNum = mapTargetCondition["phoneNum"] as? String
                    if (contacts != null && !contacts.isEmpty()) {
                        // Number conditions come first: a contact matches if its phone ends with
                        // the suffix, starts with the prefix or contains phoneNum. Example: suffix
                        // "1234" keeps a contact with phone "13800001234". The method returns
                        // early only with a non-empty match list; otherwise the name paths below
                        // run.
                        if (!TextUtils.isEmpty(suffix) || !TextUtils.isEmpty(prefix) || !TextUtils.isEmpty(
                                phoneNum
                            )
                        ) { // 前三后四过滤
                            for (myContacts in contacts) {
                                if ((!TextUtils.isEmpty(suffix) && myContacts.phone.orEmpty().endsWith(suffix!!)) || !TextUtils.isEmpty(
                                        prefix
                                    ) && myContacts.phone.orEmpty().startsWith(prefix!!)
                                    || !TextUtils.isEmpty(phoneNum) && myContacts.phone.orEmpty().contains(phoneNum!!)
                                ) {
                                    val contact: MutableMap<String, Any?> =
                                        LinkedHashMap()
                                    contact["name"] = myContacts.name
                                    contact["number"] = myContacts.phone
                                    contact["matchPin"] = myContacts.matchPin
                                    contact["namePinYin"] = myContacts.namePinYin
                                    contactsNew.add(contact)
                                }
                            }
                            if (!contactsNew.isEmpty()) {
                                mapCall["contacts"] = contactsNew
                                return JsonUtils.toJson(map)
                            }
                        }
                    }
                }
            }

            // The spoken name is kept as contactName before contacts is overwritten.
            if (oldContactsStr != null) {
                mapCall?.put("contactName", oldContactsStr)
            }

            // Selection path: contacts must already be a list, as it is after an earlier rewrite.
            // An index outside that list throws IndexOutOfBoundsException, which handleResult
            // catches, and a non-list leaves contacts as an empty list.
            if (selectNumIdex != -1) {
                val newContactsList: ArrayList<*>? = mapCall?.get("contacts") as? ArrayList<*>
                val hashMap: LinkedTreeMap<*, *>? =
                    newContactsList?.get(selectNumIdex) as LinkedTreeMap<*, *>?
                if (hashMap != null) {
                    contactsNew.add(hashMap)
                }
                mapCall?.put("contacts", contactsNew)
            } else {
                // 模糊搜索
                var contactInit = ""
                if (!TextUtils.isEmpty(oldContactsStr)) {
                    val sb = ArrayList<String>()
                    if (oldContactsStr != null) {
                        // Each character of the spoken name is turned into uppercase pinyin and
                        // joined with commas. For example, syllables ZHANG and SAN give
                        // "ZHANG,SAN".
                        for (i in 0 until oldContactsStr.length) {
                            val character = oldContactsStr[i].toString()
                            for (j in 0 until character.length) {
                                val syllable =
                                    Pinyin.toPinyin(
                                        character[j]
                                    )
                                        .uppercase(Locale.getDefault())
                                sb.add(syllable)
                            }
                        }
                    }
                    contactInit = TextUtils.join(",", sb)
                }
                Log.d(TAG, "handlerCallPhoneIntent() called - getPinYinStr $oldContactsStr -- $contactInit")
                if (!TextUtils.isEmpty(oldContactsStr) && contacts != null && !contacts.isEmpty()) {
                    // A contact matches when its namePinYin occurs in that joined string, ignoring
                    // case. It also matches when it has a name and phone and its name equals the
                    // spoken name exactly.
                    for (myContacts in contacts) {
                        if (contactInit.contains(myContacts.namePinYin.toString(), ignoreCase = true) || (!TextUtils.isEmpty(
                                myContacts.name
                            ) && !TextUtils.isEmpty(myContacts.phone)
                                    && !TextUtils.isEmpty(oldContactsStr) && oldContactsStr == myContacts.name)
                        ) {
                            val contact: MutableMap<String, Any> =
                                LinkedHashMap()
                            contact["name"] = myContacts.name.toString()
                            contact["number"] = myContacts.phone.toString()
                            contact["matchPin"] = myContacts.matchPin.toString()
                            contact["namePinYin"] = myContacts.namePinYin.toString()
                            contactsNew.add(contact)
                        }
                    }
                    // contacts is replaced even when nothing matched, leaving an empty list; with
                    // no spoken name or no device contacts it keeps its old value.
                    mapCall?.put("contacts", contactsNew)
                }
            }
        }
        // mapData and mapCall are nested inside map, so every edit above is part of this output.
        return JsonUtils.toJson(map)
    }
}
