package com.britevan.eyetv.utils;

import android.content.res.Configuration;
import android.content.res.Resources;

import com.britevan.eyetv.EyeTVApp;
import com.britevan.eyetv.Globals;
import com.britevan.eyetv.R;

public class PlayerUtils
{
    /**
     * What the player shows. Statuses from Playing on replace the shown one at once; the ones
     * before it only once they have been seen for a while.
     */
    public enum E4PGenericPlayerViewControllerPlayerStatus
    {
        E4PGenericPlayerViewControllerPlayerStatusUnknown,
        E4PGenericPlayerViewControllerPlayerStatusStartingUp,
        E4PGenericPlayerViewControllerPlayerStatusNoSignal,
        E4PGenericPlayerViewControllerPlayerStatusNoContent,
        E4PGenericPlayerViewControllerPlayerStatusEncrypted,
        E4PGenericPlayerViewControllerPlayerStatusNotPlayable,
        E4PGenericPlayerViewControllerPlayerStatusNoCodec,
        E4PGenericPlayerViewControllerPlayerStatusAntennaShortCircuit,
        E4PGenericPlayerViewControllerPlayerStatusAntennaChipTemperature,
        E4PGenericPlayerViewControllerPlayerStatusAntennaLowVoltage,
        E4PGenericPlayerViewControllerPlayerStatusAntennaNoLNB,
        E4PGenericPlayerViewControllerPlayerStatusAntennaGeneric,
        E4PGenericPlayerViewControllerPlayerStatusContentProtected,
        E4PGenericPlayerViewControllerPlayerStatusContentNotSubscribed,
        E4PGenericPlayerViewControllerPlayerStatusStolen,
        E4PGenericPlayerViewControllerPlayerStatusNotEnoughBandwidth,
        E4PGenericPlayerViewControllerPlayerStatusPlaying,
        E4PGenericPlayerViewControllerPlayerStatusPlayingAudioOnly,
        E4PGenericPlayerViewControllerPlayerStatusContentRestricted,
        E4PGenericPlayerViewControllerPlayerStatusNotEnoughBandwidth2
    }

    private static final int[] STATUS_TEXTS = {
        0, R.string.player_status_starting_up, R.string.player_status_no_signal, R.string.player_status_no_content,
        R.string.player_status_encrypted, R.string.player_status_not_playable, R.string.player_status_no_codec,
        R.string.player_status_antenna_short_circuit, R.string.player_status_antenna_chip_temperature,
        R.string.player_status_antenna_low_voltage, R.string.player_status_antenna_no_lnb, R.string.player_status_antenna_generic,
        R.string.player_status_content_protected, R.string.player_status_content_not_subscribed, R.string.player_status_stolen,
        0, 0, R.string.player_status_audio_only, R.string.player_status_content_restricted, R.string.player_status_not_enough_bandwidth
    };

    /**
     * The status message, or null when the picture needs none.
     */
    public static String getPlayerStatusStr(E4PGenericPlayerViewControllerPlayerStatus status)
    {
        int text = STATUS_TEXTS[status.ordinal()];
        return (text != 0) ? EyeTVApp.getAppResources().getString(text) : null;
    }

    /**
     * Cover zoom (filling the screen) is offered in landscape only.
     */
    public static boolean isCoverZoomAllowed(Resources resources)
    {
        return resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Parental control applies once the broadcast rates what plays.
     */
    public static boolean requiresParentalControl()
    {
        return Globals.getParentalControl() != null;
    }
}
