/*
 * Picks rendering and decoding settings for the running device. detectSystem first reads the CPU
 * core count, clock speed and NEON support, then derives the maximum H.264 resolution from them.
 * It then applies the first matching profile in this order: Tegra 2, OMAP4430/4460, CyanogenMod
 * Motorola Defy, Vivante gralloc, then low-power device. Each profile overwrites the same six
 * rendering fields, and the field defaults stay if none matches. getOpenGLConfiguration serializes
 * those fields, so detectSystem should run before it and before the CPU getters, which read 0
 * until then.
 */
package com.britevan.eyetv;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.os.Build;

import com.britevan.eyetv.utils.FileUtils;
import com.britevan.eyetv.utils.ScreenUtils;
import com.britevan.eyetv.utils.SystemUtils;

public class SocDetection {
	public static final class SurfaceType 
	{
		public static final int SurfaceView = 1;
		public static final int SurfaceTexture = 2;
	}
	
	public static final class UploadMode 
	{
		public static final int Standard = 1;
		public static final int Delayed = 2;
		public static final int ExternalTex = 3;
	}
	
	public static final class Quality
	{
		public static final int Low = 1;
		public static final int Medium = 2;
		public static final int High = 3;
	}
	
	public static final class Lookups
	{
		public static final int Low = 5;
		public static final int Medium = 7;
		public static final int High = 9;
	}
	
	public enum CpuPerformance
	{
		Default,
		ExtremelyFast,
		VeryFast,
		VerySlow
	};
	
	// Default: SurfaceType::SurfaceView, uploadmode::standard, quality::high, otf high, dhigh, maxlookup 9, deinterlace high
	protected int mSurfaceType 					= SurfaceType.SurfaceView;
	protected int mUploadMode 					= UploadMode.Standard;
	protected int mColorConversionPrecisionLevel= Quality.High; 
	protected int mCoordinatePrecisionLevel		= Quality.High;
	protected int mMaxTextureLookups 			= Lookups.High;
	protected int mMinimumDeintQuality			= Quality.High;
	/**
	 * These three stay 0 or false until detectSystem reads them.
	 */
	protected int mNumCPUCores					= 0;
	protected int mCPUSpeedMHz					= 0;
	protected boolean mNEONSupported	 		= false;
	protected int mMaxH264Resolution			= 720;
	protected int mOpenGLOutputFormat			= GLES20.GL_RGB565;
	
	public void detectSystem()
	{
		mNumCPUCores = SystemUtils.getNumCPUCores();
		mCPUSpeedMHz = SystemUtils.getCPUSpeedMHz();
		mNEONSupported = SystemUtils.isNeonSupported();
		// This must follow the CPU reads, because the resolution rules use mCPUSpeedMHz and
		// getCpuPerformance.
		mMaxH264Resolution = detectMaxH264Resolution();
		
		// The first profile that matches wins. The low-power check runs last, so a named chip
		// takes priority over it.
		if( true == detectTegra2() )
			return;

		if( true == detectOMAP() )
			return;
		
		if( true == detectMotorolaDefy() )
			return;

		if( true == detectVivanteGPU() )
			return;

		if( true == detectLowPowerDevice() )
			return;
	}
	
	protected String addIntProperty(String strOpenGLConfiguration, String propertyName, int propertyValue)
	{
		if( strOpenGLConfiguration.length() > 0 )
			strOpenGLConfiguration += "@";
		strOpenGLConfiguration += propertyName + "=" + Integer.toString(propertyValue);
		return strOpenGLConfiguration;
	}
	
	protected String addQualityProperty(String strOpenGLConfiguration, String propertyName, int propertyValue)
	{
		if( strOpenGLConfiguration.length() > 0 )
			strOpenGLConfiguration += "@";
		strOpenGLConfiguration += propertyName + "=";
		// A value outside 1..3 leaves "name=" with an empty value.
		switch( propertyValue )
		{
		case Quality.Low:
			strOpenGLConfiguration += "lowp";
			break;
		case Quality.Medium:
			strOpenGLConfiguration += "mediump";
			break;
		case Quality.High:
			strOpenGLConfiguration += "highp";
			break;
		}	
		return strOpenGLConfiguration;
	}
	
	/**
	 * Only Medium, which only the OMAP profiles set, is raised to High. Low and High stay as they
	 * are.
	 */
	public void increaseTextureLookups()
	{
		if( Lookups.Medium == mMaxTextureLookups )
			mMaxTextureLookups = Lookups.High;
	}
	
	/**
	 * With the defaults this yields
	 * "UploadMode=1@ColorPrec=highp@VaryingPrec=highp@MaxLookups=9@DeintQuality=3". DeintQuality
	 * is written as a number, not as a precision keyword.
	 */
	public String getOpenGLConfiguration()
	{
		String strOpenGLConfiguration = "";
		
		// upload mode
		strOpenGLConfiguration = addIntProperty(strOpenGLConfiguration, "UploadMode", mUploadMode);

		// quality
		strOpenGLConfiguration = addQualityProperty(strOpenGLConfiguration, "ColorPrec", mColorConversionPrecisionLevel);

		// on the fly coordinate precision
		strOpenGLConfiguration = addQualityProperty(strOpenGLConfiguration, "VaryingPrec", mCoordinatePrecisionLevel);
		
		// max lookups
		strOpenGLConfiguration = addIntProperty(strOpenGLConfiguration, "MaxLookups", mMaxTextureLookups);
		
		// deinterlacing quality
		strOpenGLConfiguration = addIntProperty(strOpenGLConfiguration, "DeintQuality", mMinimumDeintQuality);

		return strOpenGLConfiguration;
	}
	
	/**
	 * This reads the format from Config.Soc, not from this instance. Any format not listed keeps
	 * RGB_565.
	 */
	public Bitmap.Config getOpenGLBitmapConfig()
	{
		Bitmap.Config bitmapConfig = Bitmap.Config.RGB_565;
		switch( Config.Soc.getOpenGLOutputFormat() )
		{
		case GLES20.GL_RGB565:
			bitmapConfig = Bitmap.Config.RGB_565;
			break;
		case GLES20.GL_RGB:
			// fall through
		case GLES20.GL_RGBA:
			// fall through
		case GLES20.GL_RGBA4:
			bitmapConfig = Bitmap.Config.ARGB_8888;
			break;
		}
		return bitmapConfig;
	}
	
	public int getSurfaceType()
	{
		return mSurfaceType;
	}
	
	public int getOpenGLOutputFormat()
	{
		return mOpenGLOutputFormat;
	}
	
	public int getUploadMode()
	{
		return mUploadMode;
	}
	
	/**
	 * The Vivante profile (Medium coordinate precision) and the Tegra 2 profile (Low lookups) both
	 * return true. The defaults return false.
	 */
	public boolean isOTFForcedOn()
	{
		if( mCoordinatePrecisionLevel < Quality.High ||
			mMaxTextureLookups < Lookups.High )
			return true;
		return false;
	}
	
	public int getNumCPUCores()
	{
		return mNumCPUCores;
	}
	
	public int getCPUSpeedMHz()
	{
		return mCPUSpeedMHz;
	}
	
	/**
	 * For example, 4 cores at 2200 MHz is ExtremelyFast, 4 cores at 1800 is VeryFast, and 2 cores
	 * at 1000 is VerySlow. 2 cores at 1500 is Default unless Tegra 2 files are present. Reaching
	 * detectTegra2 here also reapplies the Tegra 2 profile on such devices.
	 */
	public CpuPerformance getCpuPerformance()
	{
		if( mNumCPUCores >= 4 && mCPUSpeedMHz >= 2200 )
			return CpuPerformance.ExtremelyFast;
		if( mNumCPUCores >= 4 && mCPUSpeedMHz >= 1600 )
			return CpuPerformance.VeryFast;
		if( 1 == mNumCPUCores || mCPUSpeedMHz <= 1100 || detectTegra2() == true )
			return CpuPerformance.VerySlow;
		return CpuPerformance.Default;
	}
	
	public int getMaxH264Resolution()
	{
		return mMaxH264Resolution;
	}
	
	private int min(int i1, int i2)
	{
		return (i1 < i2) ? i1 : i2;
	}
	
	/**
	 * The device table sets a starting value, which is then capped by CPU class and display size.
	 * For example, a Nexus 7 "grouper" rated Default on a 1280x800 screen gives min(540, 540) =
	 * 540. A VerySlow device always gives 0.
	 */
	private int detectMaxH264Resolution()
	{
		int maxResolution = 720;
		String manufacturer = Build.MANUFACTURER.toLowerCase();
		String model = Build.MODEL.toLowerCase();
		String device = Build.DEVICE.toLowerCase();
		if( manufacturer.equals("acer") && model.equals("a700") )
			maxResolution = 540;
		else if( manufacturer.equals("amazon") && model.equals("kftt") )
			maxResolution = 540;
		else if( manufacturer.equals("amazon") && model.contains("kindle fire") )
			maxResolution = 0;
		else if( manufacturer.equals("archos") && model.equals("archos 80g9") && mCPUSpeedMHz <= 1200 )
			maxResolution = 0;
		else if( manufacturer.equals("archos") && model.equals("archos 101g9") && mCPUSpeedMHz <= 1500 )
			maxResolution = 540;
		else if( manufacturer.equals("asus") && model.equals("nexus 7") && (device.equalsIgnoreCase("grouper") || device.equalsIgnoreCase("tilapia")) )
			maxResolution = 540;
		
		
		CpuPerformance cpuPerformance = getCpuPerformance();
		switch( cpuPerformance )
		{
		case VerySlow:
			maxResolution = min(maxResolution, 0);
			break;
		case Default:
			maxResolution = min(maxResolution, 540);
			break;
		case VeryFast:
			maxResolution = min(maxResolution, 720);
			break;
		case ExtremelyFast:
			maxResolution = min(maxResolution, 720);
			break;
		}
		
		Rect displaySize = ScreenUtils.getAdjustedDisplaySize();
		// Both dimensions must be reached. 1280x800 qualifies, while 1024x768 is capped to 540.
		boolean highDpi = (displaySize.width() >= 1280) && (displaySize.height() >= 720);
		
		if( !highDpi )
			maxResolution = min(maxResolution, 540);
		
		return maxResolution;
	}
	
	/**
	 * This is checked only without NEON, and any one of the four files is enough.
	 */
	protected boolean detectTegra2()
	{
		if( mNEONSupported == false )
		{
			if( true == FileUtils.fileExists("/sys/module/tegra2_dvfs")
				|| true == FileUtils.fileExists("/sys/module/tegra2_emc")
				|| true == FileUtils.fileExists("/system/lib/hw/gralloc.tegra.so")
				|| true == FileUtils.fileExists("/system/lib/egl/libEGL_tegra.so") )
			{
				mSurfaceType = SurfaceType.SurfaceView;
				mUploadMode = UploadMode.Standard;
				mColorConversionPrecisionLevel = Quality.Low;
				mCoordinatePrecisionLevel = Quality.High;
				mMaxTextureLookups = Lookups.Low;
				mMinimumDeintQuality = Quality.Low;
				return true;
			}
		}
		return false;
	}

	protected boolean detectVivanteGPU()
	{
		if( true == FileUtils.fileExists("/system/lib/hw/gralloc.mrvl.so") )
		{
			mSurfaceType = SurfaceType.SurfaceView;
			mUploadMode = UploadMode.Delayed;
			mColorConversionPrecisionLevel = Quality.High;
			mCoordinatePrecisionLevel = Quality.Medium;
			mMaxTextureLookups = Lookups.High;
			mMinimumDeintQuality = Quality.High;
			return true;
		}
		return false;
	}
	
	/**
	 * This requires NEON. 4430 is checked before 4460, and the two profiles differ only in upload
	 * mode.
	 */
	protected boolean detectOMAP()
	{	
		if( mNEONSupported == false )
		{
			return false;
		}

		if( true == FileUtils.fileContains("/proc/cpuinfo", "OMAP4430"))
		{
			
			mSurfaceType = SurfaceType.SurfaceView;
			mUploadMode = UploadMode.Standard;
			mColorConversionPrecisionLevel = Quality.High;
			mCoordinatePrecisionLevel = Quality.High;
			mMaxTextureLookups = Lookups.Medium;
			mMinimumDeintQuality = Quality.High;

			return true;
		}

		if( true == FileUtils.fileContains("/proc/cpuinfo", "OMAP4460"))
		{
			
			mSurfaceType = SurfaceType.SurfaceView;
			mUploadMode = UploadMode.Delayed;
			mColorConversionPrecisionLevel = Quality.High;
			mCoordinatePrecisionLevel = Quality.High;
			mMaxTextureLookups = Lookups.Medium;
			mMinimumDeintQuality = Quality.High;

			return true;
		}

		return false;
	}
	
	protected boolean detectMotorolaDefy()
	{
		if( true == SystemUtils.isCyanogenModMotorolaDefy() )
		{
			mSurfaceType = SurfaceType.SurfaceView;
			mUploadMode = UploadMode.Delayed;
			mColorConversionPrecisionLevel = Quality.High;
			mCoordinatePrecisionLevel = Quality.Medium;
			mMaxTextureLookups = Lookups.High;
			mMinimumDeintQuality = Quality.High;
			return true;
		}
		return false;
	}
	
	protected boolean detectLowPowerDevice()
	{
		// This also matches when speed or core count read as 0, so it catches devices whose CPU
		// values could not be read.
		if (mCPUSpeedMHz > 1000 && mNumCPUCores > 1) return false;

		mSurfaceType = SurfaceType.SurfaceView;
		mUploadMode = UploadMode.Standard;
		mColorConversionPrecisionLevel = Quality.Low;
		mCoordinatePrecisionLevel = Quality.Medium;
		mMaxTextureLookups = Lookups.Low;
		mMinimumDeintQuality = Quality.Low;
		return true;
	}
}
