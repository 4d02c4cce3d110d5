package org.velrolia.meteor;

/**
 * Web-mercator projection onto the 256-pixel tiles of one zoom level, measured from an origin
 * (the top-left corner of a map).
 */
public final class Geo {
	private final double originX;
	private final double originY;
	private final double worldSize;

	public Geo(double originLat, double originLon, int zoom) {
		this.worldSize = 256.0 * (1L << zoom);
		this.originX = x(originLon);
		this.originY = y(originLat);
	}

	/**
	 * Pixels right of and below the origin; points west or north of it are negative.
	 */
	public int[] projectLocation(double lat, double lon) {
		return new int[]{(int) Math.round(x(lon) - originX), (int) Math.round(y(lat) - originY)};
	}

	private double x(double lon) {
		return (lon + 180.0) / 360.0 * worldSize;
	}

	private double y(double lat) {
		double sin = Math.sin(Math.toRadians(lat));
		return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
	}
}
