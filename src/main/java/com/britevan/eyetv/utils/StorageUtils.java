/*
 * Builds app directory paths, preferring the Context API and falling back to hand-built paths
 * under external storage or the data dir. The recording and satellite getters also create the
 * directories they return. getLibraryPath and getInternalSettingsPath return an empty string when
 * there is no app context.
 */
package com.britevan.eyetv.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Environment;

import com.britevan.eyetv.EyeTVApp;

import java.io.File;

public class StorageUtils
{
	public static String getAppStoragePath()
	{
		String path = "";
		Context appContext = EyeTVApp.getAppContext();
		// getExternalFilesDir(null) returns null when shared storage is unavailable; the fallback
		// then builds <external root>/Android/data/<package>/files by hand.
		File externalPath = appContext.getExternalFilesDir(null);
		if (externalPath != null)
			path = externalPath.getAbsolutePath();

		if ((path == null) || (path.length() <= 0))
		{
			String appPackage = appContext.getPackageName();
			File rootDir = Environment.getExternalStorageDirectory();
			path = new File(rootDir.getAbsolutePath() + "/Android/data/" + appPackage + "/files").getAbsolutePath();
		}

		return path;
	}

	public static String getRecordingPath()
	{	
		// Concatenating the File gives its path plus "/Recordings", so the string is never null or
		// empty and the check below always passes.
		String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES) + "/Recordings";

		if ((path != null) && (!path.isEmpty()))
		{
			File file = new File(path);
			if (!file.exists())
				file.mkdirs();

			// A .nomedia file stops the media scanner from indexing recordings; if creating it
			// fails, the path is still returned.
			String nomediaPath = path + "/" + ".nomedia";
			File nomedia = new File(nomediaPath);
			if (!nomedia.exists())
			{
				try
				{
					nomedia.createNewFile();
				}
				catch (Exception e)
				{
				}
			}
		}

		return path;
	}
	
	public static String getSatellitePath()
	{	
		// Both folders are created together so downloads can write into Temp at once.
		String path = getAppStoragePath() + "/Satellite";
		String temppath = getAppStoragePath() + "/Satellite/Temp";

		if ((path != null) && (!path.isEmpty()))
		{
			File file = new File(path);
			if (!file.exists())
				file.mkdirs();
		}
		if ((temppath != null) && (!temppath.isEmpty()))
		{
			File file = new File(temppath);
			if (!file.exists())
				file.mkdirs();
		}

		return path;
	}

	public static String getExternalStoragePath()
	{
		String path = "";
		File dir = Environment.getExternalStorageDirectory();
		if (dir != null)
			path = dir.getAbsolutePath();

		return path;
	}

	public static String getLibraryPath()
	{
		String libraryPath = "";

		Context appContext = EyeTVApp.getAppContext();
		if (null != appContext)
		{
			ApplicationInfo appInfo = appContext.getApplicationInfo();
			if (null != appInfo)
			{
				libraryPath = appInfo.nativeLibraryDir;

				// An empty or missing nativeLibraryDir falls back to dataDir + "/lib".
				if ((null == libraryPath) || (0 == libraryPath.length()))
					libraryPath = appInfo.dataDir + "/lib";
			}
		}

		return libraryPath;
	}

	public static String getInternalSettingsPath()
	{
		String path = "";

		Context appContext = EyeTVApp.getAppContext();
		if (null != appContext)
		{
			File file  = appContext.getFilesDir();
			if (file != null)
				path = file.getAbsolutePath();

			// Falls back to dataDir + "/files" only when getFilesDir gave no path.
			if (path.length() == 0)
			{
				ApplicationInfo appInfo = appContext.getApplicationInfo();
				if (null != appInfo)
				{
					path = appInfo.dataDir + "/files";
				}
			}
		}

		return path;
	}

}
