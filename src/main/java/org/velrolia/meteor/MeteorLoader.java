/*
 * Fetches radar image frames from a list of hosts and hands them to a Listener. load starts a
 * background thread that reads the feed headers, then walks back from the feed's date for past
 * frames and forward for future frames. Past frames come from the cache when possible; future
 * frames are always fetched fresh. After both walks, cache files not requested in the run are
 * purged. A later load replaces the thread field, and the older thread stops at its next image
 * with InteruptedException.
 */
package org.velrolia.meteor;

import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MeteorLoader {

	public static final String URI_FEED = "/feed";
	public static final String URI_IMAGES = "/images/radar";
	public static final String URI_THUMB = "/images/thumb";
	
	/**
	 * download tries these in order, and only a timeout moves on to the next host.
	 */
	public static final String[] DOMAINS = new String[]{
		"host1.example",
		"host2.example",
		"host3.example"
	};
	public static final Logger logger = new Logger("MeteorLoader");
	
	
	Thread thread;
	private MeteorCache cache;
	
	public MeteorLoader(MeteorCache cache) {
		super();
		this.cache = cache;
	}
	
	/**
	 * Each call replaces the thread, so only the newest run keeps delivering images; a superseded
	 * run ends in loadingError on its own listener.
	 */
	public synchronized void load(final Listener loadListener, final int count, final int fcount){
		
		thread = new Thread(new Runnable() {
			public void run() {
				try{
					reloadData(loadListener, count, fcount);
					loadListener.loadingFinished();
				}catch(Exception e){
					logger.error("Error loading data", e);
					loadListener.loadingError();
				}
			}
		});
		thread.start();
	}
	
	/**
	 * Runs on the caller's thread and returns null on any failure; coordinates are sent only when
	 * both are given.
	 */
	public synchronized MeteorThumb loadThumb(Double lat, Double lon){
		MeteorThumb thumb = null;
		
		try{
			Map<String, String> params = new HashMap<String, String>();
			if(lat != null && lon != null){
				params.put("lat", lat +"");
				params.put("lon", lon +"");
			}
			
			ServerInfo si = download(URI_THUMB, params);
			
			thumb = MeteorThumb.create(si.data, si.nextQ, si.actualDate, si.futureLevels);
			
		}catch(Exception e){
			logger.error("Error loading thumb", e);
		}
		
		return thumb;
	}
	
	private void reloadData(Listener list, int imgMax, int futureMax) throws Exception{
		String futureDate = "";
		
		if(list == null)return;
		ServerInfo si = download(URI_FEED, null);
		if(si == null)return;
		
		if(si.futureDate != null){
			// The future date becomes a name suffix, so future frames are named per forecast date.
			futureDate = "-" + Constants.dfFrom.format(si.futureDate);
		}
		
		list.infoLoaded(si.nextQ);

		final Set<String> paths = new HashSet<String>();
		
		Calendar c = Calendar.getInstance();
		c.setTime(si.actualDate);
		int i = 0;
		int ie = 0;
		// Stops after imgMax frames or after three failed frames in total, consecutive or not;
		// with a step of 10, it tries the feed time, then 10, 20 and more minutes earlier.
		while(i < imgMax && ie < 3){
			String path = Constants.PREFIX_IMAGE + Constants.dfFrom.format(c.getTime());
			paths.add(path);
			MeteorImage mi = loadImage(path, false);
			if(list == null || mi == null){
				ie++;
			}else{
				mi = typed(mi, FrameType.IMAGE, c.getTime());
				list.imageLoaded(mi);
				i++;
			}
			
			// Moves back a step even after a failure, so a missing frame is skipped.
			c.add(Calendar.MINUTE, si.stepMin * -1);
		}
		
		c = Calendar.getInstance();
		c.setTime(si.actualDate);
		int j = 0;
		int je = 0;
		while(j < futureMax && je < 2){
			// Steps forward before naming, so the first future frame is one step after the feed
			// time; two failures end this walk.
			c.add(Calendar.MINUTE, si.stepMin * 1);
			String path = Constants.PREFIX_FUTURE + Constants.dfFrom.format(c.getTime()) + futureDate;
			// Failed paths are recorded too, so files with those names survive the purge.
			paths.add(path);
			MeteorImage mi = loadImage(path, true);
			if(list == null || mi == null){
				je++;
			}else{
				mi = typed(mi, FrameType.FUTURE, c.getTime());
				list.imageLoaded(mi);
				j++;
			}
			
		}
	
		// Reached only when both walks finish; a run aborted by an exception leaves the cache
		// untouched.
		if(cache != null){
			cache.purgeCache(new MeteorCache.PurgeCallback() {
				@Override
				public boolean shouldBePurged(String path) {
					return !paths.contains(path);
				}
			});
		}
		
	}
	
	/**
	 * Future frames bypass the cache in both directions, and downloaded bytes are cached only if
	 * they decode to a bitmap. Errors give null, except InteruptedException, which ends the whole
	 * run.
	 */
	private MeteorImage loadImage(String path, boolean disableCache) throws InteruptedException{
		try{
			byte[] b = null;
			
			if(cache != null && !disableCache){
				try{
					b = cache.loadFromCache(path);
				}catch (Exception e) {
					logger.error("Error loading image from cache", e);
				}
			}
			
			if(b == null){
				ServerInfo si = download(URI_IMAGES + "/" + path, null);
				b = si.data;
				
				if(cache != null && !disableCache && b != null
						&& BitmapFactory.decodeByteArray(b, 0, b.length) != null){
					try{
						cache.storeToCache(b, path);
					}catch (Exception e) {
						logger.error("Error storing image from cache", e);
					}
				}
			}
			
			// a newer load() replaced this thread, stop processing
			synchronized (this) {
				// Checked under the same lock that load holds while replacing the thread, so the
				// comparison sees the current value.
				if(thread != Thread.currentThread()){
					throw new InteruptedException();
				}
				try{
					// A decode failure in create is caught below and becomes null.
					return create(b, path);
				}catch(Throwable t){
					logger.error("Error processing loaded image", t);
					return null;
				}
			}
			
			
		}catch(InteruptedException ie){
			throw ie;
		}catch (Exception e) {
			logger.error("Error loading image: " + path, e);
		}
		return null;
	}
	
	class ServerInfo{
		public Date actualDate;
		public byte[] data;
		public Date futureDate;
		public String futureLevels;
		public long nextQ;
		public int stepMin;
	}
	
	
	/**
	 * Appends params as key=value& pairs. Headers absent from the response leave their defaults:
	 * null dates, step 0 and nextQ 0. Any exception other than a timeout ends the loop at once; if
	 * every host times out, a generic exception is thrown.
	 */
	private ServerInfo download(String uri, Map<String, String> params) throws Exception{
		for(String domain : MeteorLoader.DOMAINS){
			if(domain == null)continue;
			
			HttpURLConnection conn = null;
			InputStream is = null;
			try{
				String urlString = ServerConfig.baseUrl(domain) + uri;
				
				if(params != null && !params.isEmpty()){
					urlString += "?";
					for(Map.Entry<String, String> e: params.entrySet()){
						urlString += e.getKey() + "=" + e.getValue() + "&";
					}
				}
				
				URL url = new URL(urlString);
				conn = (HttpURLConnection) url.openConnection();
				conn.addRequestProperty("Pragma", "no-cache");
				conn.addRequestProperty("Cache-Control", "no-cache");
				// Five seconds each for connecting and reading before a timeout moves on to the
				// next host.
				conn.setConnectTimeout(5000);
				conn.setReadTimeout(5000);
				is = conn.getInputStream();
				byte[] data = Util.readIS(is);
				ServerInfo ret = new ServerInfo();
				
				String dateValue = conn.getHeaderField(Constants.HEADER_DATE);
				String stepValue = conn.getHeaderField(Constants.HEADER_STEP_MIN);
				String nextQ = conn.getHeaderField(Constants.HEADER_NEXTQ);
				
				String futureDateValue = conn.getHeaderField(Constants.HEADER_FUTURE_DATE);
				String futureLevelsValue = conn.getHeaderField(Constants.HEADER_FUTURE_LEVELS);
				
				if(dateValue != null){
					ret.actualDate = Constants.dfFrom.parse(dateValue);
				}
				
				if(stepValue != null){
					ret.stepMin = Integer.parseInt(stepValue);
				}
				
				if(nextQ != null){
					ret.nextQ = Long.parseLong(nextQ);
				}
				
				if(futureDateValue != null){
					ret.futureDate = Constants.dfFrom.parse(futureDateValue);
				}
				
				if(futureLevelsValue != null){
					ret.futureLevels = futureLevelsValue;
				}
				
				ret.data = data;
				
				return ret;
			}catch(SocketTimeoutException ste){
				Log.e("DOWNLOAD", "Connection timedout");
			}catch(Exception e){
				throw e;
			}finally{
				if(is != null)try{is.close();}catch (Exception e2) {}
				if(conn != null)try{conn.disconnect();}catch (Exception e2) {}
			}
		}
		throw new Exception("Error loading path:" + uri);
	}
	
	/**
	 * A frame of the given path holding the image bytes; bytes that decode to no image throw.
	 */
	private static MeteorImage create(byte[] b, String path) {
		// Decodes only to validate the bytes; the bitmap is discarded and the raw bytes are kept.
		if (BitmapFactory.decodeByteArray(b, 0, b.length) == null) {
			throw new IllegalArgumentException("Not an image: " + path);
		}
		MeteorImage mi = new MeteorImage(path, path, 0, null, null, null);
		mi.imageData = b;
		return mi;
	}

	/**
	 * The same frame with its type and date set.
	 */
	private static MeteorImage typed(MeteorImage mi, FrameType type, Date date) {
		// Copies the id, path, index, chmiPath and bytes into a new instance and leaves mi
		// unchanged.
		MeteorImage ret = new MeteorImage(mi.imageId, mi.path, mi.index, type, date, mi.chmiPath);
		ret.imageData = mi.imageData;
		return ret;
	}

	public class InteruptedException extends Exception{
		private static final long serialVersionUID = 1L;
	}
	
	/**
	 * All four callbacks are invoked on the loader thread, not on the caller's thread.
	 */
	public interface Listener{
		void infoLoaded(long nextQ);
		void imageLoaded(MeteorImage img);
		void loadingFinished();
		void loadingError();
	}
	
}
