/*
 * Ad placement and ad unit identifier strings, grouped by ad network, are kept as public static
 * non-final fields, so any class can read them or reassign them at runtime.
 */
package com.renlaro.videodownloader;

public class Glob {
	// ___________FB_ID_________________//

	 public static String FB_Native="__YOUR_PLACEMENT_ID";
	 public static String FB_Banner="__YOUR_PLACEMENT_ID";
	 public static String FB_Native_Banner="__YOUR_PLACEMENT_ID";

	// ___________Google_ID_________________//

	 public static String google_intrestial="__YOUR_ADMOB_INTERSTITIAL_ID";
	 public static String google_native="__YOUR_ADMOB_NATIVE_ID";
	 public static String google_banner="__YOUR_ADMOB_BANNER_ID";
	 public static String google_small_native="__YOUR_ADMOB_NATIVE_ID";
	 

}
