/*
 * Shows the app's version name and build code, read from its own package info, and then sets a
 * logo and app name taken from this activity's manifest meta-data.
 */
package org.velrolia.meteorlib;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import org.velrolia.formslib.R;

public class About extends Activity {

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);

        // Version
        String vn = "1.0";
        // These defaults stay on screen if the package lookup below fails, because the catch block
        // is empty.
        int vc = 1;

        try{
        	PackageInfo packageInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
        	vn = packageInfo.versionName;
        	vc = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        TextView vw = (TextView)findViewById(R.id.TextAboutVersion);	        

        // For versionName "2.3" and versionCode 7, the text becomes the about_version string
        // followed by " 2.3 (build 7)".
        String s = getText(R.string.about_version) +" "+vn+" (build "+vc+")";
        vw.setText(s);	

        
        // FRom metadata            
        ImageView logo = (ImageView) findViewById(R.id.aboutIconImage);
        TextView appName = (TextView) findViewById(R.id.aboutAppName);
        ActivityInfo ai;
		try {
			// GET_META_DATA is what makes the returned ActivityInfo carry its metaData bundle,
			// which is read through the keys "iconBig" and "appName".
			ai = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA | PackageManager.GET_ACTIVITIES);
			Bundle metaData = ai.metaData;
	        logo.setImageResource((Integer) metaData.getInt("iconBig"));
	        appName.setText((String)metaData.getString("appName"));
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(">>>", "Error readin about metadata", e);
		}        
	}
}
