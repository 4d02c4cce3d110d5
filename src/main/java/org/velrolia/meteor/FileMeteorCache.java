/*
 * Cache that keeps one file per path name in the app's cache directory. Every method is
 * synchronized on the instance, so a purge never runs while a store or a load is in progress.
 */
package org.velrolia.meteor;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Implementation of caching based on file
 *
 */
public class FileMeteorCache implements MeteorCache {

	private Context ctx;
	
	public FileMeteorCache(Context ctx) {
		this.ctx = ctx;
	}
	
	@Override
	public synchronized void storeToCache(byte[] rawImage, String path) throws Exception {
		File cacheDir = ctx.getCacheDir();
		File cacheFile = new File(cacheDir, path);
		
		// Writes only into a file this call created; an existing entry is kept as it is and never
		// overwritten.
		if(!cacheFile.exists() && cacheFile.createNewFile()){
			if(cacheFile.canWrite()){
				FileOutputStream fos = null;
				boolean written = false;
				try{
					fos = new FileOutputStream(cacheFile);
					fos.write(rawImage);
					fos.close();
					written = true;
				}finally{
					// A failed write deletes the partial file so that a later load never sees
					// truncated bytes.
					if(!written){
						cacheFile.delete();
					}
					if(fos != null){
						fos.close();
					}
				}
			}else{
				cacheFile.delete();
			}
		}
		
	}

	@Override
	public synchronized byte[] loadFromCache(String path) throws Exception {
		File cacheDir = ctx.getCacheDir();
		File cacheFile = new File(cacheDir, path);
		byte[] ret = null;
		// A missing or unreadable entry yields null, which loadImage treats as a miss and
		// downloads.
		if(cacheFile.exists() && cacheFile.canRead()){
			FileInputStream fis = null;
			try{
				fis = new FileInputStream(cacheFile);
				ret = Util.readIS(fis);
			}finally{
				if(fis != null){
					try{fis.close();}catch (Throwable e) {}
				}
			}
		}
		return ret;
	}

	@Override
	public synchronized void purgeCache(PurgeCallback callback) {
		if(callback != null){
			File cacheDir = ctx.getCacheDir();
			File[] chachedFiles = cacheDir.listFiles();
			for(File f : chachedFiles){
				boolean delete = false;
				try{
					delete = callback.shouldBePurged(f.getName());
				}catch (Throwable t) {
					Log.e("FileMeteorCache", "Error calling back", t);
				}
				if(delete){
					f.delete();
				}
			}
		}
	}
	
	
}
