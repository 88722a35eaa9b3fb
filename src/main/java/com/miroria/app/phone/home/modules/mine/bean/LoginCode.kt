package com.miroria.app.phone.home.modules.mine.bean

/**
 * 登录手段
 */

object LoginCode : LoginMethod(){

}
