/*
 * Lets an optional implementation, loaded by class name through reflection, decide whether OS
 * content may be loaded. enableLoadOS answers true when no implementation was created.
 */
package com.jaltalor.platform.sdk.checker;

import android.content.Context;

import com.jaltalor.platform.utils.AppInstance;
import com.jaltalor.tools.ClassUtil;

/**
 * JALTALOR API检查接口
 */
public interface APIChecker {
    
    class Instance {
        /**
         * Null when createFromClass yields nothing.
         */
        public static APIChecker INSTANCE = (APIChecker) ClassUtil.createFromClass("com.jaltalor.checker.APICheckerImpl");
    
        /**
         * 判断是否可加载OS内容
         *
         * @return true表示可加载OS内容，反之不可
         */
        public static boolean enableLoadOS() {
            // With no checker present, loading is allowed.
            return INSTANCE != null ? INSTANCE.enableLoadOSSO(AppInstance.sApplication) : true;
        }
    }
    
    /**
     * 判断是否可加载OS资源
     *
     * @param context 上下文
     * @return true表示可加载OS内容，反之不可
     */
    boolean enableLoadOSSO(Context context);
}
