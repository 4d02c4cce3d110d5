/*
 * Binds the Meteor screen by storing the location, dbz, logo, bKlara, bAladin and info views on
 * the target's fields. It also attaches listeners that call the target's menuLocation,
 * menuLocationLong, extKlara, extAladin and menuPreferences methods. All lookups go through
 * ViewLookup, and unbind releases nothing.
 */
package org.velrolia.meteor;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import binding.ViewLookup;

import butterknife.Unbinder;

public class Meteor_ViewBinding implements Unbinder {
  public Meteor_ViewBinding(Meteor target, View source) {
    View view;
    // Location gets both a click listener and a long-click listener, the second from
    // MenuLocationLongClickListener.
    view = ViewLookup.findView(source, R.id.location, "field 'location', method 'menuLocation', and method 'menuLocationLong'");
    target.location = ViewLookup.castView(view, R.id.location, "field 'location'", AppCompatImageView.class);
    view.setOnClickListener(new MenuLocationClickListener(target));
    view.setOnLongClickListener(new MenuLocationLongClickListener(target));
    target.dbz = ViewLookup.castView(ViewLookup.findView(source, R.id.dbz, "field 'dbz'"), R.id.dbz, "field 'dbz'", AppCompatImageView.class);
    target.logo = ViewLookup.castView(ViewLookup.findView(source, R.id.logo, "field 'logo'"), R.id.logo, "field 'logo'", AppCompatImageView.class);
    view = ViewLookup.findView(source, R.id.ext_klara, "field 'bKlara' and method 'extKlara'");
    target.bKlara = ViewLookup.castView(view, R.id.ext_klara, "field 'bKlara'", AppCompatImageView.class);
    view.setOnClickListener(new ExtKlaraClickListener(target));
    view = ViewLookup.findView(source, R.id.ext_aladin, "field 'bAladin' and method 'extAladin'");
    target.bAladin = ViewLookup.castView(view, R.id.ext_aladin, "field 'bAladin'", AppCompatImageView.class);
    view.setOnClickListener(new ExtAladinClickListener(target));
    target.info = ViewLookup.castView(ViewLookup.findView(source, R.id.info, "field 'info'"), R.id.info, "field 'info'", AppCompatTextView.class);
    // The view variable is reused here because the preferences and time views need only a
    // listener, not a stored field.
    view = ViewLookup.findView(source, R.id.preferences, "method 'menuPreferences'");
    view.setOnClickListener(new MenuPreferencesClickListener(target));
    view = ViewLookup.findView(source, R.id.time, "method 'timeClicked'");
    view.setOnClickListener(new TimeClickListener(target));
  }

  @Override
  public void unbind() {
  }
}
