/*
 * Each public call except getEPG wraps its work in a Call and hands it to run, which executes it
 * on ThreadManager's workers. Any exception there goes to failed, which logs it and, when a base
 * handler is given, posts a toast through that handler. Results reach callers only as messages on
 * their handler. get builds each request from the configured server URL, a path and paired query
 * values. The singleton keeps the application context, which is used for the device id, the
 * database and the toast.
 */
package com.evmero.E3BritevanService;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.R;
import com.britevan.eyetv.utils.RemindUtil;
import com.evmero.netepg.bean.ChannelLineUp;
import com.evmero.netepg.db.DBWrapper;
import com.evmero.netepg.db.NetEpgProgram;
import com.evmero.netepg.domain.E3BritevanServicesAuthorization;
import com.evmero.netepg.util.MyLogUtils;
import com.evmero.netepg.util.ThreadManager;
import com.evmero.util.HttpUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The client of the NetEPG web service (the eyetv.netEpgServer setting). Each call runs in the
 * background and answers the given handler: 11 the providers of a zip ("name (id)" under
 * "providerList"), 101 the account once it became active ("email", "extra"), 1111 the lineups of
 * a provider (obj). A failed call is told through the base handler.
 */
public class E3BritevanServiceWrapper
{
    public static final int MSG_PROVIDERS = 11;
    public static final int MSG_ACCOUNT = 101;
    public static final int MSG_LINEUPS = 1111;

    /**
     * Created on first use and kept for the process; the synchronized getter guards its creation.
     */
    private static E3BritevanServiceWrapper mInstance = null;

    private final Context mContext;

    private E3BritevanServiceWrapper(Context context)
    {
        // Keeps the application context rather than the given one, so the singleton does not hold
        // on to an activity.
        mContext = context.getApplicationContext();
    }

    /**
     * Only the first call's context is used; contexts passed later are ignored.
     */
    public static synchronized E3BritevanServiceWrapper getE3BritevanServiceWrapperInstance(Context context)
    {
        if (mInstance == null)
            mInstance = new E3BritevanServiceWrapper(context);
        return mInstance;
    }

    public void fetchProviders(Context context, final Handler baseHandler, final Handler handler, final String zip)
    {
        run(baseHandler, new Call()
        {
            @Override
            public void call() throws Exception
            {
                // The reply must be a JSON object whose "providers" array holds objects with
                // "name" and "id". A missing key throws, so failed runs and no message is sent.
                JSONArray providers = new JSONObject(get("/providers", "zip", zip)).getJSONArray("providers");
                ArrayList<String> list = new ArrayList<String>();
                for (int i = 0; i < providers.length(); ++i)
                    list.add(providers.getJSONObject(i).getString("name") + " (" + providers.getJSONObject(i).getString("id") + ")");
                // sendMessage queues the message on the handler's thread, so the list is read
                // there and not on the worker.
                Message msg = handler.obtainMessage(MSG_PROVIDERS);
                Bundle data = new Bundle();
                data.putStringArrayList("providerList", list);
                msg.setData(data);
                handler.sendMessage(msg);
            }
        });
    }

    /** activates this device's account; the handler hears of it when it became active */
    public void activityAccount(Context context, final Handler baseHandler, final Handler handler)
    {
        run(baseHandler, new Call()
        {
            @Override
            public void call() throws Exception
            {
                // ANDROID_ID identifies the device; when it is null the package name is sent
                // instead, so the device field is never null.
                String device = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
                // Posted as the form field device to the server's /account path. The reply must
                // carry email, extra and status. If a later key is missing, the call throws after
                // the earlier fields may already be stored.
                JSONObject account = new JSONObject(HttpUtil.httpPostForm(Config.getNetEpgServerUrl() + "/account", Collections.singletonMap("device", (device != null) ? device : mContext.getPackageName())));
                // The shared authorization singleton is updated from the worker thread.
                E3BritevanServicesAuthorization authorization = E3BritevanServicesAuthorization.getInstanceE3BritevanServicesAuthorization();
                // Remembers the status before this reply, so the handler hears only of a change
                // into active and not of every reply while active.
                int previous = authorization.accountStatu;
                authorization.email = account.getString("email");
                authorization.extra = account.getString("extra");
                authorization.accountStatu = account.getInt("status");
                // For example, a status going from another value to ACCOUNT_ACTIVE sends one
                // message, and a second call while still active sends none.
                if ((previous != authorization.accountStatu) && (authorization.accountStatu == E3BritevanServicesAuthorization.ACCOUNT_ACTIVE))
                {
                    Message msg = handler.obtainMessage(MSG_ACCOUNT);
                    Bundle data = new Bundle();
                    data.putString("email", authorization.email);
                    data.putString("extra", authorization.extra);
                    msg.setData(data);
                    handler.sendMessage(msg);
                }
            }
        });
    }

    public void channelLineUp(Context context, final Handler baseHandler, final Handler handler, final String zip, final String providerId)
    {
        run(baseHandler, new Call()
        {
            @Override
            public void call() throws Exception
            {
                // The query carries zip and then provider, in that order, because get keeps
                // insertion order.
                JSONArray lineups = new JSONObject(get("/lineups", "zip", zip, "provider", providerId)).getJSONArray("lineups");
                ArrayList<ChannelLineUp> list = new ArrayList<ChannelLineUp>();
                for (int i = 0; i < lineups.length(); ++i)
                {
                    JSONObject lineup = lineups.getJSONObject(i);
                    list.add(new ChannelLineUp(lineup.getString("providerId"), lineup.getString("sourceId"), lineup.getString("fullName")));
                }
                // The list travels as msg.obj with what 1111, and the handler must cast it back to
                // a list of ChannelLineUp.
                handler.sendMessage(handler.obtainMessage(MSG_LINEUPS, list));
            }
        });
    }

    /**
     * Downloads the programmes of the sources over the window from time (GMT) on and keeps them
     * in the EPG database, in place of the sources' earlier ones. Runs on the calling thread.
     */
    public void getEPG(Context context, String providerId, int epgServerType, int epgServerProviderType, List sourceIds, String time, long duration, Handler baseHandler, Handler handler)
    {
        // Nothing is handed to run here, so the calling thread waits for every download and
        // database write.
        try
        {
            // Sources are handled one by one. A failure stops the loop, so sources after it keep
            // their earlier programmes, while sources before it were already replaced.
            for (Object sourceId : sourceIds)
            {
                // The window is sent as a start time and a duration. sourceId goes through
                // String.valueOf, so the list may hold any object type.
                JSONArray programs = new JSONObject(get("/epg", "provider", providerId, "source", String.valueOf(sourceId),
                        "start", time, "duration", String.valueOf(duration))).getJSONArray("programs");
                List<NetEpgProgram> list = new ArrayList<NetEpgProgram>();
                for (int i = 0; i < programs.length(); ++i)
                {
                    JSONObject p = programs.getJSONObject(i);
                    list.add(new NetEpgProgram(String.valueOf(sourceId), providerId, epgServerType, epgServerProviderType, p.getString("start_date"),
                            p.getString("start_time"), p.getInt("duration"), p.getString("long_title"), p.getString("description")));
                }
                // The replacement happens only after the source's whole reply parsed, so a
                // malformed reply leaves that source's stored programmes untouched.
                DBWrapper.getEpgDBWrapperInstance(mContext).replaceEpgPrograms(String.valueOf(sourceId), providerId, epgServerType, epgServerProviderType, list);
                MyLogUtils.debug(MyLogUtils.TAG, "E3BritevanServiceWrapper--getEPG " + sourceId + ": " + list.size());
            }
        }
        catch (Exception e)
        {
            failed(baseHandler, e);
        }
    }

    /**
     * Work that may throw; run catches whatever it raises.
     */
    private interface Call
    {
        void call() throws Exception;
    }

    private void run(final Handler baseHandler, final Call call)
    {
        // threadManageExe runs the task on ThreadManager's workers, so the public calls return at
        // once.
        ThreadManager.getThreadManagerInstance().threadManageExe(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    call.call();
                }
                catch (Exception e)
                {
                    // Exceptions are caught inside the task, so a failure does not reach the pool
                    // and ends as a log line and, with a base handler, a toast.
                    failed(baseHandler, e);
                }
            }
        });
    }

    private void failed(Handler baseHandler, Exception e)
    {
        MyLogUtils.debug(MyLogUtils.TAG, "E3BritevanServiceWrapper--failed " + e);
        if (baseHandler != null)
        {
            // Posted to baseHandler, so the toast is shown on that handler's thread; without a
            // base handler the failure is only logged.
            baseHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    RemindUtil.showToast(mContext, mContext.getString(R.string.netepg_service_failed));
                }
            });
        }
    }

    /** the service's answer to a GET of the path with the query's names and values */
    private static String get(String path, String... query) throws Exception
    {
        Map<String, String> params = new LinkedHashMap<String, String>();
        // query holds name and value pairs, kept in order by the LinkedHashMap; "zip", "12345"
        // becomes zip=12345. An odd count throws, and the caller reports it like any other
        // failure.
        for (int i = 0; i < query.length; i += 2)
            params.put(query[i], query[i + 1]);
        return HttpUtil.httpGet(Config.getNetEpgServerUrl() + path, params);
    }
}
