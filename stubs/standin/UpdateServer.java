/*
 * Stand-in for the maker's update server, which can't be reached here: a small HTTP server on
 * this machine at the address of the eyetv.updateServer setting. It takes the device logs that
 * the app uploads (POST /thc/upload_log.php) and keeps them. It offers the satellite lists of
 * standin/satellites: their version (GET /thc/update_satellite.xml: an update element with the
 * version and the path of the zip) and the zip of the lists.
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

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
        mServer.createContext("/thc/update_satellite.xml", new HttpHandler()
        {
            @Override
            public void handle(HttpExchange exchange) throws IOException
            {
                Matcher version = Pattern.compile("<plist version=\"(\\d+)\"").matcher(readSatelliteList("satellite_satellites.xml"));
                version.find();
                answer(exchange, 200, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<satellites>\n    <update version=\"" + version.group(1)
                                      + "\" path=\"" + SATELLITE_ZIP + "\" />\n</satellites>\n");
            }
        });
        mServer.createContext(SATELLITE_ZIP, new HttpHandler()
        {
            @Override
            public void handle(HttpExchange exchange) throws IOException
            {
                byte[] zip = zipSatelliteLists();
                exchange.sendResponseHeaders(200, zip.length);
                OutputStream out = exchange.getResponseBody();
                out.write(zip);
                out.close();
            }
        });
        mServer.start();
    }

    private static final String SATELLITE_ZIP = "/thc/satellite.zip";

    private static String readSatelliteList(String name) throws IOException
    {
        InputStream in = UpdateServer.class.getResourceAsStream("/standin/satellites/" + name);
        return (in != null) ? read(in) : null;
    }

    /**
     * The catalogue and the transponder list of each of its satellites that has one here.
     */
    private static byte[] zipSatelliteLists() throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        String catalogue = readSatelliteList("satellite_satellites.xml");
        List<String> names = new ArrayList<String>();
        names.add("satellite_satellites.xml");
        Matcher position = Pattern.compile("<key>orbital position</key>\\s*<integer>(\\d+)</integer>").matcher(catalogue);
        while (position.find())
            names.add(position.group(1) + ".xml");
        for (String name : names)
        {
            String list = readSatelliteList(name);
            if (list == null)
                continue;
            zip.putNextEntry(new ZipEntry(name));
            zip.write(list.getBytes("UTF-8"));
            zip.closeEntry();
        }
        zip.close();
        return bytes.toByteArray();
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
