/*
 * Reads screen facts from the app Resources: a diagonal-size tablet guess, the layout size class
 * and density, a readable summary for logs, and pixel rectangles. isTablet and
 * getVisibleScreenSize fall back to a fixed answer when no Resources are available.
 */
package com.britevan.eyetv.utils;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import com.britevan.eyetv.EyeTVApp;
import com.britevan.eyetv.Log;

public class ScreenUtils
{
	private static final String TAG = "ScreenUtils";
	private static final int MINIMUM_SIZE_FOR_TABLET = 6;

	public static boolean isTablet()
	{
		Resources appRes = EyeTVApp.getAppResources();
		if (appRes == null)
			return false;

		// kind of "guess" non-tablet device based on a minimum screen size
		try
		{
			DisplayMetrics dm = appRes.getDisplayMetrics();
			// Pixels divided by dpi give inches per side. For example, 1280x800 at 160 dpi on both
			// axes is 8 by 5 inches, a diagonal of about 9.4, which is at least 6, so it counts as
			// a tablet.
			float x = (float)dm.widthPixels / dm.xdpi;
			float y = (float)dm.heightPixels / dm.ydpi;
			return (Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2)) >= MINIMUM_SIZE_FOR_TABLET);
		}
		catch (Throwable e)
		{
			Log.e(TAG, "Failed to compute screen size");
			return false;
		}
	}

	/**
	 * get screen size
	 * @return one of the define in Configuration.java:
	 * Configuration.SCREENLAYOUT_SIZE_SMALL, Configuration.SCREENLAYOUT_SIZE_NORMAL,
	 * Configuration.SCREENLAYOUT_SIZE_LARGE, Configuration.SCREENLAYOUT_SIZE_XLARGE
	 */
	public static int getScreenSize()
	{
		// The mask keeps only the size bits of screenLayout and drops the other layout flags
		// packed into the same int.
		return (((EyeTVApp.getAppResources().getConfiguration()).screenLayout) & Configuration.SCREENLAYOUT_SIZE_MASK);
	}

	public static int getScreenDensity()
	{
		return EyeTVApp.getAppResources().getDisplayMetrics().densityDpi;
	}

	public static String getDisplaySizeString()
	{
		int screenSize = getScreenSize();
		String szSize;
		switch (screenSize)
		{
			case Configuration.SCREENLAYOUT_SIZE_SMALL:
				szSize = "SMALL";
				break;
			case Configuration.SCREENLAYOUT_SIZE_NORMAL:
				szSize = "NORMAL";
				break;
			case Configuration.SCREENLAYOUT_SIZE_LARGE:
				szSize = "LARGE";
				break;
			case Configuration.SCREENLAYOUT_SIZE_XLARGE:
				szSize = "XLARGE";
				break;
			default:
				// Size values outside the four known constants, such as undefined, are printed
				// with their number.
				szSize = String.format("Unknown (%d)", screenSize);
				break;
		}

		DisplayMetrics metrics = EyeTVApp.getAppResources().getDisplayMetrics();
		// Densities not listed, e.g. 280 or 420 dpi, keep "Unknown", but the numeric dpi is still
		// printed.
		String szDensity = "Unknown";
		switch (metrics.densityDpi)
		{
			case DisplayMetrics.DENSITY_LOW:
				szDensity = "LOW";
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
				szDensity = "MEDIUM";
				break;
			case DisplayMetrics.DENSITY_HIGH:
				szDensity = "HIGH";
				break;
			case DisplayMetrics.DENSITY_TV:
				szDensity = "TV";
				break;
			case DisplayMetrics.DENSITY_XHIGH:
				szDensity = "XHIGH";
				break;
			case DisplayMetrics.DENSITY_400:
				szDensity = "'400'";
				break;
			case DisplayMetrics.DENSITY_XXHIGH:
				szDensity = "XXHIGH";
				break;
			case DisplayMetrics.DENSITY_XXXHIGH:
				szDensity = "XXXHIGH";
				break;
		}

		return String.format("Screen: Size=%s (%dx%d), Density=%s (%d dpi)", szSize, metrics.widthPixels, metrics.heightPixels, szDensity, metrics.densityDpi);
	}

	public static void printDisplaySize()
	{
		Log.d(TAG, getDisplaySizeString());
	}

	public static Rect getVisibleScreenSize()
	{
		Resources appRes = EyeTVApp.getAppResources();
		if (appRes == null)
		{
			Log.e(TAG, String.format("ERROR: getVisibleScreenSize() activity is null"));
			// Without Resources, a 100x100 rectangle is returned so callers still get a non-empty
			// size.
			return new Rect(0, 0, 100, 100);
		}

		DisplayMetrics metrics = appRes.getDisplayMetrics();
		return new Rect(0, 0, metrics.widthPixels, metrics.heightPixels);
	}

	public static Rect getAdjustedDisplaySize()
	{
		final int margin = 100;
		Rect screenSize = getVisibleScreenSize();

		// The result is always landscape-ordered. For example, a 720x1280 portrait screen gives
		// 1380x820 once the margin of 100 is added to each side; equal sides give a square.
		int longSide = (screenSize.width() > screenSize.height()) ? screenSize.width() : screenSize.height();
		int shortSide = (screenSize.width() < screenSize.height()) ? screenSize.width() : screenSize.height();

		return new Rect(0, 0, longSide + margin, shortSide + margin);
	}
}
