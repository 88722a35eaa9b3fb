/*
 * Fills a weather card from the first forecast entry of a voice result's weather data: location,
 * temperature, description, day and date, and the low/high range.
 */
package com.miroria.app.phone.home.modules.voice.adapter.viewholder

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.miroria.app.phone.home.R
import com.miroria.app.phone.home.modules.voice.bean.multi.VoiceMultiBean
import com.chad.library.adapter.base.provider.BaseItemProvider

class WeatherItemProviderHolder(override val itemViewType:Int,override val layoutId:Int):BaseItemProvider<VoiceMultiBean>() {
    override fun convert(helper: BaseViewHolder, item: VoiceMultiBean) {

        item.weatherResult?.apply {
            val weatherBean = weatherBean?.data?.weathers
            // The outer list and its first inner list must both be non-empty before [0][0] is
            // read; otherwise nothing is set.
            if (!weatherBean.isNullOrEmpty() && weatherBean[0].isNotEmpty() ) {
                helper.setText(R.id.tv_location, weatherBean[0][0].location)
                helper.setText(R.id.tv_weather_degree, weatherBean[0][0].temp)
                helper.setText(R.id.tv_weather_des, weatherBean[0][0].weather)
                helper.setText(R.id.tv_weather_data, "${weatherBean[0][0].dayOfWeek} ${weatherBean[0][0].date}")
                // A low of 12 and a high of 20 render as "12°/20°".
                helper.setText(R.id.tv_weather_low_high, "${weatherBean[0][0].low}°/${weatherBean[0][0].high}°")
            }
        }
    }

}
