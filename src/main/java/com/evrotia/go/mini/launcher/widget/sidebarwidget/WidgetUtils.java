/*
 * Static helpers for the widget: a sleep, a rounded-corner copy of a bitmap, and launchers that
 * start an activity from a URI, a package, an SMS number or a dial number. Launch failures show a
 * short activity-not-found toast instead of throwing. A malformed URI is the exception: it is only
 * logged.
 */
package com.evrotia.go.mini.launcher.widget.sidebarwidget;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.widget.Toast;

import java.net.URISyntaxException;

public class WidgetUtils {
	/**
	 * sleep.
	 * 
	 * @param time
	 */
	public static void sleep(int time) {
		try {
			// An interruption ends the sleep early; the exception is printed and not rethrown.
			Thread.sleep(time);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static Bitmap toRoundedBitmap(Bitmap bitmap) {
		// The result is a new ARGB_8888 bitmap of the same size; the input bitmap is only read.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		final int clipRectSize = 12;

		paint.setAntiAlias(true);
		// Clearing to fully transparent keeps the corners outside the rounded rectangle
		// transparent.
		canvas.drawARGB(0, 0, 0, 0);
		// This color only marks the mask; SRC_IN below replaces it with the source pixels.
		paint.setColor(0xff424242);
		// The corner radius is 12 pixels on both axes, whatever the bitmap's size.
		canvas.drawRoundRect(rectF, clipRectSize, clipRectSize, paint);

		// SRC_IN keeps source pixels only where the mask was drawn, which trims the corners.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * start the activity for the uri, or launch the package if the uri is null
	 * 
	 * @param context
	 * @param uri
	 * @param pkg
	 */
	public static void startUriOrPackage(Context context, String uri,
			String pkg) {
		Intent intent;
		try {
			// A non-null uri wins, and pkg is used only when uri is null. Unlike
			// startActivitySafely, this adds no NEW_TASK flag.
			if (uri != null) {
				intent = Intent.parseUri(uri, 0);
			} else {
				intent = context.getPackageManager()
						.getLaunchIntentForPackage(pkg);
			}
			context.startActivity(intent);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, R.string.activity_not_found,
					Toast.LENGTH_SHORT).show();
		} catch (SecurityException e) {
			Toast.makeText(context, R.string.activity_not_found,
					Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			Toast.makeText(context, R.string.activity_not_found,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * send sms by default sms app
	 * @param context
	 * @param sms_number
	 */
	public static void sendSms(Context context, String sms_number) {
		// For example, the number 12345 becomes smsto:12345; ACTION_SENDTO opens a message
		// composer addressed to it.
		Uri uri = Uri.parse("smsto:" + sms_number);
		Intent mIntent = new Intent(Intent.ACTION_SENDTO, uri);
		startActivitySafely(context, mIntent);
	}

	/**
	 * Dial default phone.
	 * 
	 * @param context
	 * @param dial_number
	 */
	public static void dial(Context context, String dial_number) {
		// ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
		Uri uri = Uri.parse("tel:" + dial_number);
		Intent mIntent = new Intent(Intent.ACTION_DIAL, uri);
		startActivitySafely(context, mIntent);
	}

	/**
	 * start activity safely
	 * 
	 * @param context
	 * @param intent
	 * @return true if the activity was started
	 */
	public static boolean startActivitySafely(Context context, Intent intent) {
		boolean success = false;
		// NEW_TASK lets a context that is not an activity start the activity; the flag is added to
		// the caller's own intent object.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
			// success is set only after startActivity returns without throwing.
			success = true;
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, R.string.activity_not_found,
					Toast.LENGTH_SHORT).show();
		} catch (SecurityException e) {
			Toast.makeText(context, R.string.activity_not_found,
					Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			Toast.makeText(context, R.string.activity_not_found,
					Toast.LENGTH_SHORT).show();
		}
		return success;
	}
}
