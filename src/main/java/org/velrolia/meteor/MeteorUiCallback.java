/*
 * Bundles four UI callbacks in one object, with callbackType picking the branch where they differ
 * and holder cast to whatever each callback needs. As a Consumer it sends feedback with the
 * received Uri for type 0 or null otherwise; as a slider label formatter it renders offsets,
 * smoothing levels or minutes; the chip listener passes the picked map type to holder.i; the
 * scroll listener raises the settings header once the content scrolls.
 */
package org.velrolia.meteor;

import android.net.Uri;
import android.view.View;

import androidx.core.widget.NestedScrollView;

import com.google.android.material.slider.LabelFormatter;

import io.reactivex.functions.Consumer;

import org.velrolia.meteor.databinding.SettingsBinding;

public final class MeteorUiCallback implements Consumer, LabelFormatter, NestedScrollView.OnScrollChangeListener,
        com.google.android.material.chip.ChipGroup.OnCheckedChangeListener {

    public final int callbackType;
    public final androidx.sqlite.db.f holder;

    public MeteorUiCallback(androidx.sqlite.db.f holder, int type) {
        this.callbackType = type;
        this.holder = holder;
    }


    @Override
    public void accept(Object object) {
       switch(callbackType) {
           case 0:
               Uri uri = (Uri) object;
               Meteor.sendFeedback((Meteor) holder.e, uri);
               break;
           default:
               Meteor.sendFeedback((Meteor) holder.e, null);
               break;
       }
    }

    @Override
    public String getFormattedValue(float value) {
        int integer;
        switch(callbackType) {
            case 2:
                // Casts truncate toward zero: 3.0 gives "+3", 0.4 gives "+0", -2.7 gives "-2", and
                // exactly 0 shows the current label.
                if (value > 0) {
                    return "+" + (int)value;
                }
                if (value == 0) {
                    return ((View)holder.c).getContext().getString(R.string.current);
                }
                return "" + (int)value;
            case 3:
                // Truncated first, so 2.6 reads as level 2; 0 and anything outside 1 to 4 show
                // smooth_no.
                integer = (int)value;
                switch (integer) {
                    case 1:
                        return ((View)holder.c).getContext().getString(R.string.smooth_light);
                    case 2:
                        return ((View)holder.c).getContext().getString(R.string.smooth_full);
                    case 3:
                        return ((View)holder.c).getContext().getString(R.string.smooth_high);
                    case 4:
                        return ((View)holder.c).getContext().getString(R.string.smooth_extra);
                    default:
                        return ((View)holder.c).getContext().getString(R.string.smooth_no);
                }
            default:
                // Each step adds 5 minutes, starting from 5: value 0 gives 5, 2 gives 15, and 2.9
                // gives 19 after truncation.
                return (int) ((value + 1.0f) * 5.0f) + " " + ((View)holder.c).getContext().getString(R.string.minutes);
        }
    }

    /**
     * A map chip picked by the user becomes the map type. The custom map chip only opens its
     * screen; its type is set when that screen returns.
     */
    @Override
    public void onCheckedChanged(com.google.android.material.chip.ChipGroup group, int checkedId) {
        // Chips are matched by the map type's name resource id; the ordinal is what gets passed,
        // so the value depends on MapType declaration order.
        for (MapType mapType : MapType.values()) {
            if (mapType.nameResId == checkedId && mapType != MapType.EXTERNAL) {
                holder.i(Setting.SETTING_MAPTYPE, mapType.ordinal());
            }
        }
    }

    @Override
    public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        androidx.sqlite.db.f holder = this.holder;
        // a_3 records whether the header is raised, so its elevation changes only when scrolling
        // crosses the 1 px threshold, while the divider visibility is set on every call.
        if (scrollY > 1) {
            if (!holder.a_3) {
                ((SettingsBinding)holder.d_2).header.setElevation((float) ((View)holder.c).getContext().getResources().getDimensionPixelSize(R.dimen.header_elevation));
            }
            holder.a_3 = true;
            ((SettingsBinding)holder.d_2).divider.setVisibility(View.INVISIBLE);
        } else {
            if (holder.a_3) {
                ((SettingsBinding)holder.d_2).header.setElevation(0f);
                holder.a_3 = false;
            }
            ((SettingsBinding)holder.d_2).divider.setVisibility(View.VISIBLE);
        }
    }
}
