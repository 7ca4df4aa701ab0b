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
 * Files of the downloads: saving, unpacking and removing them.
 */
public class FileUtil
{
    /**
     * Deletes what the folder holds, and the folder itself when deleteSelf is set.
     */
    public static void DeleteFolder(String path, boolean deleteSelf)
    {
        File folder = new File(path);
        File[] files = folder.listFiles();
        if (files != null)
        {
            for (File file : files)
            {
                if (file.isDirectory())
                    DeleteFolder(file.getPath(), true);
                else
                    file.delete();
            }
        }
        if (deleteSelf)
            folder.delete();
    }

    private static void copy(InputStream in, File file) throws IOException
    {
        file.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(file);
        try
        {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0)
                out.write(buffer, 0, n);
        }
        finally
        {
            out.close();
        }
    }

    /**
     * Writes what the stream holds into the file, and closes the stream.
     */
    public static void saveInputStreamFile(InputStream in, String filePath) throws IOException
    {
        try
        {
            copy(in, new File(filePath));
        }
        finally
        {
            in.close();
        }
    }

    /**
     * Unpacks the satellite lists of the zip into the satellite folder.
     */
    public static void UnzipToSatellite(String zipPath) throws IOException
    {
        File folder = new File(StorageUtils.getSatellitePath());
        ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath));
        try
        {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null)
            {
                if (!entry.isDirectory())
                    copy(zip, new File(folder, entry.getName()));
            }
        }
        finally
        {
            zip.close();
        }
    }
}
