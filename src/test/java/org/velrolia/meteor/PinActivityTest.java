package org.velrolia.meteor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PinActivityTest {

    @Before
    public void reset() {
        PositionStore.instance = null;
    }

    private PinActivity start(Intent intent) {
        return Robolectric.buildActivity(PinActivity.class, intent).setup().get();
    }

    private Intent intent() {
        return new Intent(RuntimeEnvironment.getApplication(), PinActivity.class);
    }

    @Test
    public void longPressCreatesPinThenTapEditsAndDeletesIt() {
        // MarkerOverlay.onLongPress passes the coordinate
        PinActivity create = start(intent().putExtra("EXTRA_LAT", 48.2).putExtra("EXTRA_LON", 16.4));
        ((EditText) create.findViewById(R.id.pin_name)).setText("Home");
        create.findViewById(R.id.pin_color_3).performClick();
        create.findViewById(R.id.go).performClick();
        assertTrue(create.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        PositionStore store = PositionStore.getInstance(create);
        Position saved = store.loadAll().getFirst();
        assertEquals("Home", saved.name);
        assertEquals(2, saved.color);
        assertEquals(48.2, saved.lat, 0);

        // MarkerOverlay.onSingleTapConfirmed passes the tapped pin's id
        PinActivity edit = start(intent().putExtra("EXTRA_EDIT", saved.id));
        assertEquals("Home", ((EditText) edit.findViewById(R.id.pin_name)).getText().toString());
        assertTrue(((android.widget.RadioButton) edit.findViewById(R.id.pin_color_3)).isChecked());
        edit.findViewById(R.id.close).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertTrue(store.loadAll().isEmpty());
    }

    @Test
    public void zeroCoordinateClosesWithoutPin() {
        PinActivity activity = start(intent().putExtra("EXTRA_LAT", 0.0).putExtra("EXTRA_LON", 16.4));
        assertTrue(activity.isFinishing());
        assertTrue(PositionStore.getInstance(activity).loadAll().isEmpty());
    }

    @Test
    public void legacyPositionsAreMigratedOnceAndBadEntriesSkipped() {
        android.content.SharedPreferences old = RuntimeEnvironment.getApplication().getSharedPreferences("meteor", 0);
        old.edit().putString("pref-positions", "Home;48.2;16.4~broken~Work;47.1;15.4;false").commit();
        PositionStore store = PositionStore.getInstance(RuntimeEnvironment.getApplication());
        assertEquals(2, store.loadAll().size());
        assertEquals(0, store.loadAll().getFirst().color);
        assertFalse(old.contains("pref-positions"));
    }
}
