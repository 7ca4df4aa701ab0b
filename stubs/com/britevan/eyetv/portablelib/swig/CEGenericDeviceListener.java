/*
 * Stand-in for the native portable library (libportable_britevan), which is not available here:
 * a SWIG proxy type of its Java API, in plain Java.
 */
package com.britevan.eyetv.portablelib.swig;

/**
 * Director of a generic device: the library calls these from its own threads.
 */
public class CEGenericDeviceListener
{
    public void InitializationStateUpdate(int previousState, int currentState, int channelsDownloaded, int channelListsDownloaded) {}
    public void CommandFinished(int command, long arg, int result) {}
    public void DidTune(int command, long arg, boolean result) {}
    public void PropertyChanged(int propertyId) {}
    public void GotProperty(int propertyId, long value, String json) {}
    public void AutoscanStarted() {}
    public void AutoscanProgress(int currentIndex, int total) {}
    public void AutoscanFoundChannels(String[] channelNames) {}
    public void AutoscanFinished(ChannelInfo[] channels) {}
    public void AutoscanError(int errorCode) {}
    public boolean ShouldAbortAutoscan() { return false; }
    public void SatelliteDetectionState(eCEGenericDeviceSatelliteDetectionState state) {}
    public void PlayerReportPlayEvent(int event) {}
    public void PlayerPlaybackPositionChanged() {}
    public void PlayerParentalControlChanged(ParentalControl parentalControl) {}
    public void PlayerEmergencyAlert(String description) {}
    public void PlayerAbortedRecordingBecauseDiskSpaceIsLow() {}
}
