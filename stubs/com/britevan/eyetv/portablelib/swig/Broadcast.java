/*
 * Stand-in for the native portable library (libportable_britevan), which is not available here:
 * the broadcast that the simulated tuners receive, read from standin/broadcast.txt.
 */
package com.britevan.eyetv.portablelib.swig;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class Broadcast
{
    private static final String[] CATEGORIES = { "Default", "Sport", "News", "Documentary", "Children", "Movie", "Series", "Music", "Show" };

    private static Broadcast sInstance = null;

    private final List<ChannelInfo> mChannels = new ArrayList<ChannelInfo>();
    private final Map<ChannelInfo, List<String[]>> mProgrammes = new LinkedHashMap<ChannelInfo, List<String[]>>();

    public static synchronized Broadcast get()
    {
        if (sInstance == null)
            sInstance = new Broadcast();
        return sInstance;
    }

    private Broadcast()
    {
        try
        {
            BufferedReader reader = new BufferedReader(new InputStreamReader(Broadcast.class.getResourceAsStream("/standin/broadcast.txt"), "UTF-8"));
            String line;
            tCESystemType system = null;
            int frequency = 0, orbital = 0;
            ChannelInfo channel = null;
            while ((line = reader.readLine()) != null)
            {
                if (line.startsWith("T "))
                {
                    String[] t = line.substring(2).trim().split(" +");
                    system = tCESystemType.valueOf("kCESystemType_" + t[0]);
                    frequency = Integer.parseInt(t[1]);
                    orbital = (t.length > 2) ? Integer.parseInt(t[2]) : 0;
                }
                else if (line.startsWith("C "))
                {
                    String[] c = line.substring(2).split("\\|");
                    channel = new ChannelInfo(c[0], c[1], Integer.parseInt(c[2]), Integer.parseInt(c[3]), "1".equals(c[4]), Integer.parseInt(c[5]), system, frequency, orbital);
                    mChannels.add(channel);
                    mProgrammes.put(channel, new ArrayList<String[]>());
                }
                else if (line.startsWith("P ") && (channel != null))
                {
                    mProgrammes.get(channel).add(line.substring(2).split("\\|"));
                }
            }
            reader.close();
        }
        catch (Exception e)
        {
            throw new IllegalStateException("broadcast data", e);
        }
    }

    /**
     * Channels of that system on the frequency (kHz; 0 for any frequency) and orbital position.
     */
    public List<ChannelInfo> getChannels(tCESystemType system, int frequency, int orbitalPosition)
    {
        List<ChannelInfo> found = new ArrayList<ChannelInfo>();
        for (ChannelInfo channel : mChannels)
        {
            if ((channel.getSystem() == system) && ((frequency == 0) || (channel.getFrequency() == frequency))
                && ((system != tCESystemType.kCESystemType_DVBS) || (orbitalPosition == 0) || (channel.getOrbitalPosition() == orbitalPosition)))
                found.add(channel);
        }
        return found;
    }

    public ChannelInfo findChannel(int sid, int tsid, int frequency)
    {
        for (ChannelInfo channel : mChannels)
        {
            if ((channel.getSid() == sid) && (channel.getTsid() == tsid) && (channel.getFrequency() == frequency))
                return channel;
        }
        return null;
    }

    /**
     * The transponder frequencies of a system (kHz), in order.
     */
    public List<Integer> getFrequencies(tCESystemType system)
    {
        List<Integer> frequencies = new ArrayList<Integer>();
        for (ChannelInfo channel : mChannels)
        {
            if ((channel.getSystem() == system) && !frequencies.contains(channel.getFrequency()))
                frequencies.add(channel.getFrequency());
        }
        return frequencies;
    }

    public List<Integer> getOrbitalPositions()
    {
        List<Integer> positions = new ArrayList<Integer>();
        for (ChannelInfo channel : mChannels)
        {
            if ((channel.getOrbitalPosition() != 0) && !positions.contains(channel.getOrbitalPosition()))
                positions.add(channel.getOrbitalPosition());
        }
        return positions;
    }

    /**
     * The channel's events that overlap [start, end) (seconds UTC), by start time. Its programmes
     * repeat from each midnight, every day of the window.
     */
    public Vector<EPGEntry> getEpg(ChannelInfo channel, double start, double end)
    {
        Vector<EPGEntry> entries = new Vector<EPGEntry>();
        List<String[]> programmes = mProgrammes.get(channel);
        if ((programmes == null) || programmes.isEmpty())
            return entries;

        Calendar midnight = Calendar.getInstance();
        midnight.setTimeInMillis((long) start * 1000);
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        while (midnight.getTimeInMillis() / 1000 < end)
        {
            double time = midnight.getTimeInMillis() / 1000;
            midnight.add(Calendar.DAY_OF_MONTH, 1);
            double dayEnd = midnight.getTimeInMillis() / 1000;
            for (int i = 0; time < dayEnd; ++i)
            {
                String[] p = programmes.get(i % programmes.size());
                double next = Math.min(time + Integer.parseInt(p[0]) * 60, dayEnd);
                if ((next > start) && (time < end))
                {
                    int category = java.util.Arrays.asList(CATEGORIES).indexOf(p[1]);
                    entries.add(new EPGEntry(time, next, p[2], p[3], p[4], Math.max(category, 0)));
                }
                time = next;
            }
        }
        return entries;
    }
}
