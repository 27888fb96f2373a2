/*
 * Reads and switches the default Bluetooth adapter. A missing adapter gives UNKNOWN from getState
 * and false from setState.
 */
package com.evrotia.system.network;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Looper;

/**
 * BlueTooth
 *
 *
 */
public class BlueTooth {
	public static final int OFF = 0;
	public static final int ON = 1;
	public static final int UNKNOWN = -1;

	public static int getState(Context context) {
		// A Looper is prepared on the calling thread, if it has none, before the adapter is
		// fetched.
		if (Looper.myLooper() == null) {
			Looper.prepare();
		}
		BluetoothAdapter blueToothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (blueToothAdapter == null) {
			return UNKNOWN;
		}
		// The value is the adapter's own state code, such as BluetoothAdapter.STATE_ON, not the
		// ON/OFF constants above; UNKNOWN comes only from a missing adapter.
		return blueToothAdapter.getState();
	}

	public static boolean setState(Context context, int state) {
		boolean ret = false;
		if (state == UNKNOWN) {
			return ret;
		}

		if (Looper.myLooper() == null) {
			Looper.prepare();
		}
		BluetoothAdapter blueToothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (blueToothAdapter == null) {
			return ret;
		}
		try {
			// Any state other than ON or OFF leaves ret false without calling the adapter; the
			// result is whether enable or disable was accepted.
			if (state == ON) {
				ret = blueToothAdapter.enable();
			} else if (state == OFF) {
				ret = blueToothAdapter.disable();
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}

		return ret;
	}
}
