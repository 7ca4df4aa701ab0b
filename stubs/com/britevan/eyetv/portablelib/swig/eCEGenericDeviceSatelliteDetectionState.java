/*
 * Stand-in for the native portable library (libportable_britevan), which is not available here:
 * a SWIG proxy type of its Java API, in plain Java.
 */
package com.britevan.eyetv.portablelib.swig;

/**
 * Progress of a satellite detection: DiSEqC position, stage, satellite and transponder being
 * tried (indexes from 0), and the satellites found so far.
 */
public class eCEGenericDeviceSatelliteDetectionState
{
    int diseqcIndex, diseqcCount, diseqcStageIndex, diseqcStageCount;
    int satelliteIndex, satelliteCount, transponderIndex, transponderCount;
    boolean finished;
    final CEGenericDeviceSatelliteDetectionSatelliteInfoList foundSatellites = new CEGenericDeviceSatelliteDetectionSatelliteInfoList();

    public int getDiseqcIndex() { return diseqcIndex; }
    public int getDiseqcCount() { return diseqcCount; }
    public int getDiseqcStageIndex() { return diseqcStageIndex; }
    public int getDiseqcStageCount() { return diseqcStageCount; }
    public int getSatelliteIndex() { return satelliteIndex; }
    public int getSatelliteCount() { return satelliteCount; }
    public int getTransponderIndex() { return transponderIndex; }
    public int getTransponderCount() { return transponderCount; }
    public CEGenericDeviceSatelliteDetectionSatelliteInfoList getFoundSatellites() { return foundSatellites; }
    public boolean getFinished() { return finished; }
}
