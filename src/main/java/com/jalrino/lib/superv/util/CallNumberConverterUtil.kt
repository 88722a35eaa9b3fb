/*
 * Turns a spoken-style phone number into digits by mapping each character on its own, after first
 * rewriting "一万零一" as "10001"; characters with no mapping pass through unchanged.
 */
package com.jalrino.lib.superv.util

/**
 *
 * Description: 汉字号码转数字
 */
object CallNumberConverterUtil {

    //把汉子转成数字
    private fun getNumber(value: String): String {
        return when (value) {
            "零" -> "0"
            "一", "壹", "幺" -> "1"
            "二", "贰" -> "2"
            "三", "叁" -> "3"
            "四", "肆" -> "4"
            "五", "伍" -> "5"
            "六", "陆" -> "6"
            "七", "柒" -> "7"
            "八", "捌" -> "8"
            "九", "玖" -> "9"
            "万", "萬" -> "0000"
            else -> value
        }
    }

    /**
     * 这个方法来解析手机号码
     */
    fun changeSimpleNumber(phone: String): String {
        val snId = StringBuffer()
        var sourcePhone = phone
        // Without this step the per-character mapping would give "1000001" for 一万零一 (1 + 0000 + 0
        // + 1).
        if (sourcePhone.contains("一万零一")) {
            sourcePhone = sourcePhone.replace("一万零一","10001")
        }

        sourcePhone.toCharArray().forEach { u ->
            snId.append(getNumber("$u"))
        }
        return snId.toString()
    }
}
