package com.britevan.eyetv.utils;

/**
 * Files on the tuner box's network storage: the host and port that stream them.
 */
public class FileUtil
{
    public static String ip = null;
    public static int port = 80;
}
