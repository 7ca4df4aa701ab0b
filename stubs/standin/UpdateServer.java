/*
 * Stand-in for the maker's update server, which can't be reached here: a small HTTP server on
 * this machine at the address of the eyetv.updateServer setting. It takes the device logs that
 * the app uploads (POST /thc/upload_log.php) and keeps them.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public class UpdateServer
{
    private final HttpServer mServer;
    private final List<String> mLogs = new ArrayList<String>();

    /**
     * Serves at the host and port of the URL (http://127.0.0.1:PORT).
     */
    public UpdateServer(String url) throws IOException
    {
        URI uri = URI.create(url);
        mServer = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        mServer.createContext("/thc/upload_log.php", new HttpHandler()
        {
            @Override
            public void handle(HttpExchange exchange) throws IOException
            {
                if (!"POST".equals(exchange.getRequestMethod()))
                {
                    answer(exchange, 405, "POST only");
                    return;
                }
                String log = read(exchange.getRequestBody());
                synchronized (mLogs)
                {
                    mLogs.add(log);
                }
                answer(exchange, 200, "OK");
            }
        });
        firmware(url);
        mServer.start();
    }

    public List<String> getLogs()
    {
        synchronized (mLogs)
        {
            return new ArrayList<String>(mLogs);
        }
    }

    public void stop()
    {
        mServer.stop(0);
    }

    static String read(InputStream in) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0)
            out.write(buffer, 0, n);
        return out.toString("UTF-8");
    }

    static void answer(HttpExchange exchange, int code, String text) throws IOException
    {
        byte[] body = text.getBytes("UTF-8");
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    // NetStream Air firmware: the releases of standin/firmware.txt (style_time_version, the oldest
    // first). GET /thc/autoupdate.php lists the newest as [{"downLoadPath": its zip}]; its zip
    // (GET /thc/firmware/<name>.zip) holds <name>/rootfs.tgz and the image <name>/<name>.bin,
    // whose first line names it.

    public static List<String> firmwares()
    {
        try
        {
            List<String> firmwares = new ArrayList<String>();
            for (String line : read(UpdateServer.class.getResourceAsStream("/standin/firmware.txt")).split("\n"))
            {
                if (!line.trim().isEmpty() && !line.startsWith("#"))
                    firmwares.add(line.trim());
            }
            return firmwares;
        }
        catch (IOException e)
        {
            throw new java.io.UncheckedIOException(e);
        }
    }

    private void firmware(final String url)
    {
        mServer.createContext("/thc/autoupdate.php", new HttpHandler()
        {
            @Override
            public void handle(HttpExchange exchange) throws IOException
            {
                List<String> firmwares = firmwares();
                answer(exchange, 200, "[{\"downLoadPath\":\"" + url + "/thc/firmware/" + firmwares.get(firmwares.size() - 1) + ".zip\"}]");
            }
        });
        mServer.createContext("/thc/firmware/", new HttpHandler()
        {
            @Override
            public void handle(HttpExchange exchange) throws IOException
            {
                String name = exchange.getRequestURI().getPath().substring("/thc/firmware/".length()).replace(".zip", "");
                if (!firmwares().contains(name))
                {
                    answer(exchange, 404, "not found");
                    return;
                }
                ByteArrayOutputStream zip = new ByteArrayOutputStream();
                java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(zip);
                out.putNextEntry(new java.util.zip.ZipEntry(name + "/rootfs.tgz"));
                out.write(("root file system of " + name + "\n").getBytes("UTF-8"));
                out.putNextEntry(new java.util.zip.ZipEntry(name + "/" + name + ".bin"));
                out.write((name + "\n").getBytes("UTF-8"));
                out.close();
                exchange.sendResponseHeaders(200, zip.size());
                exchange.getResponseBody().write(zip.toByteArray());
                exchange.getResponseBody().close();
            }
        });
    }
}
