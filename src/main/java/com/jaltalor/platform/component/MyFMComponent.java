/*
 * Declares the private FM entry point that other code reaches through Instance: INSTANCE is built
 * by ClassUtil.createFromClass from a class name, and getController lazily builds a Controller
 * from controllerClass. ControllerImpl opens a fragment indirectly by starting JumpProxyActivity
 * with the fragment's class name plus its String, Integer and Boolean arguments copied into intent
 * extras.
 */
package com.jaltalor.platform.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.jaltalor.platform.ui.activity.JumpProxyActivity;
import com.jaltalor.platform.utils.Logger;
import com.jaltalor.platform.viewmodel.dynpage.view.BaseMyFMView;
import com.jaltalor.tools.ClassUtil;

/**
 * 私人FM
 */
public interface MyFMComponent {

    class Instance {
        public static MyFMComponent INSTANCE = (MyFMComponent) ClassUtil.createFromClass("com.jaltalor.platform.component.myfm.MyFMComponentImpl");
        public static Controller controller;
        /**
         * Replacing this before the first getController call changes which Controller gets built;
         * once one is cached, later changes have no effect.
         */
        public static Class<? extends Controller> controllerClass = ControllerImpl.class;

        public static MyFMComponent.Controller getController(){
            if(controller == null){
                controller = (Controller) ClassUtil.createFromClass(controllerClass);
            }
            return controller;
        }

    }

    /**
     * 获取“私人FM”子功能视图（儿童、通用）
     */
    BaseMyFMView getMyFMView(Context context);

    /**
     * 是否需要打开 fm 播放页
     */
    boolean needOpenFMPage(Activity activity);

    interface Controller {

        void startFragment(Context context, Fragment fragment);
    }

    class ControllerImpl implements Controller{

        @Override
        public void startFragment(Context context, Fragment fragment) {
            Intent intent = new Intent(context, JumpProxyActivity.class);
            // Only the class name travels in the intent, so the receiving activity gets a new
            // fragment rather than this instance.
            intent.putExtra("fragmentClass", fragment.getClass().getName());
            Bundle bundle = fragment.getArguments();
            if(bundle != null){
                // Only String, Integer and Boolean values are copied; anything else, including a
                // null value, is logged and dropped. For MyFmFragment.getInstance(null, -1, true),
                // pageType and showTopNews are copied but the null selectedTrackId is not.
                for(String key : bundle.keySet()){
                    Object value = bundle.get(key);
                    if(value instanceof String){
                        intent.putExtra(key, (String) value);
                    }else if(value instanceof Integer){
                        intent.putExtra(key, (Integer) value);
                    }else if(value instanceof Boolean){
                        intent.putExtra(key, (Boolean) value);
                    }else{
                        Logger.v("PosTopTAG","startFragment() else....", key, value);
                    }
                }
            }
            context.startActivity(intent);
        }
    }

}
