/*
 * Stand-in for a network tuner box (a Netstream or a Netstream 4Sat), which is not available
 * here: its HTTP server on this machine, at the box's loopback address (127.0.0.x) from the
 * eyetv.tuners setting, port 80. The app finds the box by reaching it there; the tuner itself is
 * simulated by the portable library's stand-in, whose channel the box serves as HLS. It also
 * records onto its network storage (/recording, /jsonrpc) and streams the stored files. Its
 * schedule API answers on port 58080.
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
    public static final int SCHEDULE_PORT = 58080;
    private static final int SEGMENTS = 3;
    private static final int SEGMENT_SECONDS = 2;
    private static final int SEGMENT_BYTES = 188 * 100;

    private final String mKind;
    private final String mAddress;
    private final HttpServer mHttp;
    private final HttpServer mSchedules;
    private final List<String[]> mScheduleList = new ArrayList<String[]>();
    private final List<String> mPausedSessions = new ArrayList<String>();
    private int mNextFlag = 1;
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
                        // This stub answers a stored file with zero bytes, about BYTES_PER_SECOND
                        // per recorded second and at most 1 MiB, not the recorded stream that a
                        // real box's network storage holds.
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
        netstreamAir();
        mHttp.start();

        mSchedules = HttpServer.create(new InetSocketAddress(address, SCHEDULE_PORT), 0);
        mSchedules.createContext("/", new HttpHandler()
        {
            @Override
            public void handle(HttpExchange exchange) throws IOException
            {
                schedules(exchange);
            }
        });
        mSchedules.start();
    }

    private static String tag(String xml, String name)
    {
        int start = xml.indexOf("<" + name + ">");
        int end = xml.indexOf("</" + name + ">");
        return ((start < 0) || (end < 0)) ? null : xml.substring(start + name.length() + 2, end);
    }

    /**
     * Start of a schedule in ms: the day d (0 Sunday) and "HH:mm" UTC counted from the Sunday
     * before ISO week w (w + 1 for days other than Sunday); weekly ones recur every 7 days.
     */
    private static long startOf(String[] schedule, long now)
    {
        String[] time = schedule[1].split(" ");
        int day = Integer.parseInt(time[0]);
        int week = Integer.parseInt(schedule[2]) + ((day != 0) ? 1 : 0);
        java.time.LocalDate sunday = java.time.LocalDate.of(Integer.parseInt(schedule[3]), 1, 4)
                .with(java.time.temporal.IsoFields.WEEK_OF_WEEK_BASED_YEAR, week).with(java.time.DayOfWeek.MONDAY).minusDays(1);
        long start = sunday.plusDays(day).atTime(java.time.LocalTime.parse(time[1])).toInstant(java.time.ZoneOffset.UTC).toEpochMilli();
        if ("no".equals(schedule[5]))
            return start;
        long weekMsec = 7L * 24 * 60 * 60 * 1000;
        long minutes = Long.parseLong(schedule[4]) * 60 * 1000;
        while (start + minutes <= now)
            start += weekMsec;
        return start;
    }

    private static boolean overlaps(String[] a, String[] b, long now)
    {
        long aStart = startOf(a, now), bStart = startOf(b, now);
        return (aStart < bStart + Long.parseLong(b[4]) * 60000) && (bStart < aStart + Long.parseLong(a[4]) * 60000);
    }

    /**
     * The box's schedules on port 58080: POST /timerecord adds one (XML) or pauses a session,
     * POST /DelInfo deletes one ("RListFlag:<flag>"), GET /RList lists them and GET /rstatus
     * lists the ones recording now (JSON).
     */
    private synchronized void schedules(HttpExchange exchange) throws IOException
    {
        String path = exchange.getRequestURI().getPath();
        long now = System.currentTimeMillis();
        if ("/timerecord".equals(path))
        {
            String body = UpdateServer.read(exchange.getRequestBody());
            if (body.contains("Session:"))
            {
                String session = body.substring(body.indexOf("Session:") + 8).split("\r\n")[0].trim();
                mPausedSessions.add(session);
                UpdateServer.answer(exchange, 200, "successful");
                return;
            }
            // flag, time, week, year, min, repeat, channel, channel id
            String[] schedule = { Integer.toString(mNextFlag), tag(body, "Time"), tag(body, "Week"), tag(body, "Year"), tag(body, "Min"),
                                  tag(body, "Repeat"), tag(body, "Channel"), tag(body, "ChannelId") };
            for (String value : schedule)
            {
                if (value == null)
                {
                    UpdateServer.answer(exchange, 400, "bad schedule");
                    return;
                }
            }
            for (String[] other : mScheduleList)
            {
                if (overlaps(schedule, other, now))
                {
                    UpdateServer.answer(exchange, 200, "conflict");
                    return;
                }
            }
            ++mNextFlag;
            mScheduleList.add(schedule);
            UpdateServer.answer(exchange, 200, "successful");
        }
        else if ("/DelInfo".equals(path))
        {
            String flag = UpdateServer.read(exchange.getRequestBody()).replace("RListFlag:", "").trim();
            for (String[] schedule : new ArrayList<String[]>(mScheduleList))
            {
                if (schedule[0].equals(flag))
                    mScheduleList.remove(schedule);
            }
            UpdateServer.answer(exchange, 200, "successful");
        }
        else if ("/RList".equals(path))
        {
            StringBuilder json = new StringBuilder("[");
            for (String[] s : mScheduleList)
            {
                json.append((json.length() > 1) ? "," : "").append(String.format("{\"flag\":\"%s\",\"time\":\"%s\",\"week\":%s,\"year\":%s,\"min\":%s,\"repeat\":\"%s\",\"channel\":\"%s\",\"channel_id\":\"%s\"}",
                                                                               s[0], s[1], s[2], s[3], s[4], s[5], s[6], s[7]));
            }
            UpdateServer.answer(exchange, 200, json.append("]").toString());
        }
        else if ("/rstatus".equals(path))
        {
            StringBuilder json = new StringBuilder("[");
            for (String[] s : mScheduleList)
            {
                long start = startOf(s, now);
                if ((start <= now) && (now < start + Long.parseLong(s[4]) * 60000) && !mPausedSessions.contains(s[0]))
                {
                    json.append((json.length() > 1) ? "," : "").append(String.format("{\"session\":\"%s\",\"channel\":\"%s\",\"start\":\"%s\",\"min\":%s}",
                                                                                   s[0], s[6], new java.text.SimpleDateFormat("HH:mm").format(new java.util.Date(start)), s[4]));
                }
            }
            UpdateServer.answer(exchange, 200, json.append("]").toString());
        }
        else
        {
            UpdateServer.answer(exchange, 404, "not found");
        }
    }

    public synchronized List<String[]> getSchedules()
    {
        return new ArrayList<String[]>(mScheduleList);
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
            // Each segment in this stub is SEGMENT_BYTES of zeros, not the channel's
            // transport-stream packets that a real box would serve.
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
        mSchedules.stop(0);
        mHttp.stop(0);
    }

    // NetStream Air: the box's set-up commands (/ralink/<command>, as RalinkClient sends them),
    // its Wi-Fi quality (/getfile/quality) and its firmware upload (/rootfsupgrade, /fwupload).
    // Mode A: it has joined a Wi-Fi network; B: set-up mode, where its button or a reboot puts
    // it. It is the Wi-Fi variant, first with the oldest firmware of standin/firmware.txt.

    private static final long AIR_REBOOT_MSEC = 3000;
    private String mAirMode = "B";
    private String mAirFirmware = UpdateServer.firmwares().get(0);
    private String mAirSsid = null;
    private int mAirQuality = 70;
    private long mAirRebootUntil = 0;

    private void netstreamAir()
    {
        HttpHandler air = new HttpHandler()
        {
            @Override
            public void handle(HttpExchange exchange) throws IOException
            {
                netstreamAir(exchange, exchange.getRequestURI().getPath(), UpdateServer.read(exchange.getRequestBody()));
            }
        };
        for (String path : new String[] { "/ralink/", "/getfile/quality", "/rootfsupgrade", "/fwupload" })
            mHttp.createContext(path, air);
    }

    private synchronized void netstreamAir(HttpExchange exchange, String path, String body) throws IOException
    {
        if (System.currentTimeMillis() < mAirRebootUntil)
        {
            UpdateServer.answer(exchange, 503, "starting");
            return;
        }
        String answer = null;
        if ("/ralink/scan".equals(path))
            answer = "NetStreamAir_" + mAddress.substring(mAddress.lastIndexOf('.') + 1) + "\nwifi";
        else if ("/ralink/version".equals(path))
            answer = mAirFirmware + "_" + mAirMode;
        else if ("/ralink/info".equals(path))
            answer = "name=NetStream Air\nip=" + mAddress + "\nmac=00:1C:C0:00:00:" + String.format("%02X", Integer.parseInt(mAddress.substring(mAddress.lastIndexOf('.') + 1))) + "\ntuners=1";
        else if ("/ralink/reboot".equals(path) || "/ralink/restore".equals(path))
        {
            if (path.endsWith("restore"))
                mAirSsid = null;
            else
                mAirRebootUntil = System.currentTimeMillis() + AIR_REBOOT_MSEC;
            mAirMode = "B";
            answer = "OK";
        }
        else if ("/ralink/wifi".equals(path) && joinAirWifi(body.split("\n")[0].trim()))
            answer = "OK";
        else if ("/getfile/quality".equals(path) && "A".equals(mAirMode))
            answer = mAirSsid + "\n" + mAirQuality;
        else if ("/rootfsupgrade".equals(path) && "B".equals(mAirMode))
            answer = "OK";
        else if ("/fwupload".equals(path) && "B".equals(mAirMode))
        {
            // the firmware image names itself on its first line
            String firmware = body.substring(body.indexOf("\r\n\r\n") + 4).split("\n")[0].trim();
            if (firmware.split("_")[0].equals(mAirFirmware.split("_")[0]))
            {
                mAirFirmware = firmware;
                answer = "OK";
            }
        }
        if (answer == null)
            UpdateServer.answer(exchange, 409, "refused in mode " + mAirMode);
        else
            UpdateServer.answer(exchange, 200, answer);
    }

    /** the box joins the network (its key is not checked here), when it is in set-up mode */
    public synchronized boolean joinAirWifi(String ssid)
    {
        if (!"B".equals(mAirMode) || ssid.isEmpty())
            return false;
        mAirSsid = ssid;
        mAirMode = "A";
        return true;
    }

    /** the box's button: set-up mode */
    public synchronized void pressAirButton()
    {
        mAirMode = "B";
    }

    public synchronized void setAirQuality(int quality)
    {
        mAirQuality = quality;
    }

    public synchronized void setAirFirmware(String firmware)
    {
        mAirFirmware = firmware;
    }

    /** style_time_version_mode */
    public synchronized String getAirVersion()
    {
        return mAirFirmware + "_" + mAirMode;
    }
}
