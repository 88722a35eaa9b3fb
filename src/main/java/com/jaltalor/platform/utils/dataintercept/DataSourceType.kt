/*
 * Sealed tag telling a listener which source produced the data: a card model holding a nullable
 * ChannelTop, or a nullable Channel.
 */
package com.jaltalor.platform.utils.dataintercept

import com.jaltalor.platform.http.bean.dynamicpage.Channel
import com.jaltalor.platform.http.bean.dynamicpage.ChannelTop

sealed class DataSourceType{
    data class CardViewModelData(var channelTop: ChannelTop?): DataSourceType()
    data class ChannelDataType(var channel: Channel?): DataSourceType()
}
