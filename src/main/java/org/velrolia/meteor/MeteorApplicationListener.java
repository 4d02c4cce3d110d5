/*
 * Callbacks for a missing connection, a loading error, or a loaded image.
 */
package org.velrolia.meteor;

public interface MeteorApplicationListener {

	void noConnection();
	void loadingError();
	void imageLoaded(MeteorImage img);
	
}
