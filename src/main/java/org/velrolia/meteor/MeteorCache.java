/*
 * Byte storage keyed by path, with a purge that deletes each entry the given callback selects.
 */
package org.velrolia.meteor;

public interface MeteorCache {

	public void storeToCache(byte[] rawImage, String path) throws Exception;
	public byte[] loadFromCache(String path) throws Exception;
	
	public interface PurgeCallback{
		boolean shouldBePurged(String path);
	}
	
	public void purgeCache(PurgeCallback callback);
	
}
