/*
 * An empty button listener; the alert dialog closes itself after the press.
 */
package org.velrolia.meteor;

import android.content.DialogInterface;

public final class DismissDialogListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }

}
