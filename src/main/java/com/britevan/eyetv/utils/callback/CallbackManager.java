package com.britevan.eyetv.utils.callback;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's callbacks by type; a later one replaces an earlier one of its type.
 */
public class CallbackManager
{
    private static final CallbackManager INSTANCE = new CallbackManager();

    private final Map<CallbackType, IGlobalCallback> mCallbacks = new HashMap<CallbackType, IGlobalCallback>();

    public static CallbackManager getInstance()
    {
        return INSTANCE;
    }

    public synchronized CallbackManager addCallback(CallbackType type, IGlobalCallback callback)
    {
        mCallbacks.put(type, callback);
        return this;
    }

    /** the callback of the type; one that does nothing when none was added */
    public synchronized IGlobalCallback getCallback(CallbackType type)
    {
        IGlobalCallback callback = mCallbacks.get(type);
        if (callback == null)
        {
            callback = new IGlobalCallback()
            {
                @Override
                public void executeCallback(Object value)
                {
                }
            };
        }
        return callback;
    }
}
