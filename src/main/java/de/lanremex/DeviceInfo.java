package de.lanremex;

import android.os.Build;

/**
 * Build and JVM properties are captured once at class load and never refreshed.
 */
public abstract class DeviceInfo
{
	public static final String manufacturer;
	public static final String hardware;
	public static final String model;
	private static final String product;
	private static final String os;
	public static final String osVersion;
	public static final String release;
	private static final String device;
	private static final String brand;
	private static final String display;
	private static final String id;
	private static final String buildUser;
	private static final String buildHost;
	public static final String radioVersion;
	public static final String securityPatch;
	
	static
	{
		// These come from JVM system properties and are null if the property is unset.
		os = System.getProperty("os.name");
		osVersion = System.getProperty("os.version");
		release = Build.VERSION.RELEASE;
		device = Build.DEVICE;
		model = Build.MODEL;
		product = Build.PRODUCT;
		brand = Build.BRAND;
		display = Build.DISPLAY;
		hardware = Build.HARDWARE;
		id = Build.ID;
		manufacturer = Build.MANUFACTURER;
		buildUser = Build.USER;
		buildHost = Build.HOST;
		radioVersion = Build.getRadioVersion();
		// SECURITY_PATCH exists only from API 23 (M). Older devices get null.
		securityPatch = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? Build.VERSION.SECURITY_PATCH : null;
	}
}
