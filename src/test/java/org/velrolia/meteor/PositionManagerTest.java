package org.velrolia.meteor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PositionManagerTest {

    @Test
    public void addRowCreatesUnnamedPositionShownAndStored() {
        PositionStore.instance = null;
        PositionManager manager = Robolectric.buildActivity(PositionManager.class).setup().get();
        manager.getListView().performItemClick(null, 0, 0);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.PMLatEdit)).setText("48.5");
        ((EditText) dialog.findViewById(R.id.PMLonEdit)).setText("16.25");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Position stored = PositionStore.getInstance(manager).loadAll().getFirst();
        assertEquals(manager.getString(R.string.unnamed), stored.name);
        assertEquals(48.5, stored.lat, 0);
        TextView name = (TextView) manager.listAdapter.getView(1, null, manager.getListView()).findViewById(R.id.mAreaText);
        assertEquals(stored.name, name.getText().toString());
    }

    @Test
    public void aBareSignIsStoredAsZeroAndARecycledRowKeepsEachPinsSwitch() {
        PositionStore.instance = null;
        PositionManager manager = Robolectric.buildActivity(PositionManager.class).setup().get();
        for (String lat : new String[]{"-", "48.5"}) {
            manager.getListView().performItemClick(null, 0, 0);
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.PMLatEdit)).setText(lat);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        Position first = (Position) manager.listAdapter.getItem(1);
        Position second = (Position) manager.listAdapter.getItem(2);
        assertEquals(0.0, second.lat, 0);

        second.setEnabled(false);
        View row = manager.listAdapter.getView(1, null, manager.getListView());
        manager.listAdapter.getView(2, row, manager.getListView());
        assertTrue("the pin shown before keeps its switch", first.isEnabled());
        assertFalse(((CheckBox) row.findViewById(R.id.PositionCheckBox)).isChecked());
    }
}
