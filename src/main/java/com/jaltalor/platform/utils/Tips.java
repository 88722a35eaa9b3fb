/*
 * Reads string resources through the global Application and screens error messages before they
 * reach the user.
 */
package com.jaltalor.platform.utils;

import android.app.Application;

public class Tips {
    public static String getResString(int resId){
        final Application application = AppInstance.sApplication;
        // Returns null instead of throwing while AppInstance.sApplication is unset.
        return application == null ? null : application.getResources().getString(resId);
    }

    public static String checkErrorMsg(String msg){
        return checkErrorMsg(msg, null);
    }

    public static String checkErrorMsg(String msg, final String defaultTips){
        // An empty message or one carrying internal detail, e.g. "java.lang.NullPointerException",
        // is logged and replaced by defaultTips or, when that is null, a fixed Chinese fallback.
        if(msg==null|| msg.length()==0
                || msg.contains("com.jaltalor")
                || msg.contains("()'")
                || msg.contains("Exception")
                || msg.contains("mapper function")
                || msg.contains("a null value.")){
            Logger.w("Tips", "checkErrorMsg()", msg);
            return defaultTips !=null? defaultTips:"啊哦~ 好像出错了~";
        }else{
            return msg;
        }
    }
}
