package com.evmero.netepg.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A channel (by its unique id) linked to a NetEPG source of a provider and server.
 */
@Table(name = ChannelSource.TABLE)
public class ChannelSource
{
    public static final String TABLE = "channel_source";

    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    @Column(name = "channel_id")
    private long channel_id;
    @Column(name = "source_id")
    private String source_id;
    @Column(name = "provider_id")
    private String provider_id;
    @Column(name = "server_type")
    private int server_type;
    @Column(name = "server_provider_type")
    private int server_provider_type;

    public ChannelSource()
    {
    }

    /** id 0 for a new link */
    ChannelSource(int id, long channelId, String sourceId, String providerId, int serverType, int serverProviderType)
    {
        this.id = id;
        channel_id = channelId;
        source_id = sourceId;
        provider_id = providerId;
        server_type = serverType;
        server_provider_type = serverProviderType;
    }
}
