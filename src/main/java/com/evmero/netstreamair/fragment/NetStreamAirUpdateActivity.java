/*
 * Downloads the NetStream Air firmware on a worker thread. It reads the update server's JSON list,
 * replaces the "Netstream Air" folder with the first entry's zip unpacked into a folder named
 * after the zip, publishes the list in UpdateBean, and then moves to the manual set-up mode page.
 * Any failure leaves the list unpublished and shows "download failed" on the progress ring
 * instead.
 */
package com.evmero.netstreamair.fragment;

import android.graphics.Color;
import android.os.Environment;
import android.view.View;

import com.britevan.eyetv.R;
import com.britevan.eyetv.utils.FlatUiUtils;
import com.evmero.netstreamairconfig.FragContainerActivity;
import com.evmero.util.FileUtil;
import com.evmero.util.GlobalUtils;
import com.evmero.util.HttpUtil;
import com.evmero.util.ThreadManager;
import com.evmero.view.DonutProgress;

import org.json.JSONArray;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Firmware update of the NetStream Air box: fetches the newest firmware that the update server
 * offers into the "Netstream Air" folder, unzipped into a folder named as its zip, then asks for
 * the box in set-up mode, where the update page uploads it.
 */
public class NetStreamAirUpdateActivity extends FragContainerActivity
{
    /** the firmware the update server offers, the newest first; null until it is downloaded */
    public static List<UpdateItem> UpdateBean = null;

    /**
     * One firmware offer from the update server's list, holding only its download URL.
     */
    public static class UpdateItem
    {
        private final String mDownLoadPath;

        public UpdateItem(String downLoadPath)
        {
            mDownLoadPath = downLoadPath;
        }

        /** the URL of the firmware's zip, named style_time_version.zip */
        public String getDownLoadPath()
        {
            return mDownLoadPath;
        }
    }

    public NetStreamAirUpdateActivity()
    {
        // The activity hosts the nested Fragment in R.id.fragment with the container layout.
        super(R.layout.at_netstreamair_frag_container, R.id.fragment, Fragment.class);
    }

    /**
     * The download page: the update server's list ([{"downLoadPath": url}, ...]), then the first
     * zip.
     */
    public static class Fragment extends NetSteamAirBaseFragment
    {
        private DonutProgress mDonut;

        public Fragment()
        {
            super(R.layout.at_netstream_startupdate_frag);
        }

        @Override
        public View initView()
        {
            mDonut = (DonutProgress) findViewById(R.id.update_donut_progress);
            mDonut.setInnerBottomText(getString(R.string.downloading));
            FlatUiUtils.updateEvmeroFlatUiActionBar(this, true, false, getFragmentContainer().getString(R.string.firmware_update), 4, null);
            return getView();
        }

        @Override
        public void initData()
        {
            super.initData();
            // The network and file work runs on the pool thread; view changes go back to the main
            // thread through mHandler.
            ThreadManager.getThreadManagerInstance().threadManageExe(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        // Parses the reply as a JSON array; each element must have a
                        // "downLoadPath" string, or a JSONException ends in the failure branch.
                        JSONArray list = new JSONArray(HttpUtil.httpGet(NetstreamAirStartUpdateFragment.FILEURL, null));
                        List<UpdateItem> items = new ArrayList<UpdateItem>();
                        for (int i = 0; i < list.length(); ++i)
                            items.add(new UpdateItem(list.getJSONObject(i).getString("downLoadPath")));
                        // An empty list throws here and is handled below as a failed download.
                        String url = items.get(0).getDownLoadPath();
                        File folder = new File(Environment.getExternalStorageDirectory() + "/Netstream Air");
                        // Clears the folder first, so only the newly downloaded firmware remains.
                        FileUtil.deleteFile(folder);
                        InputStream in = new URL(url).openStream();
                        try
                        {
                            // The folder is named after the last path segment of the URL, so a URL
                            // ending in "/s_t_v.zip" unpacks into "Netstream Air/s_t_v.zip".
                            FileUtil.unzip(in, new File(folder, url.substring(url.lastIndexOf("/") + 1)));
                        }
                        finally
                        {
                            // Closes the stream whether or not unpacking succeeded.
                            in.close();
                        }
                        // Set only after unpacking finishes, so a non-null list means the firmware
                        // is on disk.
                        UpdateBean = items;
                        // replace posts to the main thread, so calling it from this worker is
                        // allowed.
                        replaceNetstreamManualSwitchBmode();
                    }
                    catch (Exception e)
                    {
                        GlobalUtils.LogExec(GlobalUtils.TAG, "NetStreamAirUpdateActivity--download", e);
                        // The progress ring can only be changed on the main thread.
                        mHandler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                mDonut.setInnerBottomText(getString(R.string.download_failed));
                                mDonut.setInnerBottomTextColor(Color.RED);
                            }
                        });
                    }
                }
            });
        }
    }
}
