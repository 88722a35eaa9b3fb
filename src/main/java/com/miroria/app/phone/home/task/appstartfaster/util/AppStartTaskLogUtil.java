package com.miroria.app.phone.home.task.appstartfaster.util;

import com.miroria.app.phone.home.task.appstartfaster.dispatcher.AppStartTaskDispatcher;
import com.miroria.app.phone.home.utils.Logger;

public class AppStartTaskLogUtil {
    /**
     * 日志打印
     * @param msg 日志内容
     */
    public static void showLog(String msg){
        // The flag is read on every call, so switching logging on or off takes effect at once.
        if(AppStartTaskDispatcher.getInstance().isShowLog()){
            Logger.v("AppStartTask: ", msg);
        }
    }
}
