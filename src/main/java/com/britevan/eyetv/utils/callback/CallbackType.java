/*
 * Keys of CallbackManager's callbacks; each key holds at most one callback.
 */
package com.britevan.eyetv.utils.callback;

public enum CallbackType
{
    POPUP_HIDE,
    SCHEDULE_DELETE,
    SCHEDULE_GET_LIST,
    SCHEDULE_GET_RECORD_LIST,
    SCHEDULE_PAUSE_CLICK,
    SCHEDULE_PAUSE
}
