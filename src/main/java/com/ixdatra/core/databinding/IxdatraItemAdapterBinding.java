/*
 * Typed view holder for one list row: inflate builds the row from its layout and bind finds the
 * name and status TextViews, throwing if either is missing. Only the three-argument inflate is
 * offered, so callers always pass a parent and an attach flag.
 */
package com.ixdatra.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdatra.core.R;

public final class IxdatraItemAdapterBinding {
    private final LinearLayout rootView;
    public final TextView textName;
    public final TextView textStatus;

    private IxdatraItemAdapterBinding(LinearLayout linearLayout, TextView textView, TextView textView2) {
        this.rootView = linearLayout;
        this.textName = textView;
        this.textStatus = textView2;
    }

    public LinearLayout getRootView() {
        return this.rootView;
    }

    public View getRoot() {
        return getRootView();
    }

    public static IxdatraItemAdapterBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Inflated against viewGroup without attaching, then added only when attachToParent is
        // true; a null viewGroup works only with false.
        View inflate = layoutInflater.inflate(R.layout.ixdatra_item_adapter, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static IxdatraItemAdapterBinding bind(View view) {
        // i holds the ID being checked, so the exception names the first one not found, checking
        // textName before textStatus.
        int i = R.id.textName;
        TextView textView = (TextView) view.findViewById(i);
        if (textView != null) {
            i = R.id.textStatus;
            TextView textView2 = (TextView) view.findViewById(i);
            if (textView2 != null) {
                return new IxdatraItemAdapterBinding((LinearLayout) view, textView, textView2);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
