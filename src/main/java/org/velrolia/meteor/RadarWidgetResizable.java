/*
 * Gives the RadarWidget base class the resizable variant's settings: its own action strings for
 * refresh, radar update and location, the size label "R", and size index 3.
 */
package org.velrolia.meteor;

public class RadarWidgetResizable extends RadarWidget {
	public static final String METEOR_WIDGET_REFRESH = "org.velrolia.meteor.METEOR_WIDGET_REFRESH_R";
	public static final String METEOR_RADAR_UPDATE = "org.velrolia.meteor.METEOR_RADAR_UPDATE_R";
	public static final String METEOR_WIDGET_SIZE = "R";
	public static final String METEOR_WIDGET_LOCATION = "org.velrolia.meteor.METEOR_WIDGET_LOCATION_R";
	
	@Override
	int getWidgetSize() {
		// Index 3; the 2x2, 3x2 and 4x3 variants return 0, 1 and 2.
		return 3;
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
