/*
 * Stand-in for a network tuner box (a Netstream or a Netstream 4Sat), which is not available
 * here: its HTTP server on this machine, at the box's loopback address (127.0.0.x) from the
 * eyetv.tuners setting, port 80. The app finds the box by reaching it there; the tuner itself is
 * simulated by the portable library's stand-in, whose channel the box serves as HLS.
 */
package standin;

import com.britevan.eyetv.portablelib.swig.CEGenericDevice;
import com.britevan.eyetv.portablelib.swig.ChannelInfo;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

public class TunerBox
{
    public static final int HTTP_PORT = 80;
    private static final int SEGMENTS = 3;
    private static final int SEGMENT_SECONDS = 2;
    private static final int SEGMENT_BYTES = 188 * 100;

    private final String mKind;
    private final String mAddress;
    private final HttpServer mHttp;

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
