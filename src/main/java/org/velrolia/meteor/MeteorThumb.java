package org.velrolia.meteor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.Arrays;
import java.util.Date;

/**
 * One radar frame: the decoded bitmap plus the raw bytes and level string it came from, kept
 * alongside the parsed levels.
 */
public class MeteorThumb {
	private long nextQ;
	private Date date;
	private Bitmap drawable;
	private int[] futureLevels;
	private byte[] raw;
	
	private String rawLevels;
	public static MeteorThumb create(byte[] rawImage, long nextQ, Date date,String fut) {
		MeteorThumb ret = new MeteorThumb();
		// decodeByteArray returns null for bytes it cannot decode; a null rawImage throws here.
		ret.drawable = BitmapFactory.decodeByteArray(rawImage, 0, rawImage.length); 
		ret.nextQ = nextQ;
		ret.date = date;
		ret.futureLevels = parseLevels(fut);
		ret.raw = rawImage;
		ret.rawLevels = fut;
		return ret;
	}
	/**
	 * Parses string levels in format "1,5,6" into an array of six values,
	 * filled from the first item. Items that fail to parse are skipped and
	 * unfilled values stay -1. Returns null for null input.
	 * @param futureLevelsValue
	 */
	public static int[] parseLevels(String futureLevelsValue) {
		int[] futureLevels;
		if (futureLevelsValue==null) 
			futureLevels = null;
		else {
			String[] levelStrings = futureLevelsValue.split(",");
			futureLevels = new int[6];
			Arrays.fill(futureLevels, -1);
			if (levelStrings != null && levelStrings.length > 0) {
				int levelIndex = 0;
				for (String levelText : levelStrings) {
					if (levelText == null)
						continue;
					levelText = levelText.trim();
					int level;
					try {
						level = Integer.parseInt(levelText);
						// Items past the sixth throw on this store and are dropped by the catch
						// below, so at most six values are kept.
						futureLevels[levelIndex++] = level;
					} catch (Throwable e) {
						// skip this item
					}
				}
			}
		}
		return futureLevels;
	}
	
	public Date getDate() {
		return date;
	}
	public void setDate(Date date) {
		this.date = date;
	}
	public Bitmap getDrawable() {
		return drawable;
	}
	public void setDrawable(Bitmap drawable) {
		this.drawable = drawable;
	}
	public long getNextQ() {
		return nextQ;
	}
	public int[] getFutureLevels() {
		return futureLevels;
	}
	public byte[] getRaw() {
		return raw;
	}
	public String getRawLevels() {
		return rawLevels;
	}
	
}
