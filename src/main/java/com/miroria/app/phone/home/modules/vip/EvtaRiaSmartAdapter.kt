/*
 * Builds the extra views a channel adapter asks for by item type: the type held in smartItemType
 * gets a large fixed text label, and every other type gets an empty plain View.
 */
package com.miroria.app.phone.home.modules.vip

import android.content.Context
import android.view.View
import android.widget.TextView
import com.jaltalor.platform.dynamicpage.adapter.ChannelAdapterCompat

class EvtaRiaSmartAdapter(context: Context) : ChannelAdapterCompat(context) {
    val smartItemType = 99993
    override fun baseViewExternal(itemType: Int, context: Context): View {
        return if (itemType == smartItemType){
            TextView(context).apply {
                text = "99999"
                textSize = 98f
            }
        }else{
            View(context)
        }
    }
}
