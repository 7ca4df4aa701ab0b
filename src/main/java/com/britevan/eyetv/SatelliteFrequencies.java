/*
 * Loads satellites from a property-list XML and keeps them sorted by orbital position. The list
 * comes from "Satellite/satellite_satellites.xml" under the app path if that file exists, and from
 * the bundled resource otherwise. getScanList takes the orbital position stored in a settings
 * slot, checks it against this list, and loads that satellite's transponder file the same way,
 * file before resource. It flattens each transponder into nine ints for the scanner.
 * getDiseqcSettings builds a JSON description of every configured slot.
 */
package com.britevan.eyetv;

import android.annotation.SuppressLint;
import android.content.res.Resources;

import com.britevan.eyetv.portablelib.genericdevice.properties.GenericDeviceProperty;
import com.britevan.eyetv.portablelib.swig.IntVector;
import com.britevan.eyetv.portablelib.swig.eStreamScannerTransponderModulation;
import com.britevan.eyetv.portablelib.swig.eStreamScannerTransponderModulationSystem;
import com.britevan.eyetv.portablelib.swig.pglue;
import com.britevan.eyetv.settings.Settings;
import com.britevan.eyetv.utils.XmlUtils;
import com.evmero.util.GlobalUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class SatelliteFrequencies {
	private static final String TAG = "SatelliteFrequencies";
	/**
	 * Orbital positions are in tenths of a degree, and values above 1800 count as west. For
	 * example, 192 gives "19.2° E name" and 3590 gives -(3590-3600)/10 = "1.0° W name".
	 */
	public class Satellite implements Comparable<Satellite>{
		protected String mName;
		protected int mOrbitalPosition;
		
		public String getName() {
			return mName;
		}
		
		@SuppressLint("DefaultLocale") public String getFullName() {
			if(mOrbitalPosition > 1800)
				return String.format("%.1f%s W %s", -((double)(mOrbitalPosition-3600))/10.0, '\u00B0', mName);
			else
				return String.format("%.1f%s E %s", ((double)mOrbitalPosition)/10.0, '\u00B0', mName);
		}
		
		public int getOrbitalPosition() {
			return mOrbitalPosition;
		}
		
		@Override
		public int compareTo(Satellite s) {
			// Sorts ascending by orbital position, so 130 comes before 192.
			return (mOrbitalPosition - s.mOrbitalPosition);
		}
	}
	
	public ArrayList<Satellite> mSatellites;
	
	public SatelliteFrequencies() {
		// Create Satellite list
		mSatellites = new ArrayList<Satellite>();
		// Filling the list here means lookups work right after construction.
		updateSatelliteList();
	}
	
	public void updateSatelliteList() {
		// The list is rebuilt in place, so callers that hold mSatellites see the new contents.
		mSatellites.clear();
		
		XmlUtils xml;
		
		String strOptSatelliteSettings= Config.getAppPath() + "/Satellite/satellite_satellites.xml";
		
		GlobalUtils.debug(GlobalUtils.TAG, "SatelliteFrequencies--updateSatelliteList optSatelliteSettings = " +strOptSatelliteSettings);
		
		if(	new File(strOptSatelliteSettings).exists() )
		{

			GlobalUtils.debug(GlobalUtils.TAG,
					"SatelliteFrequencies--updateSatelliteList optSatelliteSettings exists ");

			xml = new XmlUtils(strOptSatelliteSettings);
			// This flag is set only on the external-file branch.
			xml.xmlFromResource = true;
		}else
			xml = new XmlUtils(R.xml.satellite_satellites);
		
		List<Hashtable<String, String>> list = xml.parsePlistArray();
		if (list != null) {
			
	        for (Hashtable<String, String> table : list) {
	        	Satellite sat = new Satellite();
	        	sat.mName = table.get("name");
	        	// A missing or non-numeric "orbital position" makes parseInt throw, which leaves
	        	// the already-cleared list partly filled and unsorted.
	        	sat.mOrbitalPosition = Integer.parseInt(table.get("orbital position"));
	        	
	        	mSatellites.add(sat);
	        }
	        
	        // Sort Satellite list by orbital position
	        Collections.sort(mSatellites);
		}
	}
	
	public Vector<String> createPopupList() {
		Vector<String> popup = new Vector<String>();
		// Entry 0 is the "not set" item, so popup index i maps to mSatellites index i-1.
		popup.add(EyeTVApp.getAppContext().getString(R.string.satellite_not_set));
		
		for(int i = 0; i < mSatellites.size(); i++)
			popup.add(mSatellites.get(i).getFullName());
		
		return popup;
	}
	
	/**
	 * listIndex is a slot in Settings.Global.SatellitePositions. The result is empty if the slot's
	 * position is 0 or less, is not in the list, has no file or resource, or fails to parse.
	 */
	@SuppressLint("DefaultLocale") public IntVector getScanList(int listIndex) {
		Resources res = EyeTVApp.getAppResources();
		IntVector scanlist = new IntVector();
		
		int orbitalPos = Settings.Global.SatellitePositions.getValue(listIndex);
		if(orbitalPos > 0) {
			Satellite sat = this.getSatelliteForOrbitalPos(orbitalPos); // Check if valid orbital position in list
			if(sat != null) {
				XmlUtils xml=null;
				// Get transponder list from file based on orbital position
				String strOrbitalPos=String.format("%d", orbitalPos);

				String strOptSatteliteSettings= Config.getAppPath() + "/Satellite/"
						+ strOrbitalPos+ ".xml";

				if(	new File(strOptSatteliteSettings).exists() )
				{
					xml = new XmlUtils(strOptSatteliteSettings);
					xml.xmlFromResource = true;

					GlobalUtils.debug(GlobalUtils.TAG, "SatelliteFrequencies--getScanList-- fileOptSatteliteSettings exists "
						+strOrbitalPos);
				}
				else {
					// For position 192, this looks for the file "192.xml" first and then the
					// resource "satellite_0192". getIdentifier returns 0 when no such resource
					// exists.
					String xmlSatelliteFile= String.format("satellite_%04d", orbitalPos);
					int id = res.getIdentifier(xmlSatelliteFile, "xml", EyeTVApp.getAppContext().getPackageName());
					if(id != 0) {
						xml = new XmlUtils(id);
					}
				}

				if(xml!= null) {
					List<Hashtable<String, String>> list = xml.parsePlistArray();

					if (list != null) {
						GlobalUtils.debug(GlobalUtils.TAG, "SatelliteFrequencies--getScanList-- listTransponder " +list.size());
						// Each transponder adds exactly nine ints in this order: frequency,
						// polarization+1, symbol rate, modulation, modulation system, orbital
						// position, slot index, FEC numerator and FEC denominator. The consumer
						// must read in strides of nine.
						for (Hashtable<String, String> table : list) {
							scanlist.add(Integer.parseInt(table.get("frequency")));
							scanlist.add(Integer.parseInt(table.get("polarization")) + 1);
							scanlist.add(Integer.parseInt(table.get("symbol rate")));

							// Any value other than "QPSK" maps to 8PSK, and any value other than
							// "DVB-S2" maps to DVB-S.
							int modulation = table.get("modulation").equals("QPSK") ? eStreamScannerTransponderModulation.kStreamScannerTransponderModulation_QPSK.swigValue()
									: eStreamScannerTransponderModulation.kStreamScannerTransponderModulation_8PSK.swigValue();
							int modSystem  = table.get("modulation system").equals("DVB-S2") ? eStreamScannerTransponderModulationSystem.kStreamScannerTransponderModulationSystem_DVBS2.swigValue()
									: eStreamScannerTransponderModulationSystem.kStreamScannerTransponderModulationSystem_DVBS.swigValue();

							scanlist.add(modulation);
							scanlist.add(modSystem);
							scanlist.add(orbitalPos);
							scanlist.add(listIndex);

							// "3/4" gives 3 and 4. A missing or empty value, or one without
							// exactly two parts, leaves both at 0.
							int fec1 = 0;
							int fec2 = 0;

							String fecInner = table.get("fec inner");

							if(fecInner != null && fecInner.length() > 0) {

								try {
									String[] fec_parts = fecInner.split("/");

									if(fec_parts != null && fec_parts.length == 2) {
										fec1 = Integer.parseInt(fec_parts[0]);
										fec2 = Integer.parseInt(fec_parts[1]);
									}
								} catch (Exception e) {
									Log.exception(TAG, e);
								}

							}
							scanlist.add(fec1);
							scanlist.add(fec2);


						}
					}
				}

			}
		}
		
		return scanlist;
	}
	
	/**
	 * Every slot with a positive position gets one entry, whose Position is the slot index. Each
	 * entry gets the same fixed LNB frequencies in kHz. If a put fails, the error is logged and
	 * whatever was built so far is returned.
	 */
	public static String getDiseqcSettings() {
		JSONObject obj = new JSONObject();
		
		try {
			JSONObject diseqc = new JSONObject();
			diseqc.put("Mode", "Diseqc10");
			
			JSONArray arr = new JSONArray();
			
			int numPLists = Settings.Global.SatellitePositions.getCount();
			for(int i = 0; i < numPLists; i++) {
				int orbitalPos = Settings.Global.SatellitePositions.getValue(i);
				if(orbitalPos > 0) {
					JSONObject json = new JSONObject();
					
					json.put("OrbitalPosition", orbitalPos);
					json.put("Position", i);
					json.put("LofLowFrequencyKhz", 9750000);
					json.put("LofHighFrequencyKhz", 10600000);
					json.put("SwitchFrequencyKhz", 11700000);
					
					arr.put(json);
				}
			}
			
			obj.put("ID", GenericDeviceProperty.convertIdToString(pglue.kCEGenericDevicePropertyDiseqC));
			obj.put("Type", pglue.kCEGenericDevicePropertyType_JSON);
			obj.put("DiseqcParams", diseqc);
			obj.put("LnbParams", arr);
		} catch(Exception e) {
			Log.exception(TAG, e);
		}
		
		return obj.toString();
	}
	
	/**
	 * Returns the first match in sorted order, or null if the position is not listed.
	 */
	public Satellite getSatelliteForOrbitalPos(int orbitalPos) {
		Satellite sat = null;
		
		for(int i = 0; i < mSatellites.size(); i++) {
			Satellite candidate = mSatellites.get(i);
			if(candidate.getOrbitalPosition() == orbitalPos) {
				sat = candidate;
				break;
			}
		}
		
		return sat;
	}
	
	public int getSatelliteIndexForOrbitalPos(int orbitalPos) {
		for(int i = 0; i < mSatellites.size(); i++) {
			Satellite sat = mSatellites.get(i);
			if(sat.getOrbitalPosition() == orbitalPos) {
				return i;
			}
		}
		
		// A non-negative result plus 1 gives the matching createPopupList index.
		return -1;
	}
}
