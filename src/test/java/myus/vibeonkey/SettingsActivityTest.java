package myus.vibeonkey;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.os.Vibrator;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private ActivityController<SettingsActivity> controller;
    private SharedPreferences prefs;

    @Before
    public void notFirstLaunch() {
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        prefs.edit().putBoolean("firstStart", false).commit();
    }

    private SettingsActivity start() {
        controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        return controller.get();
    }

    private int row(SettingsActivity screen, String key) {
        ListView list = screen.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (key.equals(((Preference) list.getAdapter().getItem(i)).getKey())) {
                return i;
            }
        }
        throw new AssertionError("no row " + key);
    }

    private void click(SettingsActivity screen, String key) {
        shadowOf(screen.getListView()).performItemClick(row(screen, key));
        shadowOf(getMainLooper()).idle();
    }

    private void choose(SettingsActivity screen, String key, int entry) {
        click(screen, key);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(entry);
        shadowOf(getMainLooper()).idle();
    }

    private View floatingButton(SettingsActivity screen) {
        ViewGroup content = screen.findViewById(android.R.id.content);
        return content.getChildAt(content.getChildCount() - 1);
    }

    private String started(SettingsActivity screen) {
        Intent intent = shadowOf(screen).getNextStartedActivity();
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction();
    }

    @Test
    public void quickGuideOpensOnTheFirstLaunchOnly() {
        prefs.edit().clear().commit();
        assertEquals(QuickGuide.class.getName(), started(start()));
        assertNull(shadowOf(start()).getNextStartedActivity());
    }

    @Test
    public void themeChoiceRebuildsTheScreenInThatTheme() {
        int[] styles = {R.style.AppTheme, R.style.Grey, R.style.Blue, R.style.Red, R.style.Dark};
        int[] colors = {Color.rgb(56, 142, 60), Color.rgb(38, 50, 56), Color.rgb(21, 101, 192),
                Color.rgb(229, 57, 53), Color.rgb(0, 150, 136)};
        String[] entries = {"Green", "Grey", "Blue", "Red", "Dark"};
        SettingsActivity screen = start();
        // From the default green, each choice is a change.
        for (int i = 4; i >= 0; i--) {
            choose(screen, "Theme", i);
            SettingsActivity rebuilt = controller.get();
            assertNotSame(screen, rebuilt);
            assertEquals(styles[i], shadowOf(rebuilt).callGetThemeResId().intValue());
            assertEquals(entries[i], rebuilt.findPreference("Theme").getSummary());
            assertEquals(colors[i], ((ShapeDrawable) floatingButton(rebuilt).getBackground()).getPaint().getColor());
            screen = rebuilt;
        }
    }

    @Test
    public void feedbackMomentIsStoredAndSummarised() {
        SettingsActivity screen = start();
        choose(screen, "onkey", 0);
        assertEquals("tap", prefs.getString("onkey", null));
        assertEquals("On press", screen.findPreference("onkey").getSummary());
        choose(screen, "onkey", 1);
        assertEquals("release", prefs.getString("onkey", null));
        assertEquals("On release", screen.findPreference("onkey").getSummary());
    }

    @Test
    public void seekBarStoresAndVibratesAndIsOffWhileTheCustomValueIsOn() {
        SettingsActivity screen = start();
        ListView list = screen.getListView();
        View view = list.getAdapter().getView(row(screen, "speechRate"), null, list);
        SeekBar bar = view.findViewById(R.id.seekBarPrefSeekBar);
        bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        int ms = bar.getProgress();
        assertTrue(ms > 0);
        assertEquals(ms, prefs.getInt("speechRate", -1));
        assertEquals(String.valueOf(ms), ((TextView) view.findViewById(R.id.seekBarPrefValue)).getText());
        Vibrator vibrator = (Vibrator) screen.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(ms, shadowOf(vibrator).getMilliseconds());

        click(screen, "myvalue_check");
        view = list.getAdapter().getView(row(screen, "speechRate"), null, list);
        assertFalse(view.findViewById(R.id.seekBarPrefSeekBar).isEnabled());
        click(screen, "myvalue_check");
        view = list.getAdapter().getView(row(screen, "speechRate"), null, list);
        assertTrue(view.findViewById(R.id.seekBarPrefSeekBar).isEnabled());
    }

    @Test
    public void customValueIsKeptBetweenZeroAnd250() {
        SettingsActivity screen = start();
        EditTextPreference myvalue = (EditTextPreference) screen.findPreference("myvalue");
        String[][] typedAndKept = {{"300", "250"}, {"-5", "0"}, {"", "0"}, {"-", "0"}, {"120", "120"}};
        for (String[] c : typedAndKept) {
            click(screen, "myvalue");
            myvalue.getEditText().setText(c[0]);
            ((AlertDialog) myvalue.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(getMainLooper()).idle();
            assertEquals(c[1], prefs.getString("myvalue", null));
        }
    }

    @Test
    public void iconChoiceSwitchesTheLauncherAlias() {
        SettingsActivity screen = start();
        PackageManager pm = screen.getPackageManager();
        ComponentName red = new ComponentName(screen, "myus.vibeonkey.IconRed");
        ComponentName green = new ComponentName(screen, "myus.vibeonkey.IconGreen");
        click(screen, "icon");
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(red));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(green));
        click(screen, "icon");
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(green));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(red));
    }

    @Test
    public void linkRowsOpenTheirScreens() {
        SettingsActivity screen = start();
        click(screen, "specset");
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, started(screen));
        click(screen, "key_choice");
        assertEquals(KeyConfig.class.getName(), started(screen));
        click(screen, "guide");
        assertEquals(QuickGuide.class.getName(), started(screen));
        click(screen, "gp");
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("myus.vibeonkey", store.getData().getQueryParameter("id"));
    }

    @Test
    public void floatingButtonAtTheBottomRightOpensTheStatistics() {
        SettingsActivity screen = start();
        View button = floatingButton(screen);
        assertEquals(Gravity.BOTTOM | Gravity.RIGHT, ((FrameLayout.LayoutParams) button.getLayoutParams()).gravity);
        button.performClick();
        assertEquals(StatsActivity.class.getName(), started(screen));
    }
}
