/*
 * Reads the device identifier through the EncryptUtil singleton, caches it in a static field and
 * logs it.
 */
package com.ximalaya.ting.android.encryptservice;

import android.content.Context;

import com.jalrino.lib.superv.util.Logger;

public class DeviceTokenUtil {
	
	public static String mDeviceToken;
	
	public static String getDeviceToken(Context context){
		// A null context returns an empty string and leaves mDeviceToken unchanged.
		if(context == null)
			return "";
		mDeviceToken = EncryptUtil.getInstance(context).getXID(context);
		Logger.i("DeviceUtile","###########&&&&&&uuid=====================" + mDeviceToken);
		return mDeviceToken;
	}
}
