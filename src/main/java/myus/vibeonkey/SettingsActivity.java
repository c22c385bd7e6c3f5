/*
 * Shows the app's preference screen, styled by the stored "Theme" value, and reacts to preference
 * edits while it is open. onCreate applies the theme before the screen is built, fills the screen
 * from the prefs XML, wires click actions that open other screens or a web page, and adds a
 * floating button whose colour comes from the same theme choice. It then receives every
 * shared-preference change in onSharedPreferenceChanged, which recreates the activity, swaps the
 * launcher icon, refreshes a summary, plays a test vibration or corrects the custom value.
 * Registration in onCreate is paired with removal in onDestroy.
 */
package myus.vibeonkey;

import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

public class SettingsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    int vibration;
    /**
     * Button colour chosen in onCreate from the theme name and used only when the floating button
     * is built.
     */
    int color;
    SharedPreferences pref;
    ListPreference onkey;
    EditTextPreference myValuePref;
    Preference seekbar = findPreference("speechRate");
    Drawable button;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        pref = PreferenceManager.getDefaultSharedPreferences(this);
        // A missing "Theme" key reads as "green". A name matching none of the branches sets no
        // theme and leaves color at its field default of 0.
        String themeName = pref.getString("Theme", "green");
        if (themeName.equals("green")) {
            setTheme(R.style.AppTheme);
            color = Color.rgb(56,142,60);
        } else if (themeName.equals("grey")) {
            setTheme(R.style.Grey);
            color = Color.rgb(38, 50, 56);
        } else if (themeName.equals("blue")) {
            setTheme(R.style.Blue);
            color = Color.rgb(21, 101, 192);
        } else if (themeName.equals("red")){
            setTheme(R.style.Red);
            color = Color.rgb(229, 57, 53);
        } else if (themeName.equals("dark")){
            setTheme(R.style.Dark);
            color = Color.rgb(0, 150, 136);
        }

        // setTheme has to run before super.onCreate and before the preferences are inflated, or
        // the views are built with the old style.
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.prefs);
        ListPreference theme = (ListPreference) findPreference("Theme");
        // Shows the chosen entry's label rather than its stored value. The Theme summary is never
        // refreshed elsewhere, because a theme change recreates the activity and reruns this line.
        theme.setSummary(theme.getEntry());
        onkey = (ListPreference) findPreference("onkey");
        onkey.setSummary(onkey.getEntry());

        // isFirstStart reads true while the key is absent. Writing false before starting the guide
        // means it opens by itself only once.
        if (isFirstStart()) {
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("firstStart", false);
            editor.apply();
            Intent intent = new Intent(this, QuickGuide.class);
            startActivity(intent);
        }
        // This listener stays registered until onDestroy; every shared-preference change arrives
        // at onSharedPreferenceChanged.
        PreferenceManager.getDefaultSharedPreferences(this)
                .registerOnSharedPreferenceChangeListener(this);
        Preference accessibilitySettings = findPreference("specset");
        accessibilitySettings.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            public boolean onPreferenceClick(Preference arg0) {
                Intent intent = new Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS);
                startActivity(intent);
                // Returning false leaves the click unconsumed; the intent has already been started
                // either way.
                return false;
            }
        });

        Preference keyChoice = findPreference("key_choice");
        keyChoice.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            public boolean onPreferenceClick(Preference arg0) {
                Intent intent = new Intent(SettingsActivity.this, KeyConfig.class);
                startActivity(intent);
                return false;
            }
        });

        Preference guide = findPreference("guide");
        guide.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            public boolean onPreferenceClick(Preference arg0) {
                Intent intent = new Intent(SettingsActivity.this, QuickGuide.class);
                startActivity(intent);
                return false;
            }
        });

        Preference gp = findPreference("gp");
        gp.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            public boolean onPreferenceClick(Preference arg0) {
                Uri address = Uri.parse("https://play.google.com/store/apps/details?id=myus.vibeonkey");
                Intent openlinkIntent = new Intent(Intent.ACTION_VIEW, address);
                startActivity(openlinkIntent);
                return false;
            }
        });

        myValuePref = (EditTextPreference) findPreference("myvalue");
        final SeekBarPreference seekBarPref = (SeekBarPreference) findPreference("speechRate");
        final CheckBoxPreference myValueCheck = (CheckBoxPreference) findPreference("myvalue_check");
        // The seek bar starts disabled when the custom-value box is already ticked, matching what
        // the change listener below does on later toggles.
        seekBarPref.setEnabled(!myValueCheck.isChecked());
        myValueCheck.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                Boolean isEnabled = (Boolean) newValue;
                seekBarPref.setEnabled(!isEnabled);
                // Returning true lets the new checkbox state be stored.
                return true;
            }
        });

        // Built after the theme branches so withButtonColor gets the colour picked above.
        FloatingActionButton fabButton = new FloatingActionButton.Builder(this)
                .withDrawable(getResources().getDrawable(R.drawable.ic_donut_large_white_36dp))
                .withGravity(Gravity.BOTTOM | Gravity.RIGHT)
                .withButtonColor(color)
                .withMargins(0, 0, 15, 15)
                .create();
        fabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingsActivity.this, StatsActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Reads the default preferences directly, so it works before pref is assigned.
     */
    public boolean isFirstStart() {
        return PreferenceManager.getDefaultSharedPreferences(this).getBoolean("firstStart", true);
    }

    /**
     * Exactly one of the two launcher components ends up enabled, chosen by the "icon" flag
     * (missing reads as false, giving the green one). The enable call comes before the disable
     * call in both branches. DONT_KILL_APP keeps the running process alive while the components
     * change.
     */
    public void setIcon(){
        Boolean iconstate = pref.getBoolean("icon", false);
        if (iconstate) {
            getPackageManager().setComponentEnabledSetting(new ComponentName(
                            "myus.vibeonkey", "myus.vibeonkey.IconRed"),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            getPackageManager().setComponentEnabledSetting(new ComponentName(
                            "myus.vibeonkey", "myus.vibeonkey.IconGreen"),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        } else {
            getPackageManager().setComponentEnabledSetting(new ComponentName(
                            "myus.vibeonkey", "myus.vibeonkey.IconGreen"),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            getPackageManager().setComponentEnabledSetting(new ComponentName(
                            "myus.vibeonkey", "myus.vibeonkey.IconRed"),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

        }
    }


    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        Log.d("theme detect:", "Changed!");
        Log.d("theme detect:", key);

        if (key.equals("Theme")) {
            // recreate reruns onCreate, which reads the new theme name and picks both the style
            // and the button colour again.
            recreate();
        }

        if (key.equals("icon")) {
            setIcon();
        }

        if (key.equals("onkey")) {
            // Only this summary needs a refresh here, because this key does not recreate the
            // screen.
            onkey.setSummary(onkey.getEntry());
        }
        if (key.equals("speechRate")) {
            // The stored value is passed to vibrate as milliseconds, so a value of 120 gives a 120
            // ms buzz that lets the user feel the chosen rate. A missing key reads as 0.
            vibration = PreferenceManager.getDefaultSharedPreferences(this).getInt("speechRate", 0);
            Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            v.vibrate(vibration);
        }

        // Writing a corrected text back through myValuePref stores "myvalue" again, so this handler
        // runs once more with the new value; "0" and "250" pass both checks, so that second pass
        // changes nothing.
        if (key.equals("myvalue")) {
            String myValueText = PreferenceManager.getDefaultSharedPreferences(this).getString("myvalue", "0");
            double myValue;
            // An empty or non-numeric entry (parseDouble throws for both) is replaced by "0" so
            // later reads of "myvalue" always find a number.
            try {
                // Example: "300" parses to 300, fails the upper check and is rewritten as "250".
                // "-5" is rewritten as "0", and "abc" lands in the catch.
                myValue = Double.parseDouble(myValueText);
            } catch (NumberFormatException e) {
                myValuePref.setText("0");
                // Setting 0 here means neither clamp below fires for a bad entry.
                myValue = 0;
            }

            // Clamp the custom value to the range 0..250
            if (myValue > 250) {
                myValuePref.setText("250");
            }
            if (myValue < 0) {
                myValuePref.setText("0");

            }
        }
    }

    @Override
    protected void onResume() {
        // Reads the theme again on each resume. Unlike onCreate, there is no "dark" branch and no
        // colour is set.
        String themeName = PreferenceManager.getDefaultSharedPreferences(this).getString("Theme", "green");
        if (themeName.equals("green")) {
            setTheme(R.style.AppTheme);
        } else if (themeName.equals("grey")) {
            setTheme(R.style.Grey);
        } else if (themeName.equals("blue")) {
            setTheme(R.style.Blue);
        } else if (themeName.equals("red")){
            setTheme(R.style.Red);
        }
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        // Stops change callbacks to this instance once it is destroyed. A recreate after a theme
        // change registers the new instance in its own onCreate.
        PreferenceManager.getDefaultSharedPreferences(this)
                .unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

}
