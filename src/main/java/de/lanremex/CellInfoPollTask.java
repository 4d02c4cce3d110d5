/*
 * Timer job that, on each run, requests a fresh cell-info update from g.a(0), and also from g.a(1)
 * when that returns non-null. Each result goes to a CellInfoListener on the main executor.
 */
package de.lanremex;

import java.util.TimerTask;

public final class CellInfoPollTask extends TimerTask {

    @Override
    public final void run() {
        try {
            org.osmdroid.tileprovider.modules.g.a(0).requestCellInfoUpdate(org.osmdroid.tileprovider.modules.g.a_3.getMainExecutor(), new CellInfoListener(0));
            if (org.osmdroid.tileprovider.modules.g.a(1) != null) {
                org.osmdroid.tileprovider.modules.g.a(1).requestCellInfoUpdate(org.osmdroid.tileprovider.modules.g.a_3.getMainExecutor(), new CellInfoListener(1));
            }
        } catch (Exception e) {
            Log2.debugObject("Error in cellInfoUpdateRequest - " + e.getLocalizedMessage(), "NCsysStateDevCells");
        }
    }
}
