/*
 * Carries a tuner's in-use report as a property with no JSON value. The report is a list of
 * clients, each with a name, whether it uses the tuner, and whether that use belongs to this app.
 * Both checks scan for the first client in use by someone else, so the usage message is empty
 * exactly when isDeviceInUseByUs is true.
 */
package com.britevan.eyetv.portablelib.genericdevice.properties;

import android.content.Context;

import com.britevan.eyetv.R;

import java.util.ArrayList;

/**
 * Which clients use a network tuner.
 */
public class GenericDevicePropertyInUseInformation extends GenericDeviceProperty
{
    public static class InUseInformation
    {
        public static class InUseInformationClient
        {
            private final String mName;
            private final boolean mInUse;
            private final boolean mInUseByUs;

            public InUseInformationClient(String name, boolean inUse, boolean inUseByUs)
            {
                mName = name;
                mInUse = inUse;
                mInUseByUs = inUseByUs;
            }

            public String getName()
            {
                return mName;
            }

            public boolean getInUse()
            {
                return mInUse;
            }

            public boolean getInUseByUs()
            {
                return mInUseByUs;
            }
        }

        private final ArrayList<InUseInformationClient> mClients = new ArrayList<InUseInformationClient>();

        public void addClient(InUseInformationClient client)
        {
            mClients.add(client);
        }

        public int getClientsCount()
        {
            return mClients.size();
        }

        public InUseInformationClient getClient(int index)
        {
            // An index outside 0 to count-1 throws IndexOutOfBoundsException rather than returning
            // null.
            return mClients.get(index);
        }

        /**
         * True unless another client uses the tuner.
         */
        public boolean isDeviceInUseByUs()
        {
            for (InUseInformationClient client : mClients)
            {
                // An empty list, or one where every client in use is this app's, yields true.
                if (client.getInUse() && !client.getInUseByUs())
                    return false;
            }
            return true;
        }

        public String getUsageMessageFromInfo(Context context)
        {
            for (InUseInformationClient client : mClients)
            {
                // Only the first foreign client is named, even when several are in use; the string
                // resource supplies the format the name fills.
                if (client.getInUse() && !client.getInUseByUs())
                    return String.format(context.getString(R.string.device_in_use_by), client.getName());
            }
            return "";
        }
    }

    private final InUseInformation mInUseInformation;

    public GenericDevicePropertyInUseInformation(int propertyId, InUseInformation inUseInformation)
    {
        // The JSON value stays null; the information is kept as an object instead.
        super(propertyId, null);
        mInUseInformation = inUseInformation;
    }

    public InUseInformation getInUseInformation()
    {
        return mInUseInformation;
    }
}
