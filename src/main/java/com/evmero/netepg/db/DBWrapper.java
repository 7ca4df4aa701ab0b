package com.evmero.netepg.db;

import android.content.Context;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.SqlInfo;
import org.xutils.db.table.DbModel;
import org.xutils.ex.DbException;

import java.util.ArrayList;
import java.util.List;

/**
 * Queries of the NetEPG database.
 */
public class DBWrapper
{
    private static DBWrapper mInstance = null;

    private final DBManager mDBManager;

    private DBWrapper(Context context)
    {
        mDBManager = DBManager.getEpgDBManagerInstance(context);
    }

    public static synchronized DBWrapper getEpgDBWrapperInstance(Context context)
    {
        if (mInstance == null)
            mInstance = new DBWrapper(context);
        return mInstance;
    }

    /**
     * The programmes of the sources that the channel is linked to on that server, which overlap
     * [startMs, endMs), by start.
     */
    public List<NetEpgProgram> getEpgProgramList(long channelId, int serverType, int serverProviderType, long startMs, long endMs) throws DbException
    {
        DbManager db = mDBManager.getDb();
        db.getTable(ChannelSource.class).createTableIfNotExists();
        db.getTable(NetEpgProgram.class).createTableIfNotExists();

        SqlInfo query = new SqlInfo("SELECT p.* FROM " + NetEpgProgram.TABLE + " p JOIN " + ChannelSource.TABLE + " c"
                + " ON p.source_id = c.source_id AND p.provider_id = c.provider_id"
                + " AND p.server_type = c.server_type AND p.server_provider_type = c.server_provider_type"
                + " WHERE c.channel_id = ? AND c.server_type = ? AND c.server_provider_type = ?"
                + " AND p.start < ? AND p.start + p.duration * 1000 > ? ORDER BY p.start");
        query.addBindArg(new KeyValue("channel_id", channelId));
        query.addBindArg(new KeyValue("server_type", serverType));
        query.addBindArg(new KeyValue("server_provider_type", serverProviderType));
        query.addBindArg(new KeyValue("end", endMs));
        query.addBindArg(new KeyValue("start", startMs));

        List<NetEpgProgram> programs = new ArrayList<NetEpgProgram>();
        List<DbModel> rows = db.findDbModelAll(query);
        if (rows != null)
        {
            for (DbModel row : rows)
                programs.add(new NetEpgProgram(row));
        }
        return programs;
    }
}
