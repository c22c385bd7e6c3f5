/*
 * Shows a settings screen from the key_prefs XML, saved to the preference file GetKeyPress reads.
 */
package myus.vibeonkey;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class KeyConfig extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        addPreferencesFromResource(R.xml.key_prefs);
    }

}
