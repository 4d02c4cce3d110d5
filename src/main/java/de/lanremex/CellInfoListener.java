/*
 * Receives the outcome of an asynchronous cell-info update request. It writes the returned cell
 * list, or the error code on failure, to the debug log under the NCsysStateDevCells tag.
 */
package de.lanremex;

import android.telephony.CellInfo;
import android.telephony.TelephonyManager;

import java.util.List;

public final class CellInfoListener extends TelephonyManager.CellInfoCallback {

    /**
     * Index given by the poller, 0 or 1 in CellInfoPollTask. Both switch branches in each callback
     * log the same text, so the value does not change the output.
     */
    public final int mode;
    public CellInfoListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onCellInfo(List<CellInfo> cellInfos) {
        switch (mode) {
            case 0:
                Log2.debugObject("New cell info: " + cellInfos, "NCsysStateDevCells");
                break;
            default:
                Log2.debugObject("New cell info: " + cellInfos, "NCsysStateDevCells");
        }
    }
    @Override
    public final void onError(int errorCode, Throwable detail) {
        switch (mode) {
            case 0:
                Log2.debugObject("onError in cellInfoUpdateRequest - errorCode = " + errorCode, "NCsysStateDevCells");
                break;
            default:
                Log2.debugObject("onError in cellInfoUpdateRequest - errorCode = " + errorCode, "NCsysStateDevCells");
        }
    }
}
