/*
 * Wraps a native library named "encrypt" in a single process-wide instance that signs, hashes,
 * encrypts, decrypts and reports device information. init must run first, because it stores the
 * application context in mAppContext and loads the library, either through an optional ILibLoader
 * or through System.loadLibrary. Every public method then forwards to a private native method and
 * always passes mAppContext, not the caller's context argument. The map-based signing helpers
 * first turn the parameters into parallel key and value arrays, or into a sorted query string. The
 * download encryption and decryption methods share one native handle in ctx, which is created
 * lazily under the instance lock.
 */
package com.ximalaya.ting.android.encryptservice;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.ximalaya.ting.android.xmutil.Logger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 封装了native 层的方法
 */
public class EncryptUtil {
	
	/**
	 * Set only after loading succeeds, and checked again inside the class lock so that concurrent
	 * init calls load the library once.
	 */
	public static boolean hasLoadLib;

	public static boolean XI_OPEN = true;
	
	/**
	 * Signature-type codes for getSignatureV1, which picks the native signer from them; PLAY and
	 * GIFT share one signer, and so do RECORD and COMMON.
	 */
	public  static final int PLAY = 0;
	public  static final int PAY = 1;
	public  static final int GIFT = 2;
	public  static final int RECORD = 3;
	public  static final int COMMON = 4;
	public  static final int PLUGIN = 5;
	public  static final int ACTIVITY = 6;

	/**
	 * Source-retained marker for int parameters that take one of the type codes above; it has no
	 * effect at run time.
	 */
	@Retention(RetentionPolicy.SOURCE)
	public @interface SignatureType{}
	//while invoke so load, context should be changed to application context.
	public Context mAppContext;
	
	/**
	 * Native handle shared by encryptDownloadData and decryptDownloadData; -1 means it has not
	 * been created yet.
	 */
	public long ctx = -1L;
	
	/**
	 * The context argument is ignored, so a caller still has to call init for mAppContext to be
	 * set.
	 */
	public static synchronized EncryptUtil getInstance(Context c){
		return HolderClass.INSTANCE;
	}
	
	
	private EncryptUtil(){
	
		
	}
	/**
	 * INSTANCE is built the first time HolderClass is touched, and the JVM runs class
	 * initialization only once.
	 */
	private static class HolderClass{
		public static final EncryptUtil INSTANCE = new EncryptUtil();
		
	}
	public void init(Context context) {
		init(context, null);
	}

	/**
	 * A null context is ignored. Otherwise mAppContext is overwritten on every call, but the
	 * library loads only until one load succeeds; if loading throws, hasLoadLib stays false and a
	 * later call retries.
	 */
	public void init(Context context,ILibLoader loader) {
		if (context == null) {
			return;
		}
		if(context instanceof  Application) {
			mAppContext = context ;
		} else {
			mAppContext = context.getApplicationContext();
		}
		
		if (!hasLoadLib) {
			synchronized (EncryptUtil.class) {
				if (!hasLoadLib) {
					
					// A custom loader gets the bare name "encrypt"; System.loadLibrary maps the
					// same name to the platform file name, for example libencrypt.so on Android.
					if(loader!=null){
						loader.loadLib(mAppContext, "encrypt");
					}else{
						System.loadLibrary("encrypt");
					}
					
					hasLoadLib = true;
				}
			}
		}
	}
	
	/**
	 * As in the other forwarding methods, the context parameter goes unused. The native call gets
	 * mAppContext, which is null before init, and it throws UnsatisfiedLinkError if the library is
	 * not loaded.
	 */
	public String getInfoNative(Context context){
		return FSBHgWGpgJ(mAppContext);
	}
	public String getDInfo(Context context){
		return ccPupPdvsy(mAppContext);
	}
	
	public String rsaEncryptByPublicKey(String keyName,String entrcptStr){
		return HmgBYDINhJ(mAppContext, keyName, entrcptStr);
	}
	
	/**
	 * A null params does nothing; otherwise the native result is stored under "sig" and replaces
	 * any earlier value.
	 */
	public void getJsSdkSignature(Context context, Map<String, String> params) {
		if (params == null) {
			return ;
		}
		String sig = this.tJwdfJkBUg(mAppContext, params);
		params.put("sig", sig);
	}
	
	public String getChatRoomLoginSignatureNative(String data){
		return nzRadmTKkI(mAppContext, data);
	}
	
	public String getPrivacyStr(Context context,String appname){
		return BcKbEfrDzY(mAppContext, appname);
	}
	
	public String encryptByPublicKeyNative(String data){
		return xkRCxxvRyg(mAppContext, data);
	}
	
	public String encryptByPublicKeyNative2(String data){
		return atHumbzbje(mAppContext, data);
	}
	
	public String encryptByPublicKey2(Context context, String data){
		return PcOgPmMjNe(mAppContext, data);
	}
	
	public String getVipRecordTimeSigature(String param){
		return wwEtSjloAq(mAppContext, param);
	}
	
	public String encryptByRc6Native(String data){
		return nWVLnivopv(mAppContext, data);
	}
	
	/**
	 * A null or empty input returns null and never reaches native code.
	 */
	public String md5(String data) {
		if (TextUtils.isEmpty(data)) {
			return null;
		}
		return kmSwOlgLlA(mAppContext, data);
	}
	/**
	 * Any Exception from the native call is printed, and the method then returns null.
	 */
	public String decryptRc4ByPublicKeyN(Context context, String data){
		String result = null;
		try {
			result = aeEnRKQkRe(mAppContext, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public String decryptRc4ByPublicKeyWeikeL(Context context, String data){
		String result = null;
		try {
			result = CXckuGqVjR(mAppContext, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	public String decryptByPublicKey3(Context context, String data){
		return NcNDfnLRMV(mAppContext, data);
	}
	
	/**
	 * On any Exception it returns an empty array, so a failure looks like an empty result.
	 */
	public byte[] decryptByKey(Context context, byte[] data){
		try {
			return oXAMfPkTlE(mAppContext, data);
		} catch (Exception e) {
			e.printStackTrace();
			return new byte[0];
		}
	}
	
	/**
	 * The result starts as an empty array, so a failed native call returns that array.
	 */
	public byte[] decryptByKey2(Context context, byte[] data){
		byte[] result = new byte[0];
		try {
			result = UwzexXsFMh(mAppContext, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	public byte[] decryptByKey2Weike(Context context, byte[] data){
		byte[] result = new byte[0];
		try {
			result = JyjuCwhCrR(mAppContext, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * A failure is printed and gives null.
	 */
	public String encryptByKey(Context context, String data){
		String result = null;
		try {
			result = ruIHDjpGvY(mAppContext, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * A null params does nothing. An empty map still gets a "signature" entry, holding the empty
	 * string from getSignatureV2.
	 */
	public void addImageSignature(Context context, Map<String, String> params) {
		if (params == null) {
			return ;
		}
		String signature = this.getSignatureV2(mAppContext, params);
		params.put("signature", signature);
	}
	/**
	 * Joins key=value pairs with & in ascending key order and skips empty keys or values, then
	 * logs the string and signs it natively. For example, {b=2, a=1, c=""} becomes "a=1&b=2". A
	 * null params throws NullPointerException, because only emptiness is checked.
	 */
	public String getSignatureV2(Context context, Map<String, String> params) {
		if (params.isEmpty()) {
			return "";
		}
		StringBuilder builder = new StringBuilder();
		// Copying the keys into an array gives a list that can be sorted without touching the map;
		// a null key throws during sorting, before the empty check is reached.
		String[] array = new String[params.size()];
		params.keySet().toArray(array);
		List<String> keyList = Arrays.asList(array);
		Collections.sort(keyList);
		for (int i = 0; i < keyList.size(); i++) {
			String key = keyList.get(i);
			String value = params.get(key);
			if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
				continue;
			}
			// The separator goes only between pairs, so the string never starts or ends with &.
			if (builder.length() > 0) {
				builder.append("&");
			}
			builder.append(key)
				.append("=")
				.append(value);
		}
		String paramsStr = builder.toString();
		Logger.i("MainActivityLog", "paramsStr:" + paramsStr);
		return uVdnRjCerq(mAppContext, paramsStr);
		
	}
	
	/**
	 * 按类型计算签名，并写入 params 的 "signature"
	 * */
	private String getSignatureV1(Context context, Map<String, String> params, @SignatureType int type) {
		
		// Copying the map means a null params throws here. The copy still contains any "signature"
		// entry from the input, so that old value is signed as well before it is replaced below.
		Map<String, String> tmpParams = new HashMap<String, String>(params);
		
		// The arrays are sized to the whole map, but only the first index slots get filled, and
		// index tells the native signer how many pairs are valid. For example, {a=1, b="", c=3}
		// gives keys [a, c, null], values [1, 3, null] and index 2, in HashMap iteration order
		// rather than sorted order.
		int length = tmpParams.size();
		String[] keys = new String[length];
		String[] values = new String[length];
		int index = 0;
		for (Map.Entry<String, String> entry : tmpParams.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
				continue;
			}
			keys[index] = key;
			values[index] = value;
			++index;
		}
		String signature = null;
		// A type outside the known codes leaves signature null, and that null is still written
		// into params.
		switch(type) {
		case PLAY:
		case GIFT:
			signature = this.mPkWFwScuM(mAppContext, keys, values, index);
			break;
		case PAY:
			signature = this.XebJWAoKaW(mAppContext, keys, values, index);
			break;
		case RECORD:
		case COMMON:
			signature = this.itCKqYhSgz(mAppContext, keys, values, index);
			break;
		case PLUGIN:
			signature = this.JNWmBAJNgx(mAppContext, keys, values, index);
			break;
		case ACTIVITY:
			signature = this.fDjombsDPu(mAppContext, keys, values, index);
			break;
		default:
			break;
		}
		params.put("signature", signature);
		
		return signature;
	}
	
	/**
	 * Uses the same array packing as getSignatureV1, but works on params directly and does not
	 * store the result; a null or empty map returns an empty string.
	 */
	public String getReadSignature(Context context, Map<String, String> params) {
		if (params == null || params.isEmpty()) {
				return "";
		}
		
		int length = params.size();
		String[] keys = new String[length];
		String[] values = new String[length];
		int index = 0;
		for (Map.Entry<String, String> entry : params.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
				continue;
			}
			keys[index] = key;
			values[index] = value;
			++index;
		}
		return this.iXLuySzjTJ(mAppContext, keys, values, index);
	}
	
	/**
	 * Each typed getter below goes through getSignatureV1, so it also writes the result into
	 * params under "signature".
	 */
	public String getCommonSignature(Context context, Map<String, String> params) {
		return getSignatureV1(mAppContext, params, COMMON);
	}
	
	/**
	 * 获取打赏礼物的签名
	 */
	public String getGiftSignature(Context context, Map<String, String> params) {
		return getSignatureV1(mAppContext, params, GIFT);
	}
	
	/**
	 * 获取充值的签名
	 */
	public String getPaySignature(Context context, Map<String, String> params) {
		 return getSignatureV1(mAppContext, params, PAY);
	}

	/**
	 * 创建声音的签名
	 */
	public String getRecordSignature(Context context, Map<String, String> params) {
		return getSignatureV1(mAppContext, params, RECORD);
	}
	
	/**
	 * 获取播放声音的签名
	 */
	public String getPlaySignature(Context context, Map<String, String> params) {
		return getSignatureV1(mAppContext, params, PLAY);
	}
	
	/**
	 * 插件
	 */
	public String getPluginSignature(Context context, Map<String, String> params) {
		return getSignatureV1(mAppContext, params, PLUGIN);
	}
	
	/**
	 * 活动
	 */
	public String getActivitySignature(Context context, Map<String, String> params) {
		return getSignatureV1(mAppContext, params, ACTIVITY);
	}
	
	public int getTracerPid(){
		return CvnptSZaSD(mAppContext);
	}
	
	public String decryptByPublicKeyNative(String data){
		return NMHNdZITqv(mAppContext, data);
	}
	public String decryptByPrivateKeyNative(String data){
		return pztoMPECxj(mAppContext, data);
	}
	
	public String getXID(Context context) {
		return DiFyJCysuI(mAppContext);
	}
	
	public String getAbiName() {
		return IGRKwqAeIy(mAppContext);
	}
	
	/**
	 * Being synchronized makes sure ctx is created only once and that encryption and decryption
	 * never use the shared handle at the same time. A null data throws NullPointerException at
	 * data.length.
	 */
	public synchronized byte[] encryptDownloadData(Context context, byte[] data){
		if(ctx == -1){
			ctx = this.tLlXrXICPg(mAppContext);
		}
			return this.CDgktIIANb(mAppContext, ctx, data, data.length);
	}
	
	/**
	 * Shares ctx with encryptDownloadData, and whichever of the two runs first creates it.
	 */
	public synchronized byte[] decryptDownloadData(Context context,byte[] data){
		if(ctx == -1){
			ctx = this.tLlXrXICPg(mAppContext);
		}	
			return this.MqQxcnOsmv(mAppContext,ctx, data, data.length);
	}
	
	public byte[] dsaEncryptByPrivateKey(byte[] data, byte[] tag){
		return NQkNBJQOla(mAppContext, data, tag);
	}
	
	public byte[] desedeEncrypt(byte[] keyBytes, byte[] planeData){
		return oEhBSAsnFa(mAppContext, keyBytes, planeData);
	}
	
	public byte[] desEncrypt(byte[] keyBytes, byte[] planeData){
		return CzKkNDGgGN(mAppContext, keyBytes, planeData);
	}
	
	public byte[] desDecryptForReadXhtml(byte[] keyBytes, byte[] encrypted){
		return kSWHOJfbhC(mAppContext, keyBytes, encrypted);
	}
	
	public byte[] decryptArrayByPublicKeyNative(Context context, byte[] data) {
		return dOyhPwzepD(mAppContext, data);
	}
	public List<PackageInfo> getPList(Context context, int flag){
		return FHgVGyqxfS(mAppContext, flag);
	}
	private native void KsWwogugwC(Context context, long ctx);

	/**
	 * Its result is cached in ctx and passed to the two download-data natives below, along with
	 * the buffer and its length.
	 */
	private native long tLlXrXICPg(Context context);
	private native byte[] MqQxcnOsmv(Context context, long ctx, byte[] data, int len);

	private native byte[] CDgktIIANb(Context context, long ctx, byte[] data, int len);
	
	private native String HmgBYDINhJ(Context context, String keyName, String entrcptStr);
	/**
	 * The array-based signers get a count that can be smaller than the array length; any slots
	 * past it are null.
	 */
	private native String XebJWAoKaW(Context context, String[] key, String[] value, int length);
	private native String mPkWFwScuM(Context context, String[] key, String[] value, int length);
	private native String itCKqYhSgz(Context context, String[] key, String[] value, int length);
	private native String iXLuySzjTJ(Context context, String[] key, String[] value, int length);
	private native String wwEtSjloAq(Context context, String param);
	private native String JNWmBAJNgx(Context context, String[] key, String[] value, int length);
	private native String fDjombsDPu(Context context, String[] key, String[] value, int length);
	
	private native String DiFyJCysuI(Context context);
	
	private native String IGRKwqAeIy(Context context);
	
	private native String FSBHgWGpgJ(Context context);
	private native String ccPupPdvsy(Context context);
	private native String BcKbEfrDzY(Context context,String appname);
	
	private native String xkRCxxvRyg(Context context, String data);
	private native String atHumbzbje(Context context, String data);
	private native String PcOgPmMjNe(Context context, String data);
	private native String nzRadmTKkI(Context context, String data);
	private native String nWVLnivopv(Context context, String data);
	
	private native String kmSwOlgLlA(Context context, String data);
	private native String aeEnRKQkRe(Context context, String data);
	private native String CXckuGqVjR(Context context, String data);
	private native String NcNDfnLRMV(Context context, String data);
	private native String NMHNdZITqv(Context context, String data);
	private native String pztoMPECxj(Context context, String data);
	
	private native byte[] oXAMfPkTlE(Context context, byte[] data);
	
	private native byte[] UwzexXsFMh(Context context, byte[] data);
	private native byte[] JyjuCwhCrR(Context context, byte[] data);
	private native String ruIHDjpGvY(Context context, String data);
	
	private native byte[] NQkNBJQOla(Context context, byte[] data, byte[] tag);
	private native byte[] oEhBSAsnFa(Context context, byte[] keyBytes, byte[] planeData);
	private native byte[] CzKkNDGgGN(Context context, byte[] keyBytes, byte[] planeData);
	private native byte[] kSWHOJfbhC(Context context, byte[] keyBytes, byte[] encryptd);
	private native byte[] dOyhPwzepD(Context context, byte[] data);
	private native List<PackageInfo> FHgVGyqxfS(Context context, int flag);

	/**
	 * Receives the sorted query string built by getSignatureV2.
	 */
	private native String uVdnRjCerq(Context context, String paramsStr);
	
	/**
	 * Receives the caller's Map itself rather than packed arrays.
	 */
	private native String tJwdfJkBUg(Context context, Map<String, String> params);

	private native int CvnptSZaSD(Context context);
}
