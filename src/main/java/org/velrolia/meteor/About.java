package org.velrolia.meteor;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

/**
 * The about screen: app name and version; the back button (bound by About_ViewBinding) and the
 * toolbar's navigation both go back.
 */
public class About extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // What ButterKnife.bind(this) does: the generated binding wires the views.
        new About_ViewBinding(this, getWindow().getDecorView());
        ((Toolbar) findViewById(R.id.toolbar)).setNavigationOnClickListener(new ButtonClickListener(this, 2));

        // If the package lookup fails, the defaults show as "1.0 (build 1)".
        String vn = "1.0";
        int vc = 1;
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            vn = packageInfo.versionName;
            vc = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        // The label is followed by name and code, e.g. "Version 2.3 (build 23)".
        ((TextView) findViewById(R.id.about_version)).setText(getText(R.string.about_version) + " " + vn + " (build " + vc + ")");
    }

    public void back() {
        onBackPressed();
    }
}
