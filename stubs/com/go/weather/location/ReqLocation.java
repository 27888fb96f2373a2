/*
 * Stand-in for the com.go.weather library, which no registry serves: own code written from this
 * project's calls. It asks Android's location providers and answers for the online address
 * lookup from WeatherData.
 */
package com.go.weather.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.go.weather.common.Util;
import com.go.weather.common.WeatherData;

import java.io.IOException;

/**
 * Locates in steps: 1 asks the network provider, 2 GPS and 3 the passive provider. A step that
 * cannot run fails with a reason (7 no network, 6 network provider off, 1 provider off); a fix is
 * reported by onLocationLatLngFectched, none in time by onLocationTimeout with the step.
 */
public class ReqLocation {

	public static final int REASON_PROVIDER_DISABLED = 1;
	public static final int REASON_NETWORK_PROVIDER_DISABLED = 6;
	public static final int REASON_NO_NETWORK = 7;

	/** fetchAddressInfo takes the nearest known city within this distance. */
	private static final float NEAR_METERS = 100000f;

	private final Context context;
	private final LocationManager locationManager;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private ReqLocationListener listener;
	private LocationListener updates;
	private Runnable timeout;

	/**
	 * The service keeps one name per city, so the language selects nothing here.
	 */
	public ReqLocation(Context context, String language) {
		this.context = context;
		this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * Runs one step; a request still running is cancelled first. The previous step is the
	 * caller's record only.
	 */
	public void startLocation(int previousStep, final int step, int timeoutSeconds,
			final ReqLocationListener requestListener) {
		cancel();
		listener = requestListener;
		String provider = step == 1 ? LocationManager.NETWORK_PROVIDER
				: step == 2 ? LocationManager.GPS_PROVIDER : LocationManager.PASSIVE_PROVIDER;
		if (step == 1 && !Util.isNetworkOK(context)) {
			requestListener.onLocationFailed(REASON_NO_NETWORK);
			return;
		}
		if (!locationManager.isProviderEnabled(provider)) {
			requestListener.onLocationFailed(step == 1 ? REASON_NETWORK_PROVIDER_DISABLED
					: REASON_PROVIDER_DISABLED);
			return;
		}
		Location last = locationManager.getLastKnownLocation(provider);
		if (last != null) {
			requestListener.onLocationLatLngFectched(last);
			return;
		}
		updates = new LocationListener() {
			public void onLocationChanged(Location location) {
				stopUpdates();
				requestListener.onLocationLatLngFectched(location);
			}

			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			public void onProviderEnabled(String provider) {
			}

			public void onProviderDisabled(String provider) {
			}
		};
		timeout = new Runnable() {
			public void run() {
				stopUpdates();
				requestListener.onLocationTimeout(step);
			}
		};
		locationManager.requestLocationUpdates(provider, 0, 0, updates, Looper.getMainLooper());
		handler.postDelayed(timeout, timeoutSeconds * 1000L);
	}

	/**
	 * Asks the online lookup for the nearest known city to the fix: onLocationFailed with
	 * REASON_NO_NETWORK without a network, onLocationNull when none is near.
	 */
	public void fetchAddressInfo(Location location) {
		ReqLocationListener requestListener = listener;
		if (requestListener == null) {
			return;
		}
		if (!Util.isNetworkOK(context)) {
			requestListener.onLocationFailed(REASON_NO_NETWORK);
			return;
		}
		String[] row;
		try {
			row = WeatherData.nearest(location.getLatitude(), location.getLongitude(), NEAR_METERS);
		} catch (IOException e) {
			row = null;
		}
		if (row == null) {
			requestListener.onLocationNull();
		} else {
			requestListener.onLocationSuccess(WeatherData.toCityBean(row), location);
		}
	}

	/**
	 * Stops the running step; no callback comes after this.
	 */
	public void cancel() {
		stopUpdates();
		listener = null;
	}

	private void stopUpdates() {
		if (updates != null) {
			locationManager.removeUpdates(updates);
			updates = null;
		}
		if (timeout != null) {
			handler.removeCallbacks(timeout);
			timeout = null;
		}
	}
}
