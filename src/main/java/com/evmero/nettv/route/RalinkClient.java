package com.evmero.nettv.route;

import com.evmero.sharedprefrence.RouteSharedPrefrence;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The NetStream Air box's commands: HTTP to the box at RouteSharedPrefrence.HOST,
 * /ralink/command, a POST when the command has a body. The version answer is
 * style_time_version_mode (e.g. NSAIR_1500000000_12_B), its fields split by enterSplit; mode A:
 * the box has joined a network, B: set-up mode.
 */
public class RalinkClient
{
    public static final String enterSplit = "_";

    /** the box's Wi-Fi network (SSID) and variant ("wifi" or "lan"), a line each */
    public static final String SCAN = "scan";
    public static final String VERSION = "version";
    public static final String INFO = "info";
    public static final String REBOOT = "reboot";
    public static final String RESTORE = "restore";
    /** body: the SSID and the key of the network to join, a line each */
    public static final String WIFI = "wifi";

    private static final int TIMEOUT_MSEC = 5000;

    /** the box's answer; IOException when it can't be reached or refuses the command */
    public String command(String command, String body) throws IOException
    {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://" + RouteSharedPrefrence.HOST + "/ralink/" + command).openConnection();
        connection.setConnectTimeout(TIMEOUT_MSEC);
        connection.setReadTimeout(TIMEOUT_MSEC);
        try
        {
            if (body != null)
            {
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                throw new IOException(command + ": HTTP " + connection.getResponseCode());
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int n = in.read(buffer); n > 0; n = in.read(buffer))
                answer.write(buffer, 0, n);
            in.close();
            return answer.toString("UTF-8");
        }
        finally
        {
            connection.disconnect();
        }
    }
}
