/*
 * Packs language and country codes into ints, one character per byte, and unpacks them into a
 * Locale; also reads the default locale's country and language with "DE" and "de" fallbacks, and
 * gives the localized on or off text for a boolean setting.
 */
package com.britevan.eyetv.utils;

import android.content.Context;

import com.britevan.eyetv.EyeTVApp;
import com.britevan.eyetv.R;
import com.britevan.eyetv.settings.SettingsProperties;

import java.util.Locale;

public class LocalizationUtils
{

    /**
     * Reads the four bytes from most to least significant and drops any at or below a space: the
     * value packed from "en" holds a zero byte, 'e', 'n' and a space, giving locale "en".
     */
    public static Locale convertLanguageCodeToLocale(final int localeInt)
    {
        char chars[] = new char[4];
        chars[0] = (char)((localeInt >> 24) & 0xFF);
        chars[1] = (char)((localeInt >> 16) & 0xFF);
        chars[2] = (char)((localeInt >>  8) & 0xFF);
        chars[3] = (char)((localeInt >>  0) & 0xFF);

        String localeString = "";

        for(int index = 0; index < chars.length; ++index)
        {
            if(chars[index] > ' ')
            {
                localeString += chars[index];
            }
        }

        return new Locale(localeString);
    }

    /**
     * Keeps at most three lowercased characters in the lower three bytes, padding with spaces; the
     * top byte is always zero.
     */
    protected static int convertLocaleToInt(final String code)
    {
        final String lc = code.toLowerCase();

        final char chars[] =
        { (char) 0,
          (lc.length() > 0) ? lc.charAt(0) : ' ',
          (lc.length() > 1) ? lc.charAt(1) : ' ',
          (lc.length() > 2) ? lc.charAt(2) : ' ' };
        return (chars[0] << 24) | (chars[1] << 16) | (chars[2] << 8) | (chars[3] << 0);
    }

    public static int convertLocaleToLanguageCode(final Locale locale)
    {
        return convertLocaleToInt(locale.getLanguage());
    }

    public static int convertLocaleToCountryCode(final Locale locale)
    {
        return convertLocaleToInt(locale.getCountry());
    }

    public static String getCurrentCountry()
    {
        String country = "";

        final Locale locale = Locale.getDefault();
        if (locale != null)
        {
            country = locale.getCountry();
        }

        // A country code that isn't exactly two characters, including a locale's empty country,
        // becomes "DE".
        if ((country == null) || (country.length() != 2))
        {
            country = "DE";
        }

        return country;
    }

    public static String getCurrentLanguage()
    {
        String language = "";

        final Locale locale = Locale.getDefault();
        if (locale != null)
        {
            language = locale.getLanguage();
        }

        if ((language == null) || (language.length() != 2))
        {
            language = "de";
        }

        return language;
    }

    /**
     * Localized description for an on/off-value
     */
    static public String propToString(SettingsProperties.PropertyBool pb)
    {
        // Without an application context the result is an empty string.
        Context context = EyeTVApp.getAppContext();
        if (context == null)
        {
            return ("");
        }

        return (context.getString((pb.getValue()) ? R.string.on : R.string.off));
    }

}
