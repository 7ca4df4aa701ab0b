package com.evmero.netepg.util;

/**
 * The NetEPG work's background threads: the app's pool (com.evmero.util.ThreadManager).
 */
public class ThreadManager extends com.evmero.util.ThreadManager
{
}
