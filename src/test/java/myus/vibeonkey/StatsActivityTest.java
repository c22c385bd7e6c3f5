package myus.vibeonkey;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eazegraph.lib.charts.PieChart;
import org.eazegraph.lib.models.PieModel;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StatsActivityTest {

    private SharedPreferences counters;
    private ActivityController<StatsActivity> controller;

    @Before
    public void storeCounters() {
        counters = RuntimeEnvironment.getApplication()
                .getSharedPreferences("myus.vibeonkey_preferences", Context.MODE_PRIVATE);
        counters.edit().putInt("keyback", 3).putInt("keyhome", 5).putInt("keyvolume", 7)
                .putInt("keymenu", 2).putInt("keyrecent", 4).commit();
        controller = Robolectric.buildActivity(StatsActivity.class).setup();
    }

    private List<String> slices() {
        List<String> slices = new ArrayList<>();
        for (PieModel slice : ((PieChart) controller.get().findViewById(R.id.piechart)).getData()) {
            slices.add(slice.getLegendLabel() + "=" + (int) slice.getValue());
        }
        return slices;
    }

    /** Clicks the reset view and checks the dialog that it opens. */
    private AlertDialog reset() {
        PieChart chart = controller.get().findViewById(R.id.piechart);
        ((ViewGroup) chart.getParent()).getChildAt(1).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(controller.get().getString(R.string.sure), shadowOf(dialog).getTitle().toString());
        assertEquals(controller.get().getString(R.string.reset), shadowOf(dialog).getMessage().toString());
        assertEquals(R.drawable.ic_autorenew, shadowOf(dialog).getIconId());
        return dialog;
    }

    @Test
    public void chartShowsTheStoredCounters() {
        assertEquals(Arrays.asList("Back=3", "Home=5", "Volume=7", "Menu=2", "Recent=4"), slices());
    }

    @Test
    public void yesSetsEveryCounterToZero() {
        reset().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList("Back=0", "Home=0", "Volume=0", "Menu=0", "Recent=0"), slices());
        for (String key : new String[] {"keyback", "keyhome", "keyvolume", "keymenu", "keyrecent"}) {
            assertEquals(0, counters.getInt(key, -1));
        }
    }

    @Test
    public void cancelKeepsTheCounters() {
        AlertDialog dialog = reset();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("Back=3", "Home=5", "Volume=7", "Menu=2", "Recent=4"), slices());
        assertEquals(7, counters.getInt("keyvolume", -1));
    }
}
