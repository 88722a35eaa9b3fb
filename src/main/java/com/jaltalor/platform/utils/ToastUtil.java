/*
 * Shows centered toasts with a custom layout built on AppInstance.sApplication, which must be set
 * before any call. The two single-argument String methods share one static Toast and swap only its
 * view and duration. The layout variant creates a fresh Toast each time. setToastClickListener
 * reaches into a Toast by reflection to make its view clickable.
 */
package com.jaltalor.platform.utils;

import android.annotation.SuppressLint;
import android.app.Application;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltalor.platform.R;

import java.lang.reflect.Field;

public class ToastUtil {

    /**
     * Shared by showToast(String) and showToastLong, so a new message replaces the view of the
     * toast already showing instead of stacking a second one.
     */
    public static Toast mToast;

    public static void showToast(int msg) {
        showToast(AppInstance.sApplication.getResources().getString(msg));
    }

    @SuppressLint("ShowToast")
    public static void showToastLong(String msg) {
        Application application = AppInstance.sApplication;
        if (mToast == null) {
            mToast = new Toast(application);
        }
        View view = LayoutInflater.from(application).inflate(R.layout.jaltalor_dialog_toast, null);
        TextView text = view.findViewById(R.id.toast_text);
        text.setText(msg);
        mToast.setDuration(Toast.LENGTH_LONG);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.setView(view);
        //只是使用现有toast更新信息，所以不需要再addView了
        mToast.show();
    }

    @SuppressLint("ShowToast")
    public static void showToast(String msg) {
        Application application = AppInstance.sApplication;
        if (mToast == null) {
            mToast = new Toast(application);
        }
        View view = LayoutInflater.from(application).inflate(R.layout.jaltalor_dialog_toast, null);
        TextView text = view.findViewById(R.id.toast_text);
        text.setText(msg);

        mToast.setDuration(Toast.LENGTH_SHORT);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.setView(view);
        //只是使用现有toast更新信息，所以不需要再addView了
        mToast.show();
    }

    /**
     * layoutRes must contain a TextView with id toast_text; a null msg leaves that view's layout
     * text in place.
     */
    @SuppressLint("ShowToast")
    public static void showToast(String msg, int layoutRes) {
        Application application = AppInstance.sApplication;
        Toast toast = new Toast(application);
        View view = LayoutInflater.from(application).inflate(layoutRes, null);
        TextView text = view.findViewById(R.id.toast_text);
        if (msg != null) {
            text.setText(msg);
        }
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(view);
        toast.show();
    }

    /**
     * getDeclaredField searches only the object's own class, not its superclasses, and throws
     * NoSuchFieldException when the field is absent.
     */
    public static Object getField(Object object, String fieldName)
            throws IllegalAccessException, NoSuchFieldException {
        Field field = object.getClass().getDeclaredField(fieldName);
        if (field != null) {
            field.setAccessible(true);
            return field.get(object);
        }
        return null;
    }

    /**
     * Walks from the Toast's internal mTN object to its window mParams, sets the flags and
     * attaches the listener to the toast's view. Returns true only when every step succeeds;
     * otherwise it returns false, logging any reflection error.
     */
    public static boolean setToastClickListener(Toast toast, View.OnClickListener listener) {
        try {
            Object mTN = getField(toast, "mTN");
            if (mTN == null) {
                return false;
            }
            Object params = getField(mTN, "mParams");
            if (params == null) {
                return false;
            }
            if (params instanceof WindowManager.LayoutParams) {
                WindowManager.LayoutParams windowParams = (WindowManager.LayoutParams) params;
                //设置FLAG
                windowParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                if(toast.getView()!=null) {
                    //调用setOnClickListener方法
                    toast.getView().setOnClickListener(listener);
                    return true;
                }
            }
        } catch (Exception e) {
            Logger.w("ToastTAG", "setToastClickListener", e);
        }
        return false;
    }
}
