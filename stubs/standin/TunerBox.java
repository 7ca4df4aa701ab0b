/*
 * Stand-in for a network tuner box (a Netstream or a Netstream 4Sat), which is not available
 * here: its HTTP server on this machine, at the box's loopback address (127.0.0.x) from the
 * eyetv.tuners setting, port 80. The app finds the box by reaching it there; the tuner itself is
 * simulated by the portable library's stand-in.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

public class TunerBox
{
    public static final int HTTP_PORT = 80;

    private final String mKind;
    private final String mAddress;
    private final HttpServer mHttp;

    public TunerBox(String kind, String address) throws IOException
    {
        mKind = kind;
        mAddress = address;
        mHttp = HttpServer.create(new InetSocketAddress(address, HTTP_PORT), 0);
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
