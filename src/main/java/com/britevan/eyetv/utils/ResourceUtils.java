/*
 * Copies bundled data out of the APK into app storage, either every file of one asset folder or
 * raw resources picked by name prefix. The prefix path finds raw resource ids by reflecting over
 * the fields of R.raw. It hands each id to copyRawResourceToFile, which writes the resource under
 * a chosen directory, named after the field plus a suffix. The device-specific methods check
 * Feature.Device flags and then run one or more prefix copies into a subfolder of
 * StorageUtils.getAppStoragePath(). Errors are logged and swallowed, so callers get no failure
 * signal.
 */
package com.britevan.eyetv.utils;

import android.content.res.AssetManager;
import android.content.res.Resources;

import com.britevan.eyetv.EyeTVApp;
import com.britevan.eyetv.Feature;
import com.britevan.eyetv.Log;
import com.britevan.eyetv.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;

public class ResourceUtils
{
	private final static String TAG = "ResourceUtils";

	/**
	 * Copies all files of the given asset folder into the app storage
	 *
	 * @return  path of the target directory
	 */
	public static String copyAssetsToLocalStorage(String targetPath)
	{
		// The asset folder name is also the subfolder name under app storage, e.g. "fonts" is
		// copied from assets/fonts to <appStorage>/fonts.
		String targetDir = StorageUtils.getAppStoragePath() + File.separator + targetPath;

		File targetDirDir = new File(targetDir);
		if (!targetDirDir.exists())
			targetDirDir.mkdirs();

		String resSrc = targetPath;
		String resTgt = targetDir;

		Resources appRes = EyeTVApp.getAppResources();
		AssetManager am = appRes.getAssets();
		String assets[] = null;
		try
		{
			// list returns only entry names; if it fails, assets stays null, the loop is skipped
			// and the target path is still returned.
			assets = am.list(resSrc);
		}
		catch (Exception e)
		{
			Log.e(TAG, "error reading from assets in " + resSrc);
			Log.exception(TAG, e);
		}

		if (assets != null)
		{
			for (int i=0; i<assets.length; i++)
			{
				// Each entry gets its own try, so an entry that cannot be opened or written is
				// logged and the rest still copy; FileOutputStream truncates any existing target
				// file.
				try (InputStream fis = am.open(resSrc + File.separator + assets[i]);
					OutputStream fos = new FileOutputStream(resTgt + File.separator + assets[i]))
				{
					byte[] buf = new byte[1024];
					int len;
					while ((len = fis.read(buf)) != -1)
					{
						fos.write(buf, 0, len);
					}
					fos.flush();
				}
				catch (Exception e)
				{
					Log.e(TAG, "error copying file " + assets[i]);
					Log.exception(TAG, e);
				}
			}
		}

		return targetDir;
	}

	public static void copyRawResourceToFile(int resourceID, String targetPath, String targetFilename, boolean overwriteIfExists)
	{
		Resources appRes = EyeTVApp.getAppResources();
		if (appRes == null)
			return;

		// Non-positive ids are rejected before any directory is created.
		if (resourceID <= 0)
			return;

		File targetDir = new File(targetPath);
		if (!targetDir.exists())
			targetDir.mkdirs();

		String targetName = targetPath + File.separator + targetFilename;

		// Without overwriteIfExists an existing file is kept as it is, so repeated calls copy each
		// resource only once.
		if ((true == FileUtils.fileExists(targetName)) && (!overwriteIfExists))
			return;

		try (BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(targetName));
			BufferedInputStream in = new BufferedInputStream(appRes.openRawResource(resourceID)))
		{
			byte[] buffer = new byte[1024];
			int numData;
			// At end of stream read returns -1, so testing for > 0 stops there as well.
			while ((numData = in.read(buffer)) > 0)
				out.write(buffer, 0, numData);
			out.flush();
		}
		catch (Exception e)
		{
			Log.exception(TAG, e);
		}
	}

	public static void copyRawResourcesToFile(String targetPath, String resourcePrefix, String replacementSuffix, boolean overwriteIfExists)
	{
		// R.raw field names are the resource names, e.g. a field sms_x with prefix "sms" and
		// suffix ".inp" is written as sms_x.inp.
		Class<?> res = R.raw.class;
		Field field[] = res.getFields();
		for (Field aField : field)
		{
			String resourceName = TextUtils.NoNullString(aField.getName());
			if (resourceName.startsWith(resourcePrefix))
			{
				try
				{
					// getInt(null) reads the static field; a field that cannot be read as an int
					// throws, is logged, and the loop moves on to the next field.
					int resID = aField.getInt(null);
					copyRawResourceToFile(resID, targetPath, resourceName + replacementSuffix, overwriteIfExists);
				}
				catch (Exception e)
				{
					Log.exception(TAG, e);
				}
			}
		}
	}

	public static void copySianoUsbFirmware(boolean overwriteIfExists)
	{
		// Copies only when USB Siano or SPI detection is enabled.
		if (!(Feature.Device.DetectUsbSiano || Feature.Device.DetectSPI))
			return;

		copyRawResourcesToFile(StorageUtils.getAppStoragePath() + File.separator + "sms", "sms", ".inp", overwriteIfExists);
	}

	public static void copySianoMeronFirmware(boolean overwriteIfExists)
	{
		if (!Feature.Device.DetectMeron)
			return;

		String path = StorageUtils.getAppStoragePath() + File.separator + "firmware";
		copyRawResourcesToFile(path, "genair_flashimage", ".flash", overwriteIfExists);
		copyRawResourcesToFile(path, "meron", ".flash", overwriteIfExists);
		copyRawResourcesToFile(path, "makalu", ".flash", overwriteIfExists);
		// Prefix matching also picks up version_tombea here, written as version_tombea.txt, the
		// same name copyTombeaFirmware uses in the same folder.
		copyRawResourcesToFile(path, "version", ".txt", overwriteIfExists);
	}

	public static void copyTombeaFirmware(boolean overwriteIfExists)
	{
		if (!(Feature.Device.DetectNetstream || Feature.Device.DetectSATIP))
			return;

		String path = StorageUtils.getAppStoragePath() + File.separator + "firmware";
		copyRawResourcesToFile(path, "v1", ".update", overwriteIfExists);
		copyRawResourcesToFile(path, "version_tombea", ".txt", overwriteIfExists);
	}

	public static void copyChannelSortingResources(boolean overwriteIfExists)
	{
		copyRawResourcesToFile(StorageUtils.getAppStoragePath() + File.separator + "channelsort", "channelsort", ".xml", overwriteIfExists);
	}

	public static void copyPortableLibResources(boolean overwriteIfExists)
	{
		String path = StorageUtils.getAppStoragePath() + File.separator + "resources";
		// Both fonts go into the resources folder with a .ttf suffix added to the resource name.
		copyRawResourcesToFile(path, "heiseikakuarib", ".ttf", overwriteIfExists);
		copyRawResourcesToFile(path, "roboto_light", ".ttf", overwriteIfExists);
	}

}
