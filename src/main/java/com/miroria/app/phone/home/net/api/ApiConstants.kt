/*
 * Vendor type codes, a debug flag, server addresses and app credentials, plus the host lookup that
 * the Retrofit clients use as their base URL.
 */
package com.miroria.app.phone.home.net.api

//厂商
const val CUTE_CAT_OS = 1

const val XMLY = 2
const val isDebug: Boolean = true

//目前所有类型都使用测试地址（设置 miroria.account.url 可指向其他服务器）
fun getHost(hostType: Int): String {
    // hostType is not read here. The miroria.account.url system property decides the host, and
    // testUrl is used when that property is unset.
    return System.getProperty("miroria.account.url", testUrl)
}

//测试地址
const val testUrl: String = "http://203.0.113.10:8088"

//正式地址
const val jalriNoUrl: String = "http://api.vendor.example"

const val xmlyUrl: String = "https://content.example"

//Appkey
const val APP_KEY = ""
//AppSecret
const val APP_SECRET = ""
