/*
 * Sends error messages to the Android log under the tag given at construction.
 */
package org.velrolia.meteor;

import android.util.Log;

public class Logger {
	
	private String id;
	
	public Logger(String id) {
		this.id =id;
	}
	
	public void error(String msg, Throwable t){
		Log.e(id, msg, t);
	}
	
	public void error(String msg){
		Log.e(id, msg);
	}
}
