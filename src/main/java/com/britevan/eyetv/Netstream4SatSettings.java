package com.britevan.eyetv;

import com.britevan.eyetv.devices.EyeTVDeviceSATIP;
import com.britevan.eyetv.devices.base.EyeTVDevice;
import com.britevan.eyetv.portablelib.swig.pglue;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings of a Netstream 4Sat: its name and PIN, and the LNB system of its inputs, which
 * the device reports as its LNB settings property (JSON: LnbSystem, and LnbSystems, the ones it
 * offers).
 */
public class Netstream4SatSettings
{
    private static final String TAG = "Netstream4SatSettings";

    private final EyeTVDevice mDevice;
    public String mDeviceName;
    public String mPin = "";
    private String mLnbSystem = null;
    private final List<String> mLnbSystems = new ArrayList<String>();

    public Netstream4SatSettings(EyeTVDevice device)
    {
        mDevice = device;
        mDeviceName = device.getDeviceName();
    }

    /** the device answers with CEDeviceGotProperty */
    public void requestLNBSettings()
    {
        mDevice.requestProperty(pglue.kCEGenericDevicePropertyLnbSettings);
    }

    /** whether the part has come from the device */
    public boolean isSettingsInitialized(EyeTVDeviceSATIP.SatSettings part)
    {
        return (part == EyeTVDeviceSATIP.SatSettings.LnbSettings) && (mLnbSystem != null);
    }

    /**
     * Takes the settings from a property the device reported; other properties leave them as
     * they are.
     */
    public void deviceGotProperty(EyeTVDevice device, String json)
    {
        try
        {
            JSONObject property = new JSONObject(json);
            if (!property.has("LnbSystem"))
                return;
            mLnbSystem = property.getString("LnbSystem");
            JSONArray systems = property.optJSONArray("LnbSystems");
            mLnbSystems.clear();
            for (int i = 0; (systems != null) && (i < systems.length()); ++i)
                mLnbSystems.add(systems.getString(i));
        }
        catch (Exception e)
        {
            Log.exception(TAG, e);
        }
    }

    public String getLnbSystemString()
    {
        return mLnbSystem;
    }

    public List<String> getLnbSystems()
    {
        return mLnbSystems;
    }

    /** sends the LNB system to the device, which reports it back */
    public void setLnbSystem(String lnbSystem)
    {
        mDevice.setPropertyJsonStringValue(pglue.kCEGenericDevicePropertyLnbSettings, "{\"ID\":\"LnbSettings\",\"LnbSystem\":" + JSONObject.quote(lnbSystem)
                                           + ",\"LnbSystems\":" + new JSONArray(mLnbSystems) + "}");
    }
}
