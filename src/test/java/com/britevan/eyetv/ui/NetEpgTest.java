package com.britevan.eyetv.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.R;
import com.britevan.eyetv.StandInBox;
import com.britevan.eyetv.ui.controls.flat.FlatItemInfo;
import com.evmero.netepg.domain.E3BritevanServicesAuthorization;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import standin.NetEpgServer;

@RunWith(RobolectricTestRunner.class)
public class NetEpgTest
{
    private static final String SERVICE = "http://127.0.0.1:18091";

    private NetEpgServer mService;

    @Before
    public void setUp() throws Exception
    {
        System.setProperty(Config.PROPERTY_NETEPG_SERVER, SERVICE);
        mService = new NetEpgServer(SERVICE);
        E3BritevanServicesAuthorization.getInstanceE3BritevanServicesAuthorization().accountStatu = 0;
    }

    @After
    public void tearDown()
    {
        mService.stop();
        System.clearProperty(Config.PROPERTY_NETEPG_SERVER);
    }

    @Test
    public void theHubsNetEpgPageActivatesTheAccount() throws Exception
    {
        EyeTVMain hub = Robolectric.buildActivity(EyeTVMain.class).setup().get();
        hub.selectFragment(EyeTVMain.CATEGORY_NETEPG);
        shadowOf(Looper.getMainLooper()).idle();
        final ListView rows = (ListView) hub.findViewById(R.id.stdlist);
        StandInBox.run(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return E3BritevanServicesAuthorization.getInstanceE3BritevanServicesAuthorization().accountStatu == E3BritevanServicesAuthorization.ACCOUNT_ACTIVE;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(hub.getString(R.string.netepg_account_active), ((FlatItemInfo) rows.getAdapter().getItem(1)).getExtra());
    }
}
