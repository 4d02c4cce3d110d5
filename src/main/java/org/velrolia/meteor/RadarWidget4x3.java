/*
 * Gives the RadarWidget base class the 4x3 variant's settings: its own action strings for refresh,
 * radar update and location, the size label "4x3", and size index 2.
 */
package org.velrolia.meteor;

public class RadarWidget4x3 extends RadarWidget {
	public static final String METEOR_WIDGET_REFRESH = "org.velrolia.meteor.METEOR_WIDGET_REFRESH_4x3";
	public static final String METEOR_RADAR_UPDATE = "org.velrolia.meteor.METEOR_RADAR_UPDATE_4x3";
	public static final String METEOR_WIDGET_SIZE = "4x3";
	public static final String METEOR_WIDGET_LOCATION = "org.velrolia.meteor.METEOR_WIDGET_LOCATION_4x3";
	
	@Override
	int getWidgetSize() {
		// Index 2; the 2x2, 3x2 and resizable variants return 0, 1 and 3.
		return 2;
	}

	@Override
	public String getUpdateIntentKey() {
		return METEOR_RADAR_UPDATE;
	}

	@Override
	public String getRefreshIntentKey() {
		return METEOR_WIDGET_REFRESH;
	}

	@Override
	public String getSizeText() {
		return METEOR_WIDGET_SIZE;
	}

	@Override
	public String getLocationIntentKey() {
		return METEOR_WIDGET_LOCATION;
	}

}
