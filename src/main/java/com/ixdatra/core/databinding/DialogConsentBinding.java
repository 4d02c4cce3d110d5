/*
 * Typed view holder for the consent dialog layout: inflate builds the view tree and bind looks up
 * the allow, deny and message TextViews, throwing at once if any is absent. The layout root must
 * be a LinearLayout; callers reach the three views through fields and the root through getRoot.
 */
package com.ixdatra.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdatra.core.R;

public final class DialogConsentBinding {
    public final TextView buttonAllow;
    public final TextView buttonDeny;
    private final LinearLayout rootView;
    public final TextView textMessage;

    private DialogConsentBinding(LinearLayout linearLayout, TextView textView, TextView textView2, TextView textView3) {
        this.rootView = linearLayout;
        this.buttonAllow = textView;
        this.buttonDeny = textView2;
        this.textMessage = textView3;
    }

    public LinearLayout getRootView() {
        return this.rootView;
    }

    public View getRoot() {
        return getRootView();
    }

    public static DialogConsentBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static DialogConsentBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Inflates with attachToRoot false and adds the view by hand, so the parent still supplies
        // layout params; when attachToParent is true, viewGroup must not be null.
        View inflate = layoutInflater.inflate(R.layout.ixdatra_dialog_consent, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static DialogConsentBinding bind(View view) {
        // i tracks the ID being looked up, so the exception below names the first missing view;
        // for example, a layout without buttonDeny reports that ID.
        int i = R.id.buttonAllow;
        TextView textView = (TextView) view.findViewById(i);
        if (textView != null) {
            i = R.id.buttonDeny;
            TextView textView2 = (TextView) view.findViewById(i);
            if (textView2 != null) {
                i = R.id.textMessage;
                TextView textView3 = (TextView) view.findViewById(i);
                if (textView3 != null) {
                    // The cast throws ClassCastException if the layout's root is not a
                    // LinearLayout.
                    return new DialogConsentBinding((LinearLayout) view, textView, textView2, textView3);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
