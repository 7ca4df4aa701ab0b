package com.britevan.eyetv.utils;

import android.util.Xml;

import com.britevan.eyetv.EyeTVApp;
import com.britevan.eyetv.Log;

import org.xmlpull.v1.XmlPullParser;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Reads a property list (plist) of an xml resource or of a file.
 */
public class XmlUtils
{
    private static final String TAG = "XmlUtils";

    private final String mFilePath;
    private final int mXmlResId;
    /** set by callers once they chose the source; the source is the one the constructor got */
    public boolean xmlFromResource = false;

    public XmlUtils(String filePath)
    {
        mFilePath = filePath;
        mXmlResId = 0;
    }

    public XmlUtils(int xmlResId)
    {
        mFilePath = null;
        mXmlResId = xmlResId;
    }

    /**
     * The dicts of the plist's array, each as its keys with their values as text (true and false
     * for booleans); null when the plist can't be read.
     */
    public List<Hashtable<String, String>> parsePlistArray()
    {
        InputStream in = null;
        try
        {
            XmlPullParser parser;
            if (mFilePath != null)
            {
                in = new FileInputStream(mFilePath);
                parser = Xml.newPullParser();
                parser.setInput(in, "UTF-8");
            }
            else
            {
                parser = EyeTVApp.getAppResources().getXml(mXmlResId);
            }

            List<Hashtable<String, String>> list = null;
            Hashtable<String, String> dict = null;
            String key = null;
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next())
            {
                if (type == XmlPullParser.START_TAG)
                {
                    String tag = parser.getName();
                    if (tag.equals("array"))
                        list = new ArrayList<Hashtable<String, String>>();
                    else if (tag.equals("dict"))
                        dict = new Hashtable<String, String>();
                    else if (tag.equals("key"))
                        key = parser.nextText();
                    else if ((dict != null) && (key != null))
                    {
                        dict.put(key, (tag.equals("true") || tag.equals("false")) ? tag : parser.nextText());
                        key = null;
                    }
                }
                else if ((type == XmlPullParser.END_TAG) && parser.getName().equals("dict") && (list != null))
                {
                    list.add(dict);
                    dict = null;
                }
            }
            return list;
        }
        catch (Exception e)
        {
            Log.exception(TAG, e);
            return null;
        }
        finally
        {
            try
            {
                if (in != null)
                    in.close();
            }
            catch (Exception e)
            {
            }
        }
    }
}
