/*
 * Reaches the platform mount service through reflection to query and switch USB mass storage, and
 * to mount or unmount the external storage path. Each public query or USB setter first checks
 * isInited and, if any handle is missing, calls initReflectMethods. That method gets the "mount"
 * binder, converts it with the Stub's asInterface into msMountService, and fills the six static
 * Method handles by name. The handles and the service object are static and shared by every call,
 * and failures are printed and turned into false rather than thrown. setSdcardMountState skips the
 * init check, so without an earlier successful init both of its branches end in a catch and return
 * false.
 */
package com.evrotia.system.hardware;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.lang.reflect.Method;

/**
 * StorageManager
 *
 *
 */
public class StorageManager {

	/**
	 * The interface object returned by IMountService$Stub.asInterface for the "mount" binder; it
	 * is the receiver of every cached Method call below.
	 */
	private static Object msMountService = null; 
	/**
	 * Filled by name from the interface's public methods; isInited reports readiness only when all
	 * six handles are non-null.
	 */
	private static Method setUsbMassStorageEnabled = null;
	private static Method isUsbMassStorageEnabled = null;
	private static Method isUsbMassStorageConnected = null;
	private static Method unmountVolume = null;
	private static Method mountVolume = null;
	private static Method getVolumeState = null;

	public static boolean isUsbMassStorageEnabled(Context context) {
		boolean ret = false;
		if (!isInited()) {
			if (!initReflectMethods(context)) {
				return ret;
			}
		}

		try {
			// The reflective result is a boxed Boolean unboxed by the cast; any invoke or cast
			// failure leaves ret false.
			ret = (Boolean) isUsbMassStorageEnabled.invoke(msMountService);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	public static boolean setUsbMassStorageEnabled(Context context,
			boolean enable) {
		boolean ret = false;
		if (!isInited()) {
			if (!initReflectMethods(context)) {
				return ret;
			}
		}
		try {
			Object[] args = new Object[1];
			// 当前接口只有1个参数，当增加到2个参数后(或更多)需把后面的参数补上默认值
			if (enable) {
				args[0] = Boolean.valueOf(true);
			} else {
				args[0] = Boolean.valueOf(false);
			}
			setUsbMassStorageEnabled.invoke(msMountService, args);
			// true only means the invoke did not throw; the service's own outcome is not read.
			ret = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	public static boolean isUsbConnected(Context context) {
		boolean ret = false;
		if (!isInited()) {
			if (!initReflectMethods(context)) {
				return ret;
			}
		}

		try {
			ret = (Boolean) isUsbMassStorageConnected.invoke(msMountService);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	public static boolean isSdcardMounted(Context context) {
		boolean ret = false;
		if (!isInited()) {
			if (!initReflectMethods(context)) {
				return ret;
			}
		}

		// state starts empty, so a failed invoke still compares without a null check and yields
		// false.
		String state = "";
		try {
			// The volume is identified by the external storage directory path as a string.
			Object[] args = { Environment.getExternalStorageDirectory()
					.toString() };
			state = (String) getVolumeState.invoke(msMountService, args);

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Only exactly MEDIA_MOUNTED counts; any other state string, such as read-only, gives
		// false.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			ret = true;
		}

		return ret;
	}

	public static boolean setSdcardMountState(Context context, boolean mount) {
		String path = Environment.getExternalStorageDirectory().toString();
		if (mount) {
			// mount
			Object[] args = { path };
			try {
			    Object obj = mountVolume.invoke(msMountService, args);
			    // Success only for a result of 0. A non-zero code gives false, and a null or
			    // non-Integer result throws inside the try and also gives false.
			    if(((Integer) obj).intValue() == 0) {
                    return true;
                }
		    }catch (Exception e) {
		        e.printStackTrace();
            }
		    return false;
		} else {
			// unmount
			Object[] args = null;
			// The unmount argument count depends on the API level: two arguments up to
			// HONEYCOMB_MR2 and three after. Each position after the path is false.
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR2) {
				args = new Object[2];
				args[0] = path;
				args[1] = Boolean.valueOf(false);
			} else {
				args = new Object[3];
				args[0] = path;
				args[1] = Boolean.valueOf(false);
				args[2] = Boolean.valueOf(false);
			}
			try {
				// Unlike mount, the return value is ignored, so true here means only that the
				// invoke did not throw.
				unmountVolume.invoke(msMountService, args);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		return true;
	}

	private static boolean isInited() {
		boolean ret = false;
		if (setUsbMassStorageEnabled != null && isUsbMassStorageEnabled != null
				&& isUsbMassStorageConnected != null && unmountVolume != null
				&& mountVolume != null 
				&& getVolumeState != null) {
			ret = true;
		}
		return ret;
	}

	private static boolean initReflectMethods(Context context) {
		boolean ret = false;

		Class<?> mountService = null;
		Class<?> serviceManager = null;
		Class<?> mountServiceListener = null;
		Class<?> mountServiceListenerStub = null;
		Class<?> mountServiceStub = null;
		Method getService = null;

		try {
			// All three interfaces are loaded by name; if any is missing, init stops with false
			// and the handles stay null.
			mountService = Class.forName("android.os.storage.IMountService");
			serviceManager = Class.forName("android.os.ServiceManager");
			mountServiceListener = Class
					.forName("android.os.storage.IMountServiceListener");
		} catch (Exception e) {
			e.printStackTrace();
			return ret;
		}

		Class<?>[] args = { String.class };
		try {
			getService = serviceManager.getMethod("getService", args);
		} catch (Exception e) {
			e.printStackTrace();
			return ret;
		}

		if (mountService != null) {
			// getClasses lists the public member classes, and the loop keeps the nested Stub found
			// by its full binary name.
			Class<?>[] sublist = mountService.getClasses();
			int i = 0;
			String className = new String();
			for (i = 0; i < sublist.length; i++) {
				className = sublist[i].getName();
				if (className.equals("android.os.storage.IMountService$Stub")
						|| className == "android.os.storage.IMountService$Stub") {
					mountServiceStub = sublist[i];
					break;
				}
			}
		}

		if (mountServiceStub == null) {
			return ret;
		}

		// Init also requires the listener's nested Stub class to be present, or it returns false
		// before touching the service.
		Class<?>[] sublist = mountServiceListener.getClasses();
		int i = 0;
		String className = new String();
		for (i = 0; i < sublist.length; i++) {
			className = sublist[i].getName();
			if (className.equals("android.os.storage.IMountServiceListener$Stub")
					|| className == "android.os.storage.IMountServiceListener$Stub") {
				mountServiceListenerStub = sublist[i];
				break;
			}
		}

		if (mountServiceListenerStub == null) {
			return ret;
		}

		Object obj = null;
		Object[] invokeArgs = new Object[1];
		// getService is static, so it is invoked with a null receiver and the service name "mount"
		// to get the binder.
		invokeArgs[0] = "mount";
		if (getService != null) {
			try {
				obj = getService.invoke(null, invokeArgs);
			} catch (Exception e) {
				e.printStackTrace();
				return ret;
			}
		}

		Method asInterface = null;
		// The first method named asInterface on the Stub is used; the binder obj is its single
		// argument.
		Method[] methods = mountServiceStub.getMethods();
		for (i = 0; i < methods.length; ++i) {
			if (methods[i].getName().equals("asInterface")) {
				asInterface = methods[i];
				break;
			}

		}

		if (asInterface == null) {
			return ret;
		}

		try {
			msMountService = asInterface.invoke(null, obj);
		} catch (Exception e) {
			e.printStackTrace();
			return ret;
		}

		methods = mountService.getMethods();
		// Matching is by name only, so if a name is overloaded, the last match in getMethods order
		// is the one kept.
		for (i = 0; i < methods.length; i++) {
			String methodName = methods[i].getName();
			if (methodName.equals("setUsbMassStorageEnabled")) {
				setUsbMassStorageEnabled = methods[i];
			} else if (methodName.equals("isUsbMassStorageEnabled")) {
				isUsbMassStorageEnabled = methods[i];
			} else if (methodName.equals("isUsbMassStorageConnected")) {
				isUsbMassStorageConnected = methods[i];
			} else if (methodName.equals("unmountVolume")) {
				unmountVolume = methods[i];
			} else if (methodName.equals("mountVolume")) {
				mountVolume = methods[i];
			} else if (methodName.equals("getVolumeState")) {
				getVolumeState = methods[i];
			}
		}

		// Readiness comes from isInited, so a missing method name yields false even though
		// msMountService is already set.
		ret = isInited();

		return ret;
	}
}
