/*
 * Fills a RadioItemsPopup from Countries. The country names become rows in index order, so a row's
 * index equals the country's index. The preselected row is the country whose code matches the
 * current one, ignoring case.
 */
package com.britevan.eyetv.ui.popups;

import android.app.Activity;

import com.britevan.eyetv.Countries;
import com.britevan.eyetv.R;

import java.util.Vector;

/**
 * The choice of a country: the listener hears the index of the country tapped.
 */
public class CountryListPopup extends RadioItemsPopup
{
    public CountryListPopup(Activity activity, Countries countries, String currentCountryCode)
    {
        // The helpers are static because they run before the superclass constructor.
        super(activity, activity.getString(R.string.scan_country), getNames(countries), indexOf(countries, currentCountryCode));
    }

    private static Vector<String> getNames(Countries countries)
    {
        Vector<String> names = new Vector<String>();
        for (int i = 0; i < countries.getCount(); ++i)
            names.add(countries.getCountry(i).getName());
        return names;
    }

    private static int indexOf(Countries countries, String countryCode)
    {
        for (int i = 0; i < countries.getCount(); ++i)
        {
            // Case is ignored, so "de" matches "DE"; a null code matches nothing, because
            // equalsIgnoreCase returns false for null.
            if (countries.getCountry(i).getCountryCode().equalsIgnoreCase(countryCode))
                return i;
        }
        // -1 leaves no row checked in the single-choice list.
        return -1;
    }
}
