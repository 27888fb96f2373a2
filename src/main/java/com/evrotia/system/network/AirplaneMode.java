/*
 * Reads and changes the airplane-mode setting. isInMode reads Settings.System, where 1 means on.
 * setMode writes on a new background thread: it uses Settings.Global on JELLY_BEAN_MR1 and later
 * when isRoot is true, falls back to Settings.System if that throws, skips the write without root
 * on those levels, and uses Settings.System on older levels. obtainSystemPermission separately
 * pipes a pm grant command into a su shell.
 */
package com.evrotia.system.network;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

/**
 * AirplaneMode
 *
 *
 */
public class AirplaneMode {
	public static boolean isInMode(Context context) {
		// The default of 0 makes a missing setting read as off; only exactly 1 counts as on.
		return android.provider.Settings.System.getInt(
				context.getContentResolver(),
				android.provider.Settings.System.AIRPLANE_MODE_ON, 0) == 1;
	}

	public static void setMode(final Context context, final boolean isInAirplane, final boolean isRoot) {
		final int mode = isInAirplane ? 1 : 0;
		// The work runs on a new thread, so setMode returns at once. The caller gets no result and
		// must poll isInMode to see the outcome.
		new Thread(new Runnable() {

			@Override
			public void run() {
				boolean written = false;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isRoot) {
					try {
						// putInt reports whether the write succeeded; that result alone decides
						// whether the broadcast below is sent.
						written = android.provider.Settings.Global.putInt(
				                 context.getContentResolver(),
				                 android.provider.Settings.Global.AIRPLANE_MODE_ON, mode);   
					 } catch (Exception e) {
						 	 e.printStackTrace();
				             written = android.provider.Settings.System.putInt(
							 		 context.getContentResolver(),
							 		 android.provider.Settings.System.AIRPLANE_MODE_ON,
							 		 mode);
				         }
				} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && !isRoot) {
					// without root the setting is not written and nothing is broadcast
				}else {
					written = android.provider.Settings.System.putInt(
							context.getContentResolver(),
							android.provider.Settings.System.AIRPLANE_MODE_ON,
							mode);
				}
				// The broadcast is sent only after a successful write, and "state" carries the
				// requested mode. FLAG_RECEIVER_REPLACE_PENDING replaces a still-queued copy of
				// the same broadcast. The platform may refuse this protected broadcast to an
				// app that is not the system's.
				if (written) {
						Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
						intent.addFlags(Intent.FLAG_RECEIVER_REPLACE_PENDING);
						intent.putExtra("state", isInAirplane);

						try {
							context.sendBroadcast(intent);
						} catch (SecurityException e) {
							e.printStackTrace();
						}
				}
			}
		}).start();
	}
	
	private static String obtainSystemPermission(){
		String settings = "";
		try {
			// Starts su with stderr merged into stdout, then writes one newline-terminated command
			// to its input. The method returns an empty string in every case.
			Process process = new ProcessBuilder("su")
					         	.redirectErrorStream(true).start();
			BufferedReader bufferedReader = new BufferedReader(
					new InputStreamReader(process.getInputStream()));
			BufferedWriter bufferedWriter = new BufferedWriter(
					new OutputStreamWriter(process.getOutputStream()));
			settings += "pm grant com.evrotia.demo android.permission.WRITE_SECURE_SETTINGS";
			bufferedWriter.write(settings + "\n");
			bufferedWriter.flush();
			
		} catch (IOException e){
			
			e.printStackTrace();
		}
		
		return "";
	}
}
