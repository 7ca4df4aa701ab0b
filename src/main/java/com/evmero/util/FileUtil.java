package com.evmero.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Files of the firmware update: the downloaded zip, unzipped into a folder named as it, and the
 * firmware files in it.
 */
public class FileUtil
{
    /** the name without its extension */
    public static String getFileNameNoEx(String name)
    {
        int dot = name.lastIndexOf('.');
        return (dot < 0) ? name : name.substring(0, dot);
    }

    /** the name of the (first) entry of the folder, null when it is empty or missing */
    public static String getDirectory(File dir)
    {
        String[] names = dir.list();
        return ((names == null) || (names.length == 0)) ? null : names[0];
    }

    private static String getFileEndingWith(String dirPath, String end)
    {
        File[] files = new File(dirPath).listFiles();
        if (files != null)
        {
            for (File file : files)
            {
                if (file.isFile() && file.getName().endsWith(end))
                    return file.getPath();
            }
        }
        return null;
    }

    /** the root file system (.tgz) in the folder, or null */
    public static String getTgzFile(String dirPath)
    {
        return getFileEndingWith(dirPath, ".tgz");
    }

    /** the firmware image (.bin) in the folder, or null */
    public static String getUpdateFile(String dirPath)
    {
        return getFileEndingWith(dirPath, ".bin");
    }

    /** deletes the file, or the folder with all it holds */
    public static boolean deleteFile(File file)
    {
        File[] files = file.listFiles();
        if (files != null)
        {
            for (File child : files)
                deleteFile(child);
        }
        return file.delete();
    }

    /** writes the entries of the zip into the folder */
    public static void unzip(InputStream in, File dir) throws IOException
    {
        ZipInputStream zip = new ZipInputStream(in);
        byte[] buffer = new byte[8192];
        for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry())
        {
            File file = new File(dir, entry.getName());
            if (entry.isDirectory())
            {
                file.mkdirs();
                continue;
            }
            file.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(file);
            try
            {
                for (int n = zip.read(buffer); n > 0; n = zip.read(buffer))
                    out.write(buffer, 0, n);
            }
            finally
            {
                out.close();
            }
        }
    }
}
