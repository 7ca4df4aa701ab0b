/*
 * Stand-in for Google Cast's SessionManagerListener (play-services-cast-framework), which is not
 * available here, written from its callers: told by SessionManager, on the main thread, how a
 * session goes. This stand-in starts and ends sessions; it neither suspends nor resumes them, so
 * the resume and suspend callbacks are never called.
 */
package com.google.android.gms.cast.framework;

public interface SessionManagerListener<T>
{
    void onSessionStarting(T session);

    void onSessionStarted(T session, String sessionId);

    void onSessionStartFailed(T session, int error);

    void onSessionEnding(T session);

    void onSessionEnded(T session, int error);

    void onSessionResuming(T session, String sessionId);

    void onSessionResumed(T session, boolean wasSuspended);

    void onSessionResumeFailed(T session, int error);

    void onSessionSuspended(T session, int reason);
}
