/*
 * Runs the NetEPG queries over the database that DBManager opens, and records channel links in
 * NetEpgSharedPreference. Programmes are found by joining channel links to programmes on source,
 * provider, server type and server provider type, so a channel shows the programmes of the source
 * it is linked to. getChannelSource and getEpgSource look up the id of an existing row through
 * findId, so DBManager.saveOrUpdate overwrites that row, or inserts a new one when the id is 0.
 * Each method creates the tables it touches if they are missing.
 */
package com.evmero.netepg.db;

import android.content.Context;

import com.evmero.netepg.util.MyLogUtils;
import com.evmero.sharedprefrence.NetEpgSharedPreference;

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
    /**
     * Created once by the synchronized getter; later calls return it whatever context they pass.
     */
    private static DBWrapper mInstance = null;

    private final DBManager mDBManager;
    private final NetEpgSharedPreference mPreference;

    private DBWrapper(Context context)
    {
        mDBManager = DBManager.getEpgDBManagerInstance(context);
        mPreference = NetEpgSharedPreference.getNetEpgSharedPrefrence(context);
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
        // Creating both tables first means a fresh database gives an empty list instead of a
        // missing-table error.
        db.getTable(ChannelSource.class).createTableIfNotExists();
        db.getTable(NetEpgProgram.class).createTableIfNotExists();

        // The overlap test converts duration from seconds to ms. For example, a programme starting
        // at 1,000,000 ms that lasts 1,800 s ends at 2,800,000 ms, so the window [2,000,000,
        // 3,000,000) includes it. A programme ending exactly at startMs is left out.
        SqlInfo query = new SqlInfo("SELECT p.* FROM " + NetEpgProgram.TABLE + " p JOIN " + ChannelSource.TABLE + " c"
                + " ON p.source_id = c.source_id AND p.provider_id = c.provider_id"
                + " AND p.server_type = c.server_type AND p.server_provider_type = c.server_provider_type"
                + " WHERE c.channel_id = ? AND c.server_type = ? AND c.server_provider_type = ?"
                + " AND p.start < CAST(? AS INTEGER) AND p.start + p.duration * 1000 > CAST(? AS INTEGER) ORDER BY p.start");
        query.addBindArg(new KeyValue("channel_id", channelId));
        query.addBindArg(new KeyValue("server_type", serverType));
        query.addBindArg(new KeyValue("server_provider_type", serverProviderType));
        // Added in the order of the placeholders: endMs fills p.start < ?, then startMs fills the
        // end test.
        query.addBindArg(new KeyValue("end", endMs));
        query.addBindArg(new KeyValue("start", startMs));

        List<NetEpgProgram> programs = new ArrayList<NetEpgProgram>();
        List<DbModel> rows = db.findDbModelAll(query);
        // If there are no rows or a null result, the caller gets an empty list.
        if (rows != null)
        {
            for (DbModel row : rows)
                programs.add(new NetEpgProgram(row));
        }
        return programs;
    }

    /**
     * The channel's link to the source on that server (its earlier link to another source of the
     * server replaced), to be saved; the guide reads the channel's programmes from the server's
     * downloads from now on.
     */
    public ChannelSource getChannelSource(long channelId, String sourceId, String providerId, int serverType, int serverProviderType)
    {
        // Matches on channel and server only, not on source, so a link to another source on the
        // same server gets overwritten when it is saved. A failed lookup returns 0 and produces a
        // new row.
        int id = findId(ChannelSource.class, "SELECT id FROM " + ChannelSource.TABLE + " WHERE channel_id = ? AND server_type = ? AND server_provider_type = ?",
                new KeyValue("channel_id", channelId), new KeyValue("server_type", serverType), new KeyValue("server_provider_type", serverProviderType));
        // The preference is set here, even though the caller saves the link row.
        mPreference.setChannelLinkedEPG(String.valueOf(channelId), serverType);
        return new ChannelSource(id, channelId, sourceId, providerId, serverType, serverProviderType);
    }

    /** the source with its new download window, to be saved */
    public EpgSource getEpgSource(String sourceId, String providerId, int serverType, int serverProviderType, String time, long duration, int state)
    {
        // A source row is identified by all four of its keys, so it is reused only for the same
        // source, provider and server.
        int id = findId(EpgSource.class, "SELECT id FROM " + EpgSource.TABLE + " WHERE source_id = ? AND provider_id = ? AND server_type = ? AND server_provider_type = ?",
                new KeyValue("source_id", sourceId), new KeyValue("provider_id", providerId), new KeyValue("server_type", serverType), new KeyValue("server_provider_type", serverProviderType));
        return new EpgSource(id, sourceId, providerId, serverType, serverProviderType, time, duration, state);
    }

    /** the source's programmes are these from now on */
    public void replaceEpgPrograms(String sourceId, String providerId, int serverType, int serverProviderType, List<NetEpgProgram> programs) throws DbException
    {
        DbManager db = mDBManager.getDb();
        db.getTable(NetEpgProgram.class).createTableIfNotExists();
        SqlInfo delete = new SqlInfo("DELETE FROM " + NetEpgProgram.TABLE + " WHERE source_id = ? AND provider_id = ? AND server_type = ? AND server_provider_type = ?");
        delete.addBindArg(new KeyValue("source_id", sourceId));
        delete.addBindArg(new KeyValue("provider_id", providerId));
        delete.addBindArg(new KeyValue("server_type", serverType));
        delete.addBindArg(new KeyValue("server_provider_type", serverProviderType));
        // Removes the source's old programmes before the new list is saved, so no old programme
        // remains beside the new ones.
        db.executeUpdateDelete(delete);
        db.save(programs);
    }

    /** the id of the row that the query finds, 0 for none */
    private int findId(Class<?> table, String sql, KeyValue... values)
    {
        try
        {
            DbManager db = mDBManager.getDb();
            db.getTable(table).createTableIfNotExists();
            SqlInfo query = new SqlInfo(sql);
            for (KeyValue value : values)
                query.addBindArg(value);
            DbModel row = db.findDbModelFirst(query);
            // A missing row, or a missing id column, gives 0.
            return (row != null) ? row.getInt("id", 0) : 0;
        }
        catch (DbException e)
        {
            // A database error is treated as "no row", so the caller builds an entity for a new
            // row.
            MyLogUtils.debug(MyLogUtils.TAG, "DBWrapper--findId " + e);
            return 0;
        }
    }
}
