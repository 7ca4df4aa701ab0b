package com.evmero.netepg.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * An EPG source of a provider and server, and the window of its last download (from its start
 * time, GMT, for its duration).
 */
@Table(name = EpgSource.TABLE)
public class EpgSource
{
    public static final String TABLE = "epg_source";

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
    @Column(name = "time")
    private String time;
    /** ms */
    @Column(name = "duration")
    private long duration;
    /** 0 while its programmes are downloaded */
    @Column(name = "state")
    private int state;

    public EpgSource()
    {
    }

    /** id 0 for a new source */
    EpgSource(int id, String sourceId, String providerId, int serverType, int serverProviderType, String time, long duration, int state)
    {
        this.id = id;
        source_id = sourceId;
        provider_id = providerId;
        server_type = serverType;
        server_provider_type = serverProviderType;
        this.time = time;
        this.duration = duration;
        this.state = state;
    }
}
