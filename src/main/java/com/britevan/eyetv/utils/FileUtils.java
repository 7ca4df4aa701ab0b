/*
 * Checks files on the local file system by path: whether one exists, and whether a text file has a
 * line containing a given text.
 */
package com.britevan.eyetv.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class FileUtils
{
    public static boolean fileExists(String path)
    {
        return new File(path).exists();
    }

    /**
     * True when a line of the text file contains the text.
     */
    public static boolean fileContains(String path, String text)
    {
        // Any failure, such as a missing or unreadable file, returns false as if the text were
        // absent.
        try
        {
            BufferedReader reader = new BufferedReader(new FileReader(path));
            try
            {
                String line;
                while ((line = reader.readLine()) != null)
                {
                    if (line.contains(text))
                        return true;
                }
            }
            finally
            {
                // Closes the file even on the early true return.
                reader.close();
            }
        }
        catch (Exception e)
        {
        }
        return false;
    }
}
