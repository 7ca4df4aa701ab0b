package com.evmero.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Plain HTTP requests to the tuner box.
 */
public class HttpUtil
{
    private static final int TIMEOUT_MSEC = 5000;

    /**
     * The body of the answer to a GET of the URL with the parameters (null: none), its lines
     * joined by "\n"; null unless the answer is 200.
     */
    public static String httpGet(String url, Map<String, String> params) throws IOException
    {
        StringBuilder query = new StringBuilder(url);
        if (params != null)
        {
            char separator = url.contains("?") ? '&' : '?';
            for (Map.Entry<String, String> param : params.entrySet())
            {
                query.append(separator).append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
                separator = '&';
            }
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(query.toString()).openConnection();
        try
        {
            conn.setConnectTimeout(TIMEOUT_MSEC);
            conn.setReadTimeout(TIMEOUT_MSEC);
            if (conn.getResponseCode() != 200)
                return null;
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            StringBuilder body = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null)
            {
                if (body.length() > 0)
                    body.append('\n');
                body.append(line);
            }
            reader.close();
            return body.toString();
        }
        finally
        {
            conn.disconnect();
        }
    }
}
