package com.evmero.util;

import com.britevan.eyetv.utils.StorageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Files of the downloads: the firmware update's zip, unzipped into a folder named as it, and the
 * firmware files in it; the satellite lists' zip.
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

    /** writes the entries of the zip into the folder; an entry whose path leads out of it fails */
    public static void unzip(InputStream in, File dir) throws IOException
    {
        ZipInputStream zip = new ZipInputStream(in);
        byte[] buffer = new byte[8192];
        for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry())
        {
            File file = new File(dir, entry.getName());
            if (!file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator))
                throw new IOException("zip entry outside its folder: " + entry.getName());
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

    /** deletes what the folder holds, and the folder itself when deleteSelf is set */
    public static void DeleteFolder(String path, boolean deleteSelf)
    {
        File folder = new File(path);
        File[] files = folder.listFiles();
        if (files != null)
        {
            for (File file : files)
                deleteFile(file);
        }
        if (deleteSelf)
            folder.delete();
    }

    /** writes what the stream holds into the file, and closes the stream */
    public static void saveInputStreamFile(InputStream in, String filePath) throws IOException
    {
        File file = new File(filePath);
        file.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(file);
        try
        {
            byte[] buffer = new byte[8192];
            for (int n = in.read(buffer); n > 0; n = in.read(buffer))
                out.write(buffer, 0, n);
        }
        finally
        {
            out.close();
            in.close();
        }
    }

    /** unpacks the satellite lists of the zip into the satellite folder */
    public static void UnzipToSatellite(String zipPath) throws IOException
    {
        InputStream in = new FileInputStream(zipPath);
        try
        {
            unzip(in, new File(StorageUtils.getSatellitePath()));
        }
        finally
        {
            in.close();
        }
    }
}
