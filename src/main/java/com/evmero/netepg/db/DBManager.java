package com.evmero.netepg.db;

import android.content.Context;

import com.evmero.netepg.util.MyLogUtils;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * The NetEPG database (xUtils): channel links, sources and their programmes.
 */
public class DBManager
{
    private static final String DB_NAME = "netepg.db";
    private static final int DB_VERSION = 1;
    private static DBManager mInstance = null;

    private DbManager mDb = null;

    public static synchronized DBManager getEpgDBManagerInstance(Context context)
    {
        if (mInstance == null)
            mInstance = new DBManager();
        return mInstance;
    }

    /** inserts the entity, or updates it when it has an id */
    public void saveOrUpdate(Object entity)
    {
        try
        {
            getDb().saveOrUpdate(entity);
        }
        catch (DbException e)
        {
            MyLogUtils.debug(MyLogUtils.TAG, "DBManager--saveOrUpdate " + e);
        }
    }

    /** opened on first use */
    public synchronized DbManager getDb() throws DbException
    {
        if (mDb == null)
            mDb = x.getDb(new DbManager.DaoConfig().setDbName(DB_NAME).setDbVersion(DB_VERSION));
        return mDb;
    }
}
