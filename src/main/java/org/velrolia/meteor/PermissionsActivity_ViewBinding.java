/*
 * Fills PermissionsActivity's four view fields from the view passed in and installs click handlers
 * on its two buttons. Go stamps lastRequestTime and asks for fine location under code 3, the value
 * the activity's switch handles. Close logs a cancel event and finishes with a denied result.
 */
package org.velrolia.meteor;

import a.b.i.f_2;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import b.b.b_2;
import b.b.c_2;

import butterknife.Unbinder;

import i.a.a_2;

import java.util.Arrays;

import org.velrolia.meteor.analytics.Analytics;
import org.velrolia.meteor.analytics.EventType;

public class PermissionsActivity_ViewBinding implements Unbinder {
  public PermissionsActivity_ViewBinding(final PermissionsActivity co, View view) {
    co.message = c_2.a(c_2.b(view, R.id.message, "field 'message'"), R.id.message, "field 'message'", TextView.class);
    co.header = c_2.a(c_2.b(view, R.id.header, "field 'header'"), R.id.header, "field 'header'", TextView.class);
    View view1 = c_2.b(view, R.id.go, "field 'go' and method 'go'");
    co.go = c_2.a(view1, R.id.go, "field 'go'", f_2.class);
    view1.setOnClickListener(new b_2() {
      @Override
      public void a(View v) {
        // Stamped before requesting, so the activity's 500 ms check measures from this tap.
        co.lastRequestTime = System.currentTimeMillis();
        String[] permissions = {"android.permission.ACCESS_FINE_LOCATION"};
        for (int i = 0; i < permissions.length; i++) {
          if (TextUtils.isEmpty(permissions[i])) {
            throw new IllegalArgumentException("Permission request for permissions " + Arrays.toString(permissions)
                    + " must not contain null or empty values");
          }
        }
        // requestPermissions exists only from API 23 on.
        if (Build.VERSION.SDK_INT >= 23) {
          co.q(3);
          co.requestPermissions(permissions, 3);
        } else {
          // older platforms deliver the result through a posted callback
          new Handler(Looper.getMainLooper()).post(new a.h.b.a_2(permissions, co, 3));
        }
      }
    });
    View view2 = c_2.b(view, R.id.close, "field 'close' and method 'close'");
    co.close = c_2.a(view2, R.id.close, "field 'close'", f_2.class);
    view2.setOnClickListener(new b_2() {
      @Override
      public void a(View v) {
        a_2.d.a("Won't gran permission #1");
        // Unlike the other permission events, this one carries no param and no value.
        Analytics.logEvent(EventType.permission_location_canceled, null, null);
        Toast.makeText(co, R.string.location_not_granted, Toast.LENGTH_LONG).show();
        // Ends with RESULT_CANCELED without any permission request being made.
        co.finishWithResult(false);
      }
    });
  }

  @Override
  public void unbind() {
  }
}
