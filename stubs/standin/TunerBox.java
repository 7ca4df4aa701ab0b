/*
 * Stand-in for a network tuner box (a Netstream or a Netstream 4Sat), which is not available
 * here: its HTTP server on this machine, at the box's loopback address (127.0.0.x) from the
 * eyetv.tuners setting, port 80. The app finds the box by reaching it there; the tuner itself is
 * simulated by the portable library's stand-in, whose channel the box serves as HLS. It also
 * records onto its network storage (/recording, /jsonrpc) and streams the stored files.
 */
package standin;

import com.britevan.eyetv.portablelib.swig.CEGenericDevice;
import com.britevan.eyetv.portablelib.swig.ChannelInfo;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

public class TunerBox
{
    public static final int HTTP_PORT = 80;
    private static final int SEGMENTS = 3;
    private static final int SEGMENT_SECONDS = 2;
    private static final int SEGMENT_BYTES = 188 * 100;

    private final String mKind;
    private final String mAddress;
    private final HttpServer mHttp;
    private final List<String[]> mNasFiles = new ArrayList<String[]>();
    private long mRecordingSince = 0;
    private String mRecordingChannel = null;
    private static final int BYTES_PER_SECOND = 500000;

    public TunerBox(String kind, String address) throws IOException
    {
        mKind = kind;
        mAddress = address;
        mHttp = HttpServer.create(new InetSocketAddress(address, HTTP_PORT), 0);
        mHttp.createContext("/getfile/", new HttpHandler()
        {
            @Override
            public void handle(HttpExchange exchange) throws IOException
            {
                getFile(exchange, exchange.getRequestURI().getPath().substring("/getfile/".length()));
            }
        });
        mHttp.createContext("/recording", new HttpHandler()
        {
            @Override
            public void handle(HttpExchange exchange) throws IOException
            {
                recording(exchange);
            }
        });
        mHttp.createContext("/jsonrpc", new HttpHandler()
        {
            @Override
            public void handle(HttpExchange exchange) throws IOException
            {
                CEGenericDevice tuner = CEGenericDevice.forAddress(mAddress);
                ChannelInfo channel = (tuner != null) ? tuner.getTunedChannel() : null;
                UpdateServer.answer(exchange, 200, "{\"tuned\":" + ((channel != null) ? "\"" + channel.getName() + "\"" : "null")
                                                   + ",\"recording\":" + (mRecordingSince != 0) + "}");
            }
        });
        mHttp.createContext("/smb=;:@", new HttpHandler()
        {
            @Override
            public void handle(HttpExchange exchange) throws IOException
            {
                String path = exchange.getRequestURI().getPath().substring("/smb=;:@".length());
                for (String[] file : getNasFiles())
                {
                    if (file[1].endsWith(path))
                    {
                        byte[] data = new byte[(int) Math.min(Long.parseLong(file[3]) * BYTES_PER_SECOND, 1 << 20)];
                        exchange.sendResponseHeaders(200, data.length);
                        exchange.getResponseBody().write(data);
                        exchange.getResponseBody().close();
                        return;
                    }
                }
                UpdateServer.answer(exchange, 404, "not found");
            }
        });
        mHttp.createContext("/", new HttpHandler()
        {
            @Override
            public void handle(HttpExchange exchange) throws IOException
            {
                UpdateServer.answer(exchange, 404, "not found");
            }
        });
        mHttp.start();
    }

    /**
     * Playlist.m3u8: the HLS playlist of the channel the box's tuner receives, once it was tuned
     * for HLS; its segments follow.
     */
    private void getFile(HttpExchange exchange, String name) throws IOException
    {
        CEGenericDevice tuner = CEGenericDevice.forAddress(mAddress);
        ChannelInfo channel = (tuner != null) ? tuner.getTunedChannel() : null;
        if ((channel == null) || !tuner.isHlsOutput())
        {
            UpdateServer.answer(exchange, 404, "not tuned");
            return;
        }
        if ("Playlist.m3u8".equals(name))
        {
            StringBuilder playlist = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:" + SEGMENT_SECONDS + "\n");
            for (int i = 0; i < SEGMENTS; ++i)
                playlist.append("#EXTINF:" + SEGMENT_SECONDS + ",\n").append(channel.getSid()).append('_').append(i).append(".ts\n");
            UpdateServer.answer(exchange, 200, playlist.toString());
        }
        else if (name.startsWith(channel.getSid() + "_") && name.endsWith(".ts"))
        {
            exchange.sendResponseHeaders(200, SEGMENT_BYTES);
            exchange.getResponseBody().write(new byte[SEGMENT_BYTES]);
            exchange.getResponseBody().close();
        }
        else
        {
            UpdateServer.answer(exchange, 404, "not found");
        }
    }

    /**
     * POST {"action":"start"|"stop", "channel":...}: records the tuned channel onto the box's
     * network storage; GET: the stored files, a line each: name, smb path, created (ms), seconds.
     */
    private void recording(HttpExchange exchange) throws IOException
    {
        if ("GET".equals(exchange.getRequestMethod()))
        {
            StringBuilder list = new StringBuilder();
            for (String[] file : getNasFiles())
                list.append(String.join("\t", file)).append('\n');
            UpdateServer.answer(exchange, 200, list.toString());
            return;
        }
        String request = UpdateServer.read(exchange.getRequestBody());
        CEGenericDevice tuner = CEGenericDevice.forAddress(mAddress);
        ChannelInfo channel = (tuner != null) ? tuner.getTunedChannel() : null;
        synchronized (this)
        {
            if (request.contains("\"start\"") && (channel != null) && (mRecordingSince == 0))
            {
                mRecordingSince = System.currentTimeMillis();
                mRecordingChannel = channel.getName();
            }
            else if (request.contains("\"stop\"") && (mRecordingSince != 0))
            {
                long seconds = Math.max(1, (System.currentTimeMillis() - mRecordingSince) / 1000);
                String name = mRecordingChannel + " " + new java.text.SimpleDateFormat("yyyy-MM-dd HH-mm-ss", java.util.Locale.US).format(new java.util.Date(mRecordingSince)) + ".ts";
                mNasFiles.add(new String[] { name, "smb://" + mAddress + "/nas/" + name.replace(' ', '_'), Long.toString(mRecordingSince), Long.toString(seconds) });
                mRecordingSince = 0;
            }
            else
            {
                UpdateServer.answer(exchange, 409, "conflict");
                return;
            }
        }
        UpdateServer.answer(exchange, 200, "successful");
    }

    public synchronized List<String[]> getNasFiles()
    {
        return new ArrayList<String[]>(mNasFiles);
    }

    /** puts a file onto the box's network storage */
    public synchronized void addNasFile(String name, long created, long seconds)
    {
        mNasFiles.add(new String[] { name, "smb://" + mAddress + "/nas/" + name.replace(' ', '_'), Long.toString(created), Long.toString(seconds) });
    }

    public String getKind()
    {
        return mKind;
    }

    public String getAddress()
    {
        return mAddress;
    }

    public void stop()
    {
        mHttp.stop(0);
    }
}
