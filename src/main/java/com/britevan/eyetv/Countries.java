/*
 * Builds a list of countries, either empty for callers to fill through addCountry or filled from
 * the fixed code table below and sorted by display name. Each flag drawable is looked up by name
 * at build time. Entries are read by index or found by a case-insensitive code match.
 */
package com.britevan.eyetv;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

/**
 * The countries the channel scans know, each with its flag (drawable country_xx).
 */
public class Countries
{
    private static final String[] ALL = {
        "AE", "AR", "AT", "AU", "BE", "BG", "BR", "CA", "CH", "CL", "CN", "CO", "CZ", "DE", "DK", "EC", "ES", "FI", "FR", "GB",
        "GR", "HK", "HR", "HU", "ID", "IE", "IL", "IN", "IR", "IS", "IT", "JP", "KR", "LU", "MO", "MX", "MY", "NG", "NL", "NO",
        "NZ", "PE", "PH", "PL", "PT", "RU", "SE", "SG", "SI", "SK", "SM", "TH", "TR", "TW", "UA", "US", "VE", "VN", "ZA"
    };

    /**
     * An inner (non-static) class, so each Country is tied to the Countries object that created
     * it; its constructor is package-private, and addCountry creates the entries here.
     */
    public class Country
    {
        private final String mCountryCode;
        private final int mIcon;

        Country(String countryCode, int icon)
        {
            mCountryCode = countryCode;
            mIcon = icon;
        }

        public String getCountryCode()
        {
            return mCountryCode;
        }

        public int getIcon()
        {
            return mIcon;
        }

        /** the name in the user's language */
        public String getName()
        {
            // An empty language with the code as region makes getDisplayCountry give the country
            // name in the default locale's language.
            return new Locale("", mCountryCode).getDisplayCountry();
        }
    }

    private final ArrayList<Country> mCountries = new ArrayList<Country>();

    /**
     * fillWithAllCountries: every known country, by name; otherwise none yet.
     */
    public Countries(boolean fillWithAllCountries)
    {
        if (!fillWithAllCountries)
            return;
        Context context = EyeTVApp.getAppContext();
        for (String code : ALL)
            addCountry(code, context.getResources().getIdentifier("country_" + code.toLowerCase(Locale.US), "drawable", context.getPackageName()));
        Collections.sort(mCountries, new Comparator<Country>()
        {
            @Override
            public int compare(Country a, Country b)
            {
                // Plain String.compareTo on the display names, so the order follows the user's
                // language and is case-sensitive rather than collated.
                return a.getName().compareTo(b.getName());
            }
        });
    }

    public void addCountry(String countryCode, int icon)
    {
        mCountries.add(new Country(countryCode, icon));
    }

    public int getCount()
    {
        return mCountries.size();
    }

    public Country getCountry(int index)
    {
        return mCountries.get(index);
    }

    /** the country with the code, or null */
    public Country getCountryFromCountryCode(String countryCode)
    {
        for (Country country : mCountries)
        {
            // The first match wins, so "de" finds the "DE" entry; a null code matches nothing and
            // gives null.
            if (country.getCountryCode().equalsIgnoreCase(countryCode))
                return country;
        }
        return null;
    }
}
