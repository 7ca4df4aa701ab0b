/*
 * Checks a remote satellite-list version against the local list and, on request, downloads and
 * unpacks a new list, running both network jobs on a ThreadManager worker. checkSatelliteVersion
 * fetches update_satellite.xml and compares its version with the plist version of the local
 * satellite_satellites.xml. It reports the result through the abstract showDownloadPopup. Parsing
 * the online file also extends the static downloadUrl that downloadSatellite fetches later, so the
 * check has to run first. The context must be an Activity, because both jobs cast it for
 * RemindUtil.
 */
package com.britevan.eyetv.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.EyeTVApp;
import com.britevan.eyetv.R;
import com.evmero.util.FileUtil;
import com.evmero.util.RemindUtil;
import com.evmero.util.ThreadManager;
import com.evmero.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public abstract class SatelliteUpdateListener {
	private final Context mContext;
	private final Handler mHandler;
	private static final String TAG = "SatelliteUpdateListener";
	private static final String TAG_ONLINE = "update";
	private static final String TAG_LOCAL = "plist";
	private int position;
	/**
	 * Static gate: the first call in the process clears it, so later calls on any instance return
	 * false without checking.
	 */
	private static boolean CHECK_SATELLITE_VERSION = true;
	/**
	 * Base of the download link; parseVersion appends the path read from the online file, and
	 * because the field is static the appended part stays for the life of the class.
	 */
	private static String downloadUrl = Config.getUpdateServerUrl();
	public SatelliteUpdateListener(Context context,Handler handler) 
	{
		mContext = context;
		mHandler = handler;
	}

	public boolean checkSatelliteVersion(int pos)
	{
		position = pos;
		if(CHECK_SATELLITE_VERSION == false) return false;

		CHECK_SATELLITE_VERSION = false;

		// Shows a progress hint through the handler before the worker starts; nothing in this
		// method closes it.
		RemindUtil remind = RemindUtil.getInstanceRemind((Activity) mContext);
		remind.sendShowProgressHintDialog(mHandler,
				EyeTVApp.getAppContext().getString(R.string.check_satellite_version),
				false);

		ThreadManager.getThreadManagerInstance().threadManageExe(new Runnable()
		{
			public void run() 
			{
				try 
				{
					URL url = new URL(Config.getUpdateServerUrl() + "/thc/update_satellite.xml");
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setRequestMethod("GET");
					conn.setConnectTimeout(5000);
					conn.setReadTimeout(5000);
					conn.setRequestProperty("Connection", "Close");
					Log.d(LogUtils.TAG, TAG+"--checkSatelliteVersion--getResponseCode = "+conn.getResponseCode());
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) 
					{
						// 获取服务器配置文件的版本号
						long updateVersion = parseVersion(conn.getInputStream(),TAG_ONLINE);

						String filepath = Config.getAppPath()+"/Satellite/satellite_satellites.xml";
						File file = new File(filepath);
						// With no local list, any 200 reply counts as an update (first download).
						if(file.exists())
						{
							InputStream fileInStream = new FileInputStream(filepath);
							long localVersion = parseVersion(fileInStream,TAG_LOCAL);
							fileInStream.close();
							// Example: online 5 against local 4 asks for a download; equal
							// versions do not. A local file that fails to parse gives 0, so any
							// positive online version wins.
							if (updateVersion > localVersion) 
							{// 判断是否要升级
								Log.d(LogUtils.TAG, TAG+"--checkSatelliteVersion--下载新版本");
								showDownloadPopup(true,pos);
							} 
							else 
							{
								showDownloadPopup(false,pos);
							}
						}
						else
						{
							Log.d(LogUtils.TAG, TAG+"--checkSatelliteVersion--第一次下载版本");
							showDownloadPopup(true,pos);
						}
					}else 
					{
						showDownloadPopup(false,pos);
					}
					conn.disconnect();
				}catch (Exception e) 
				{
					// Network, parse and I/O errors end the same way as "no update".
					showDownloadPopup(false,pos);
					e.printStackTrace();
				}
			}

		});
		return true;
	}

	/**
	 * 从XML数据流中读取指定标签的卫星数据版本号
	 */
	private long parseVersion(InputStream is,String tag) 
	{
		// Stays 0 when the tag is absent or parsing fails before it is found.
		long version = 0;
		try 
		{
			// ①创建了xml解析器
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();// 获取xml解析器
			// ②为解析器设置要解析的xml文件
			parser.setInput(is, "UTF-8");
			int type = parser.getEventType();
			while (type != XmlPullParser.END_DOCUMENT) 
			{
				switch (type) 
				{
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if (tag.equals(parser.getName())) 
					{
						// The version is read from the first attribute by position, not by name; a
						// non-numeric value throws and ends the parse, leaving version at 0 unless
						// an earlier tag set it.
						version = Long.valueOf(parser.getAttributeValue(0));
						if(tag.equals(TAG_ONLINE))
						{
							// The second attribute of the online update tag is appended to
							// downloadUrl.
							downloadUrl += parser.getAttributeValue(1);
							Log.d(TAG, "parseVersion: downloadUrl = "+downloadUrl);
						}
					}
				default:
					break;
				}
				type = parser.next();
			}
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		Log.d(LogUtils.TAG, TAG+"--parseVersion--version = "+version+"---"+tag);
		return version;
	}
	
	public void downloadSatellite()
	{
		RemindUtil remind = RemindUtil.getInstanceRemind((Activity) mContext);
		remind.sendShowProgressHintDialog(mHandler,
				EyeTVApp.getAppContext().getString(R.string.update_satellite_version),
				false);
		ThreadManager.getThreadManagerInstance().threadManageExe(new Runnable() 
		{
			public void run() 
			{
				try 
				{
					URL url = new URL(downloadUrl);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setRequestMethod("GET");
					conn.setConnectTimeout(5000);
					conn.setReadTimeout(5000);
					conn.setRequestProperty("Connection", "Close");
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) 
					{
						// getSatellitePath also creates the Satellite and Satellite/Temp folders,
						// so the zip can be saved straight into Temp.
						String appPath = StorageUtils.getSatellitePath();
						FileUtil.saveInputStreamFile(conn.getInputStream(), appPath+"/Temp/satellite.zip");
						// the old lists go only once the new zip is saved
						for (File old : new File(appPath).listFiles())
							if (!old.getName().equals("Temp")) FileUtil.deleteFile(old);

						// The zip is unpacked from Temp before the Temp folder is removed, so
						// these two calls must stay in this order.
						FileUtil.UnzipToSatellite(appPath+"/Temp/satellite.zip");
						FileUtil.DeleteFolder(Config.getAppPath()+"/Satellite/Temp", true);
						downloadSuccess(true);
					}
					else
					{
						downloadSuccess(false);
					}
				} 
				catch (Exception e) 
				{
					downloadSuccess(false);
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * Called from the worker thread with the download outcome.
	 */
	public abstract void downloadSuccess(boolean result);
	
	/**
	 * Called from the worker thread: true means a download is advised; pos is the value passed to
	 * checkSatelliteVersion.
	 */
	public abstract void showDownloadPopup(boolean result, int pos);
}
