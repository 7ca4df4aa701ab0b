/*
 * Maps one programme row of a NetEPG source. The public constructor builds a programme to be saved
 * and works out its start in ms from the service's date and time. The DbModel constructor rebuilds
 * one from a query row for display.
 */
package com.evmero.netepg.db;

import com.evmero.netepg.util.DateUtil;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.db.table.DbModel;

/**
 * A programme of a NetEPG source. Its start is kept as the service gives it (GMT date yyyyMMdd
 * and time HHmm) and in milliseconds since 1970, by which it is looked up.
 */
@Table(name = NetEpgProgram.TABLE)
public class NetEpgProgram
{
    /**
     * DBWrapper builds its raw SQL with this name, so it must match the table annotation.
     */
    public static final String TABLE = "epg_program";

    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    @Column(name = "source_id")
    private String source_id;
    @Column(name = "provider_id")
    private String provider_id;
    @Column(name = "server_type")
    private int server_type;
    @Column(name = "server_provider_type")
    private int server_provider_type;
    /**
     * Holds the start in ms, which DBWrapper's overlap query compares against its window bounds.
     */
    @Column(name = "start")
    private long start;
    @Column(name = "start_date")
    private String start_date;
    @Column(name = "start_time")
    private String start_time;
    /** seconds */
    @Column(name = "duration")
    private int duration;
    @Column(name = "long_title")
    private String long_title;
    @Column(name = "super_max_description")
    private String super_max_description;

    public NetEpgProgram()
    {
    }

    public NetEpgProgram(String sourceId, String providerId, int serverType, int serverProviderType, String startDate, String startTime, int duration, String longTitle, String description)
    {
        source_id = sourceId;
        provider_id = providerId;
        server_type = serverType;
        server_provider_type = serverProviderType;
        start_date = startDate;
        start_time = startTime;
        // Appends seconds "00" to fit DateUtil.START_FORMAT, so a time "2130" is parsed as
        // 21:30:00 GMT on startDate. Seconds become ms by multiplying by 1000. Unparseable text
        // gives a start of 0.
        start = DateUtil.convertStrToSeconds(startDate + " " + startTime + "00") * 1000;
        this.duration = duration;
        long_title = longTitle;
        super_max_description = description;
    }

    /**
     * Copies only the display columns, so the source keys and the id keep their defaults.
     */
    NetEpgProgram(DbModel row)
    {
        start = row.getLong("start", 0);
        start_date = row.getString("start_date");
        start_time = row.getString("start_time");
        duration = row.getInt("duration", 0);
        long_title = row.getString("long_title");
        super_max_description = row.getString("super_max_description");
    }

    public String getStart_date()
    {
        return start_date;
    }

    public String getStart_time()
    {
        return start_time;
    }

    public int getDuration()
    {
        return duration;
    }

    public String getLong_title()
    {
        return long_title;
    }

    public String getSuper_max_description()
    {
        return super_max_description;
    }
}
