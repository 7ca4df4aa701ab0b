/*
 * Stand-in for the native portable library (libportable_britevan), which is not available here:
 * a SWIG proxy type of its Java API, in plain Java.
 */
package com.britevan.eyetv.portablelib.swig;

/**
 * The player's counters and stream state.
 */
public class CTSPlayerInformation
{
    long receivedBytes, receivedVideoBytes, receivedAudioBytes, receivedEncryptedBytes, decodedVideoFrames;
    int blocksRetryCount, tunerLocked, tunerAntennaError;
    boolean isRecording, ertSeen, cannotPlayOnThisDevice, isEncrypted, cannotDecrypt;
    TSPESType videoStreamType = TSPESType.tsPESType_Unknown;
    TSPESType audioStreamType = TSPESType.tsPESType_Unknown;

    public CTSPlayerInformation()
    {
    }

    public long getReceivedBytes() { return receivedBytes; }
    public long getReceivedVideoBytes() { return receivedVideoBytes; }
    public long getReceivedAudioBytes() { return receivedAudioBytes; }
    public long getReceivedEncryptedBytes() { return receivedEncryptedBytes; }
    public long getDecodedVideoFrames() { return decodedVideoFrames; }
    public int getBlocksRetryCount() { return blocksRetryCount; }
    public boolean getIsRecording() { return isRecording; }
    public int getTunerLocked() { return tunerLocked; }
    public boolean getErtSeen() { return ertSeen; }
    public boolean getCannotPlayOnThisDevice() { return cannotPlayOnThisDevice; }
    public TSPESType getVideoStreamType() { return videoStreamType; }
    public TSPESType getAudioStreamType() { return audioStreamType; }
    public boolean getIsEncrypted() { return isEncrypted; }
    public boolean getCannotDecrypt() { return cannotDecrypt; }
    public int getTunerAntennaError() { return tunerAntennaError; }
}
