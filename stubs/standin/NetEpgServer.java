/*
 * Stand-in for the NetEPG web service, which can't be reached here: a small HTTP server on this
 * machine at the address of the eyetv.netEpgServer setting, answering from stubs/standin/netepg.txt.
 * GET /providers?zip=, GET /lineups?zip=&provider=, POST /account (device=) and
 * GET /epg?provider=&source=&start=<yyyy-MM-dd HH:mm:ss GMT>&duration=<ms>, all in JSON.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class NetEpgServer
{
    private static final String DATA = "stubs/standin/netepg.txt";

    /** zip -> provider id -> name; provider id -> source id -> name; source id -> programmes */
    private final Map<String, Map<String, String>> mProviders = new LinkedHashMap<String, Map<String, String>>();
    private final Map<String, Map<String, String>> mLineups = new LinkedHashMap<String, Map<String, String>>();
    private final Map<String, List<String[]>> mProgrammes = new HashMap<String, List<String[]>>();
    private final HttpServer mServer;

    public NetEpgServer(String url) throws IOException
    {
        read();
        URI uri = URI.create(url);
        mServer = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        mServer.createContext("/", new HttpHandler()
        {
            @Override
            public void handle(HttpExchange exchange) throws IOException
            {
                Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
                if ("POST".equals(exchange.getRequestMethod()))
                    query.putAll(parse(UpdateServer.read(exchange.getRequestBody())));
                try
                {
                    String path = exchange.getRequestURI().getPath();
                    if (path.equals("/providers"))
                        UpdateServer.answer(exchange, 200, providers(query.get("zip")).toString());
                    else if (path.equals("/lineups"))
                        UpdateServer.answer(exchange, 200, lineups(query.get("zip"), query.get("provider")).toString());
                    else if (path.equals("/account"))
                        UpdateServer.answer(exchange, 200, new JSONObject().put("status", 102).put("email", query.get("device")).put("extra", "free").toString());
                    else if (path.equals("/epg"))
                        UpdateServer.answer(exchange, 200, epg(query).toString());
                    else
                        UpdateServer.answer(exchange, 404, "unknown");
                }
                catch (JSONException | ParseException | NumberFormatException e)
                {
                    UpdateServer.answer(exchange, 400, String.valueOf(e.getMessage()));
                }
            }
        });
        mServer.start();
    }

    public void stop()
    {
        mServer.stop(0);
    }

    private void read() throws IOException
    {
        BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(DATA), "UTF-8"));
        Map<String, String> providers = null;
        Map<String, String> lineups = null;
        List<String[]> programmes = null;
        for (String line = in.readLine(); line != null; line = in.readLine())
        {
            if ((line.length() < 2) || line.startsWith("#"))
                continue;
            String[] f = line.substring(2).split("\\|");
            switch (line.charAt(0))
            {
            case 'Z':
                providers = new LinkedHashMap<String, String>();
                mProviders.put(f[0], providers);
                break;
            case 'P':
                providers.put(f[0], f[1]);
                lineups = new LinkedHashMap<String, String>();
                mLineups.put(f[0], lineups);
                break;
            case 'L':
                lineups.put(f[0], f[1]);
                programmes = new ArrayList<String[]>();
                mProgrammes.put(f[0], programmes);
                break;
            case 'G':
                programmes.add(f);
                break;
            default:
                break;
            }
        }
        in.close();
    }

    private static Map<String, String> parse(String text) throws IOException
    {
        Map<String, String> values = new HashMap<String, String>();
        if (text == null)
            return values;
        for (String pair : text.split("&"))
        {
            int eq = pair.indexOf('=');
            if (eq > 0)
                values.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return values;
    }

    private JSONObject providers(String zip) throws JSONException
    {
        JSONArray list = new JSONArray();
        Map<String, String> providers = mProviders.get(zip);
        if (providers != null)
        {
            for (Map.Entry<String, String> provider : providers.entrySet())
                list.put(new JSONObject().put("id", provider.getKey()).put("name", provider.getValue()));
        }
        return new JSONObject().put("providers", list);
    }

    private JSONObject lineups(String zip, String provider) throws JSONException
    {
        JSONArray list = new JSONArray();
        Map<String, String> providers = mProviders.get(zip);
        if ((providers != null) && providers.containsKey(provider))
        {
            for (Map.Entry<String, String> lineup : mLineups.get(provider).entrySet())
                list.put(new JSONObject().put("providerId", provider).put("sourceId", lineup.getKey()).put("fullName", lineup.getValue()));
        }
        return new JSONObject().put("lineups", list);
    }

    /** the source's programmes that overlap [start, start + duration) */
    private JSONObject epg(Map<String, String> query) throws JSONException, ParseException
    {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        long start = format.parse(query.get("start")).getTime();
        long end = start + Long.parseLong(query.get("duration"));
        JSONArray list = new JSONArray();
        List<String[]> programmes = mProgrammes.get(query.get("source"));
        if ((programmes != null) && mLineups.containsKey(query.get("provider")) && mLineups.get(query.get("provider")).containsKey(query.get("source")))
        {
            Calendar day = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            day.setTimeInMillis(start);
            day.set(Calendar.HOUR_OF_DAY, 0);
            day.set(Calendar.MINUTE, 0);
            day.set(Calendar.SECOND, 0);
            day.set(Calendar.MILLISECOND, 0);
            SimpleDateFormat date = new SimpleDateFormat("yyyyMMdd");
            SimpleDateFormat time = new SimpleDateFormat("HHmm");
            date.setTimeZone(TimeZone.getTimeZone("GMT"));
            time.setTimeZone(TimeZone.getTimeZone("GMT"));
            // Each day from GMT midnight replays the source's programmes from the data file in
            // order, cut off at midnight, so every day of this stub's guide is the same, unlike a
            // real listing service, whose days differ.
            for (long t = day.getTimeInMillis(); t < end; )
            {
                long dayEnd = t + 24 * 3600 * 1000L;
                for (int i = 0; t < dayEnd; ++i)
                {
                    String[] p = programmes.get(i % programmes.size());
                    long next = Math.min(t + Integer.parseInt(p[0]) * 60000L, dayEnd);
                    if ((next > start) && (t < end))
                        list.put(new JSONObject().put("start_date", date.format(t)).put("start_time", time.format(t))
                                .put("duration", (next - t) / 1000).put("long_title", p[1]).put("description", p[2]));
                    t = next;
                }
            }
        }
        return new JSONObject().put("programs", list);
    }
}
