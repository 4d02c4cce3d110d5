/*
 * Shared names of response headers and cache-file prefixes, plus two date formats in UTC. The
 * formats parse header dates and build frame names.
 */
package org.velrolia.meteor;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class Constants {

	public static final String HEADER_DATE = "X-Frame-Date";
	public static final String HEADER_STEP_MIN = "X-Step-Min";
	public static final String HEADER_NEXTQ = "X-Next-Query";
	
	public static final String HEADER_FUTURE_DATE = "X-Future-Date";
	public static final String HEADER_FUTURE_LEVELS = "X-Future-Levels";
	
	public static final String PREFIX_IMAGE = "image-";
	public static final String PREFIX_FUTURE = "future-";
	
	public static DateFormat dfFrom = new SimpleDateFormat("yyyyMMdd.HHmm");
	public static DateFormat dfFromTime = new SimpleDateFormat("HHmm");
	static{
		// UTC keeps formatted frame names independent of the device's time zone.
		dfFrom.setTimeZone(TimeZone.getTimeZone("UTC"));
		dfFromTime.setTimeZone(TimeZone.getTimeZone("UTC"));
	}
	
	
}
