package com.britevan.eyetv;

import static org.robolectric.Shadows.shadowOf;

import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.os.Looper;

import com.britevan.eyetv.ui.EyeTVMain;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.concurrent.Callable;

import standin.TunerBox;

/**
 * A stand-in box that the eyetv.tuners setting names, with no device known yet; and running the
 * app, its clock along with real time, until a condition holds; a USB stick.
 */
public class StandInBox
{
    public final TunerBox box;

    public StandInBox(String address) throws Exception
    {
        this(Config.TUNER_NETSTREAM, address);
    }

    /** a box of that kind (Config.TUNER_*) */
    public StandInBox(String kind, String address) throws Exception
    {
        System.setProperty(Config.PROPERTY_TUNERS, kind + "@" + address);
        box = new TunerBox(kind, address);
        Globals.stopIPDeviceDiscovery();
        Globals.removeAllDevices(true);
    }

    public void stop()
    {
        Globals.stopIPDeviceDiscovery();
        Globals.removeAllDevices(true);
        box.stop();
        System.clearProperty(Config.PROPERTY_TUNERS);
    }

    public static void run(Callable<Boolean> condition) throws Exception
    {
        for (int i = 0; i < 1000; ++i)
        {
            if (condition.call())
                return;
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        throw new AssertionError("timed out");
    }

    /** a DVB-T USB stick at that device path */
    public static UsbDevice stick(String name)
    {
        return new UsbDevice.Builder(name, 0x187f, 0x0202, 0, 0, 0, "Siano", "DVB-T Stick", "1.0", new UsbConfiguration[0], null,
                                     false, false, false, false, false).build(new IUsbSerialReader.Stub()
        {
            @Override
            public String getSerial(String packageName)
            {
                return "1";
            }
        });
    }

    /** the hub, once it lists the box's channels */
    public static EyeTVMain startHub() throws Exception
    {
        EyeTVMain hub = Robolectric.buildActivity(EyeTVMain.class).setup().get();
        run(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return Globals.getChannelListsCount() > 0;
            }
        });
        return hub;
    }
}
