/*
 * Probes the device for CPU facts from sysfs and /proc, for hardware features, for specific
 * manufacturer and model combinations, for permissions and for the default browser label. Probes
 * that read files or query the system catch their errors. They return a neutral value (0, false or
 * a fixed name) instead of throwing.
 */
package com.britevan.eyetv.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;

import com.britevan.eyetv.EyeTVApp;
import com.britevan.eyetv.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.util.List;
import java.util.regex.Pattern;

public class SystemUtils {
	private static final String TAG = "SystemUtils";

	/**
	 * Gets the number of cores available in this device, across all processors. Requires: Ability to peruse the filesystem at "/sys/devices/system/cpu"
	 * 
	 * @return The number of cores, or 0 if failed to get result
	 */
	public static int getNumCPUCores() {
		// Private Class to display only CPU devices in the directory listing
		class CpuFilter implements FileFilter {
			@Override
			public boolean accept(File pathname) {
				// Check if filename is "cpu", followed by a number
				if (Pattern.matches("cpu[0-9]+", pathname.getName())) {
					return true;
				}
				return false;
			}
		}

		try {
			// Get directory containing CPU info
			File dir = new File("/sys/devices/system/cpu/");
			// Filter to only list the devices we care about
			File[] files = dir.listFiles(new CpuFilter());
			Log.d(TAG, "CPU Count: " + files.length);
			// Return the number of cores (virtual CPU devices)
			return files.length;
		} catch (Exception e) {
			Log.e(TAG, "CPU Count: Failed.");
			Log.exception(TAG, e);
			return 0;
		}
	}

	public static int getCPUSpeedMHz() {
		int mhz = 0;

		try {
			BufferedReader reader = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"));
			String line = reader.readLine();
			if (null != line) {
				if (line.length() > 0) {
					// The file holds kHz, so e.g. 1500000 becomes 1500 MHz; only cpu0 is read, and
					// a non-numeric line leaves 0.
					mhz = Integer.parseInt(line) / 1000;
				}
			}
			reader.close();
		} catch (Exception e) {
			Log.exception(TAG, e);
		}

		return mhz;
	}

	public static boolean isNeonSupported() {
		boolean neonSupported = false;
		try {
			BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
			String line;
			while (null != (line = reader.readLine())) {
				// Only lines starting with Features are checked, and reading stops at the first
				// one that contains neon.
				if (line.startsWith("Features")) {
					if (line.contains("neon")) {
						neonSupported = true;
						break;
					}
				}
			}
			reader.close();
		} catch (Exception e) {
			Log.exception(TAG, e);
		}
		return neonSupported;
	}

	public static boolean isUsbOtgSupported() {
		PackageManager pm = EyeTVApp.getAppContext().getPackageManager();
		return pm.hasSystemFeature(PackageManager.FEATURE_USB_HOST);
	}

	public static boolean isKindleFire() {
		return Build.MANUFACTURER.equals("Amazon") && (Build.MODEL.equals("Kindle Fire") || Build.MODEL.startsWith("KF"));
	}

	public static boolean isCyanogenModMotorolaDefy() {
		if (TextUtils.NoNullString(Build.MANUFACTURER).equalsIgnoreCase("motorola")) {
			String model = TextUtils.NoNullString(Build.MODEL);
			if (model.equalsIgnoreCase("mb525") || model.equalsIgnoreCase("mb526")) {
				// Only models mb525 and mb526 at API 15 or later count.
				return ApiLevel.isEqualOrAbove(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1);
			}
		}
		return false;
	}

	public static boolean isEvmeroMXEnjoyTVBOX() {
		return TextUtils.NoNullString(Build.MANUFACTURER).equalsIgnoreCase("evmero") && TextUtils.NoNullString(Build.MODEL).equalsIgnoreCase("MX Enjoy TV BOX");
	}

	public static boolean isSamsungGalaxyS4WithUsbBug() {
		String model = TextUtils.NoNullString(Build.MODEL).toUpperCase();
		boolean isGalaxyS4 = (model.contains("GT-I9505") || model.contains("SGH-I337") || model.contains("SGH-M919") || model.contains("SCH-I545")
				|| model.contains("SPH-L720") || model.contains("SCH-R970"));
		// Needs both a listed Galaxy S4 model code and a release of exactly 4.2.2.
		if (isGalaxyS4 && Build.VERSION.RELEASE.equals("4.2.2"))
			return true;
		else
			return false;
	}

	/**
	 * get a summary describing the BUILD elements
	 */
	public static String getDeviceString(Boolean detailed) {
		// For example, manufacturer "samsung", model "GT-I9505" and brand "samsung" give "samsung
		// - GT-I9505". A brand that differs is added in brackets, and the dash is dropped when
		// either part is empty. A null detailed throws on unboxing.
		if (detailed)
			return String.format("%s%s%s%s", Build.MANUFACTURER, (("".equals(Build.MANUFACTURER) || "".equals(Build.MODEL)) ? "" : " - "), Build.MODEL,
					(Build.MANUFACTURER.equals(Build.BRAND)) ? "" : String.format(" (%s)", Build.BRAND));
		else
			return Build.MODEL;
	}

	public static boolean isPermissionGranted(String permission) {
		Context context = EyeTVApp.getAppContext();

		if (context != null) {
			PackageManager pm = context.getPackageManager();
			if (pm != null) {
				int check = pm.checkPermission(permission, context.getPackageName());
				return (check == PackageManager.PERMISSION_GRANTED);
			}
		}

		return false;
	}

    public static String getDefaultBrowserName()
    {
        final String DefaultBrowserName="Browser"; //not the correct name, but better than nothing
        try
        {
	        PackageManager pm = EyeTVApp.getAppContext().getPackageManager();
	        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
	        browserIntent.setData(Uri.parse("http://www.google.com/"));
	        List<ResolveInfo> browserList = pm.queryIntentActivities(browserIntent, PackageManager.MATCH_DEFAULT_ONLY);
	        // An empty result list makes get(0) throw; the catch then falls through to the default
	        // name. Otherwise the label of the first resolved activity's app is returned.
	        if ((browserList!=null)&&(browserList.get(0)!=null))
	        {
		        ResolveInfo ri =  browserList.get(0);
		        return pm.getApplicationLabel(ri.activityInfo.applicationInfo).toString();
	        }
        }
        catch (Exception e)
        {
        }
        return DefaultBrowserName;
    }

    @SuppressLint("NewApi")
	public static void printSupportedCodecs()
	{
	}

	public static void printSystemInfo()
	{
	}
}
