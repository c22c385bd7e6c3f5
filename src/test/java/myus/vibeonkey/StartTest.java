package myus.vibeonkey;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app the way a launcher does. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherEntryOpensTheSettingsScreen() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("myus.vibeonkey");
        ActivityInfo entry = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(launch, 0).activityInfo;
        assertEquals("myus.vibeonkey.IconGreen", entry.name);

        Class<? extends Activity> target = Class.forName(entry.targetActivity).asSubclass(Activity.class);
        PreferenceActivity screen = (PreferenceActivity) Robolectric.buildActivity(target, launch).setup().get();
        assertEquals(SettingsActivity.class, screen.getClass());
        ListAdapter rows = screen.getListView().getAdapter();
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            String key = ((Preference) rows.getItem(i)).getKey();
            if (key != null) {
                keys.add(key);
            }
        }
        assertEquals(Arrays.asList("speechRate", "myvalue_check", "myvalue", "onkey", "sound", "onscreen",
                "key_disabler", "specset", "key_choice", "Theme", "icon", "guide", "gp"), keys);
    }
}
