/*
 * Reads the normValue of the first "smart_equipment" slot in the first "semantic" entry of a
 * parsed result. When that value is "heart_rate", it opens HeartRawActivity from the current
 * activity; any other value does nothing.
 */
package com.miroria.app.phone.home.business.ai

import android.content.Intent
import com.miroria.app.phone.home.modules.mine.activity.HeartRawActivity
import com.miroria.app.phone.home.utils.ActivityHelper
import org.json.JSONObject

object ContentShow {
    fun show(originDataJsonObj: JSONObject) {
        //获取smartEquipment类型的槽位值
        var smartEquipment = ""
        val semantics =  originDataJsonObj.optJSONArray("semantic");
        if (semantics != null && semantics.length() > 0) {
            val semanticObj = semantics.optJSONObject(0);
            val slots = semanticObj.optJSONArray("slots");
            if (slots != null && slots.length() > 0) {
                for (i in 0 until slots.length()) {
                    val itemObj = slots.optJSONObject(i);
                    val name = if (itemObj != null && itemObj.has("name")) {
                        itemObj.optString("name");
                    } else {""}
                    // Slot names are matched ignoring case. The first match stops the loop, even
                    // when it has no normValue and leaves smartEquipment as "".
                    if ("smart_equipment".equals(name, true)) {
                        smartEquipment = if (itemObj != null && itemObj.has("normValue")) {
                            itemObj.optString("normValue");
                        } else {""}
                        break;
                    }
                }
            }
        }

        when (smartEquipment) {
            "heart_rate" -> {
                // If there is no current activity, nothing is started.
                ActivityHelper.currentActivity()?.let {
                    it.startActivity(Intent(it, HeartRawActivity::class.java))
                }
                return
            }
            else -> {}
        }
    }
}
