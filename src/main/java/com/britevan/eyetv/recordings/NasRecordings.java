package com.britevan.eyetv.recordings;

import android.os.Handler;

import com.britevan.eyetv.Log;
import com.britevan.eyetv.utils.FileUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The recordings on the network storage of the tuner box.
 */
public class NasRecordings
{
    private static final String TAG = "NasRecordings";
    private static final int PORT = 80;
    private static final List<NasRecording> mNasRecordings = new ArrayList<NasRecording>();

    /** the requests to the box's storage, one after the other, so a list read after a stop holds its recording */
    public static final ExecutorService REQUESTS = Executors.newSingleThreadExecutor(new ThreadFactory()
    {
        @Override
        public Thread newThread(Runnable runnable)
        {
            Thread thread = new Thread(runnable, "NasRecordings");
            thread.setDaemon(true);
            return thread;
        }
    });

    /** the list itself, never null */
    public static List<NasRecording> getNasRecordings()
    {
        return mNasRecordings;
    }

    /**
     * Reads the box's recording list again on the REQUESTS thread; the box then streams them
     * (FileUtil.ip and port). The handler, when given, gets an empty message when it is done.
     */
    public static void updateNasRecordings(final String deviceIp, final Handler handler, final Object tag)
    {
        if (deviceIp == null)
            return;
        REQUESTS.execute(new Runnable()
        {
            @Override
            public void run()
            {
                List<NasRecording> recordings = new ArrayList<NasRecording>();
                try
                {
                    HttpURLConnection connection = (HttpURLConnection) new URL("http://" + deviceIp + ":" + PORT + "/recording").openConnection();
                    connection.setConnectTimeout(2000);
                    connection.setReadTimeout(2000);
                    BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                    String line;
                    while ((line = reader.readLine()) != null)
                    {
                        String[] f = line.split("\\t");
                        if (f.length == 4)
                            recordings.add(new NasRecording(f[0], f[1], Long.parseLong(f[2]), Long.parseLong(f[3])));
                    }
                    reader.close();
                }
                catch (Exception e)
                {
                    Log.e(TAG, "list of " + deviceIp + ": " + e);
                    return;
                }
                synchronized (mNasRecordings)
                {
                    FileUtil.ip = deviceIp;
                    FileUtil.port = PORT;
                    mNasRecordings.clear();
                    mNasRecordings.addAll(recordings);
                }
                if (handler != null)
                    handler.sendEmptyMessage(0);
            }
        });
    }
}
