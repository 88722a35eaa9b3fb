/*
 * Classifies the running device as phone, tablet or virtual machine in the background. init stores
 * the context, loads the native detect library, through an ILibLoader if one is given, and starts
 * checkDevice. That method's AsyncTask runs the checks off the main thread and stores the result
 * in the volatile mDeviceType. Until that happens, getDeviceType returns DEVICE_TYPE_UNDEFINED.
 * The checks go from native probe to Build fields to hardware features; the first that fires
 * decides the type, and its reason goes to the optional ILogPoster.
 */
package com.ximalaya.ting.android.detect;

import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Build;
import android.text.TextUtils;

import java.util.List;

public class PhoneGrade {
	public static final int DEVICE_TYPE_PHONE = 0;
	public static final int DEVICE_TYPE_TABLE = 1;
	public static final int DEVICE_TYPE_VM = 2;
	public static final int DEVICE_TYPE_UNDEFINED = 1000;
	public static final String DETECT_LIB_NAME = "detect";
	/**
	 * Volatile so any thread reading it sees the value set when the check finishes; it stays
	 * DEVICE_TYPE_UNDEFINED until then.
	 */
	public volatile int mDeviceType = DEVICE_TYPE_UNDEFINED;
	public final String TAG = "PhoneGrade";
	public Context mContext;
	public ILogPoster mILogPoster;



	/**
	 * 检查硬件信息
	 *
	 */
	private int checkFileAndProperty() {
		// A native result of -1 marks a virtual machine before any Java check; this needs the
		// library loaded by init, or the native call throws UnsatisfiedLinkError.
		if (getNativeType() == -1) {
			notifyError("native find the type");
			return DEVICE_TYPE_VM;
		}

		if (checkBuildField()) {
			return DEVICE_TYPE_VM;
		}

		// A missing feature means tablet, not VM, so order decides: a VM that passes the Build
		// checks but lacks GPS is reported as a tablet.
		if (checkSensor()) {
			return DEVICE_TYPE_TABLE;
		}
		return DEVICE_TYPE_PHONE;
	}

	/**
	 * Messages are dropped while no poster is set, so a poster set after init may miss reasons
	 * from a check already running.
	 */
	private void notifyError(String error) {
		if (null != mILogPoster) {
			mILogPoster.postMessage(error);
		}
	}

	private boolean checkBuildField() {
		// Only the first matching field is reported; FINGERPRINT is lower-cased before the
		// substring test, while the MODEL, MANUFACTURER and PRODUCT tests are case-sensitive.
		if (Build.FINGERPRINT.toLowerCase().contains("vbox") || Build.FINGERPRINT.equalsIgnoreCase("sdk")) {
			notifyError("Build.FINGERPRINT " + Build.FINGERPRINT);
			return true;
		} else if (Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator")) {
			notifyError("Build.MODEL " + Build.MODEL);
			return true;
		} else if (Build.MANUFACTURER.contains("Genymotion")) {
			notifyError("Build.MANUFACTURER " + Build.MANUFACTURER);
			return true;
		} else if (Build.PRODUCT.contains("google_sdk")) {
			notifyError("Build.PRODUCT " + Build.PRODUCT);
			return true;
		} else if (Build.HARDWARE.equalsIgnoreCase("goldfish")) {
			notifyError("Build.HARDWARE " + Build.HARDWARE);
			return true;
		} else if (Build.BRAND.equalsIgnoreCase("generic")) {
			notifyError("Build.BRAND " + Build.BRAND);
			return true;
		}
		return false;
	}


	/**
	 * mContext must already be set by init: with null, the battery checks return null and flag the
	 * device, while the GPS check would throw.
	 */
	private boolean checkSensor() {
		if (TextUtils.isEmpty(getBatteryTemp(mContext))) {
			notifyError("battery temp is null");
			return true;
		}
		if (TextUtils.isEmpty(getBatteryVolt(mContext))) {
			notifyError("battery volt is null");
			return true;
		}
		if (!hasGPSDevice(mContext)) {
			notifyError("no GPS sensor");
			return true;
		}
		if (!hasGravity(mContext)) {
			notifyError("no Gravity sensor");
			return true;
		}

		if (!supportBluetooth()) {
			notifyError("no Bluetooth");
			return true;
		}

		if (!canResolveTelephoneIntent()) {
			notifyError("no canResolveTelephoneIntent");
			return true;
		}
		return false;
	}


	private String getBatteryTemp(Context context) {
		if (context == null) {
			return null;
		}
		// A null receiver returns the last sticky battery broadcast without registering anything,
		// so nothing needs unregistering.
		Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		if (intent == null) {
			return null;
		}
		// -1 is the default when the extra is absent; zero or below counts as no reading and
		// yields null.
		int temp = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);
		if (temp > 0) {
			return String.valueOf(temp);
		}
		return null;
	}

	private String getBatteryVolt(Context context) {
		if (context == null) {
			return null;
		}
		Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		if (intent == null) {
			return null;
		}
		int volt = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1);
		if (volt > 0) {
			return String.valueOf(volt);
		}
		return null;
	}

	private boolean hasGPSDevice(final Context context) {
		final LocationManager mgr = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (mgr == null) return false;

		// A null provider list counts as no GPS.
		final List<String> providers = mgr.getAllProviders();
		if (providers == null) return false;
		return providers.contains(LocationManager.GPS_PROVIDER);
	}

	private boolean hasGravity(Context context) {
		SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		if (sm != null) {
			// Scans every sensor for the gravity type; a missing SensorManager counts as no
			// sensor.
			List<Sensor> sensorList = sm.getSensorList(Sensor.TYPE_ALL);
			for (Sensor sensor : sensorList) {
				int type = sensor.getType();
				if (type == Sensor.TYPE_GRAVITY) {
					return true;
				}
			}
		}
		return false;
	}

	private boolean supportBluetooth() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		return adapter != null;
	}

	//检查能否打电话
	private boolean canResolveTelephoneIntent() {
		try {
			Intent intent = new Intent();
			// Nothing is dialled: the intent is only resolved to see whether an installed activity
			// handles ACTION_DIAL for a tel: URI.
			intent.setData(Uri.parse("tel:" + "123456"));
			intent.setAction(Intent.ACTION_DIAL);
			ComponentName componentName = intent.resolveActivity(mContext.getPackageManager());
			return componentName != null;
		}catch (Exception e){
			// Any exception counts as able to dial, so an error here never flags the device.
			return true;
		}
	}

	private static class InnerHolder {
		/**
		 * Built on the first getInstance call; the private constructor makes this the only
		 * instance.
		 */
		public static PhoneGrade sHolder = new PhoneGrade();
	}

	public native int getNativeType();

	private PhoneGrade() {

	}


	public static PhoneGrade getInstance() {
		return InnerHolder.sHolder;
	}

	/**
	 * Each call stores the context and starts another check; whichever task finishes last sets
	 * mDeviceType.
	 */
	public void init(Context context, ILibLoader iLibLoader) {
		mContext = context;
		if (null != iLibLoader) {
			iLibLoader.loadLib(context, DETECT_LIB_NAME);
		} else {
			System.loadLibrary(DETECT_LIB_NAME);
		}
		checkDevice();
	}

	public void checkDevice() {
		// onPostExecute runs on the main thread, so the result is written there rather than from
		// the worker thread.
		new AsyncTask<Void, Void, Integer>() {

			@Override
			public Integer doInBackground(Void... voids) {

				return checkFileAndProperty();

			}

			@Override
			public void onPostExecute(Integer type) {
				mDeviceType = type;
			}
		}.execute();
	}

	public int getDeviceType() {
		return mDeviceType;
	}

	public ILogPoster getILogPoster() {
		return mILogPoster;
	}

	public void setILogPoster(ILogPoster iLogPoster) {
		mILogPoster = iLogPoster;
	}


}
