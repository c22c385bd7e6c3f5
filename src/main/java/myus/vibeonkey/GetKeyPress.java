/*
 * Gives vibration and an optional tick sound for hardware and navigation key presses, running as
 * an accessibility service. onServiceConnected must run first: it builds the sound pool, opens the
 * preference file and fetches the vibrator, and onKeyEvent and onAccessibilityEvent then use all
 * three. Each key event rereads the settings and adds one to that key's press counter, which is
 * stored back in the same preferences. If the event's action matches the tap or release setting
 * and that key is switched on, it vibrates for the length getDuration works out. With the disabler
 * setting on, a home press skips the feedback for the next matched back key.
 */
package myus.vibeonkey;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.accessibility.AccessibilityEvent;

public class GetKeyPress extends AccessibilityService {

    /**
     * Same name as the package's default preference file, so this service reads the values a
     * PreferenceActivity in this package writes there.
     */
    private static final String PREF_FILE = "myus.vibeonkey_preferences";
    Vibrator vibrator;
    private SharedPreferences mSettings;
    private int duration;
    private int key_action;
    private boolean key_back;
    private boolean key_home;
    private boolean key_menu;
    private boolean key_volume;
    private boolean key_power;
    private boolean key_recent;
    private boolean sound;
    private boolean key_disabler;
    /**
     * Starts true. A home key-down clears it when the disabler is on, and it is checked only by
     * the back branch, which sets it true again.
     */
    private boolean enable_key = true;
    private String on_key;
    SoundPool soundPool;
    /**
     * Press counts are reread from preferences before each increment, so the stored values, not
     * these fields, hold the running totals.
     */
    int keyback;
    int keyhome;
    int keymenu;
    int keyvolume;
    int keyrecent;
    boolean vol_ring;
    boolean on_screen;
    boolean myvalue_check;

    @Override
    public void onServiceConnected() {
        Log.d("SERVICE_STATE", "STARTED ALL FINE!");
        // At most four ticks can sound at once, on the notification stream.
        soundPool = new SoundPool(4, AudioManager.STREAM_NOTIFICATION, 100);
        // This is the first sample loaded into the pool, so playTick plays it with sound ID 1.
        soundPool.load(this, R.raw.tick, 1);
        mSettings = getSharedPreferences(PREF_FILE, MODE_PRIVATE);
        vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE); //vibrator class for later use
    }

    /**
     * Takes the vibration length in ms from the "myvalue" text preference when "myvalue_check" is
     * set, otherwise from the "speechRate" int. A "myvalue" that is not a whole number gives 0, as
     * an empty entry does in the settings.
     */
    public int getDuration() {

        myvalue_check = mSettings.getBoolean("myvalue_check", false);
        if (myvalue_check) {
            try {
                duration = Integer.parseInt(mSettings.getString("myvalue", "0"));
            } catch (NumberFormatException e) {
                duration = 0;
            }
        } else {
            duration = mSettings.getInt("speechRate", 1);
        }
        return duration;
    }

    @Override
    public boolean onKeyEvent(KeyEvent event) {

        Log.d("SERVICE_STATE", "RECREATED METHOD!");
        final int action = event.getAction();
        final int keyCode = event.getKeyCode();
        // Every setting is reread on each event, so a change made on the settings screen applies
        // to the next key without reconnecting the service.
        duration = getDuration(); //get duration from user preferences inside service
        sound = mSettings.getBoolean("sound", false);
        key_back = mSettings.getBoolean("key_back", false);
        key_home = mSettings.getBoolean("key_home", false);
        key_menu = mSettings.getBoolean("key_menu", false);
        key_volume = mSettings.getBoolean("key_volume", false);
        key_power = mSettings.getBoolean("key_power", false);
        key_recent = mSettings.getBoolean("key_recent", false);
        key_disabler = mSettings.getBoolean("key_disabler", false);
        on_key = mSettings.getString("onkey", "release");

        // Counting only the first ACTION_DOWN records each press once, not once for down and again
        // for up, nor once more for each repeat while the key is held.
        if (action == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            // Read, add one, then write back. For example, a back press with "keyback" stored as 4
            // writes 5, and apply saves it in the background.
            SharedPreferences.Editor editor = mSettings.edit();
            keyback = mSettings.getInt("keyback", 0);
            keyhome = mSettings.getInt("keyhome", 0);
            keymenu = mSettings.getInt("keymenu", 0);
            keyvolume = mSettings.getInt("keyvolume", 0);
            keyrecent = mSettings.getInt("keyrecent", 0);

            if (keyCode == KeyEvent.KEYCODE_BACK) {
                keyback += 1;
                editor.putInt("keyback", keyback);
            }
            if (keyCode == KeyEvent.KEYCODE_HOME) {
                keyhome += 1;
                editor.putInt("keyhome", keyhome);
            }
            // Volume up and volume down add to one shared counter. Power and any other key have no
            // counter, so the editor is applied with no changes.
            if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) |
                    (keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {
                keyvolume += 1;
                editor.putInt("keyvolume", keyvolume);
            }
            if (keyCode == KeyEvent.KEYCODE_APP_SWITCH) {
                keyrecent += 1;
                editor.putInt("keyrecent", keyrecent);
            }
            if (keyCode == KeyEvent.KEYCODE_MENU) {
                keymenu += 1;
                editor.putInt("keymenu", keymenu);
            }

            editor.apply();
        }

        // Only "tap" chooses key-down. Any other value, including the default "release", chooses
        // key-up, so each press gives feedback once, on the chosen edge.
        if (on_key.equals("tap")) {
            key_action = KeyEvent.ACTION_DOWN;
        } else {
            key_action = KeyEvent.ACTION_UP;
        }

        // Only the down edge of home clears the flag, whichever edge the feedback uses.
        if (key_disabler && action == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_HOME) {
                Log.d("SERVICE_STATE", "BLOCK KEY!");
                enable_key = false;
            }
        }

        // Unlike the counter, this test ignores the repeat count, so in tap mode each auto-repeat
        // of a held key matches again and vibrates again.
        if (action == key_action) {
            if (key_back) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    Log.d("SERVICE_STATE", "GOT KEYCODE (back)!");
                    Log.d("SERVICE_STATE", "VIBRATE MAN!");
                    // When a home press has cleared the flag, this back event is silent, and the
                    // line after restores the flag so later back presses vibrate.
                    if (enable_key) {
                        vibrator.vibrate(duration); //vibrate for set duration
                        if (sound) {
                            playTick();
                        }
                    }
                    enable_key = true;
                }
            }
            if (key_home) {
                if (keyCode == KeyEvent.KEYCODE_HOME) {
                    Log.d("SERVICE_STATE", "GOT KEYCODE (home)!");
                    Log.d("SERVICE_STATE", "VIBRATE MAN!");
                    vibrator.vibrate(duration); //vibrate for set duration
                    if (sound) {
                        playTick();
                    }
                }
            }
            if (key_menu) {
                if (keyCode == KeyEvent.KEYCODE_MENU) {
                    Log.d("SERVICE_STATE", "GOT KEYCODE (menu)!");
                    Log.d("SERVICE_STATE", "VIBRATE MAN!");
                    vibrator.vibrate(duration); //vibrate for set duration
                    if (sound) {
                        playTick();
                    }
                }
            }
            if (key_volume) {
                if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                    Log.d("SERVICE_STATE", "GOT KEYCODE (volume up)!");
                    Log.d("SERVICE_STATE", "VIBRATE MAN!");
                    vibrator.vibrate(duration); //vibrate for set duration
                    if (sound) {
                        playTick();
                    }
                }
                if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                    Log.d("SERVICE_STATE", "GOT KEYCODE (volume down)!");
                    Log.d("SERVICE_STATE", "VIBRATE MAN!");
                    vibrator.vibrate(duration); //vibrate for set duration
                    if (sound) {
                        playTick();
                    }
                }
            }
            if (key_power) {
                if (keyCode == KeyEvent.KEYCODE_POWER) {
                    Log.d("SERVICE_STATE", "GOT KEYCODE (power)!");
                    Log.d("SERVICE_STATE", "VIBRATE MAN!");
                    vibrator.vibrate(duration); //vibrate for set duration
                    if (sound) {
                        playTick();
                    }
                }
            }
            if (key_recent) {
                if (keyCode == KeyEvent.KEYCODE_APP_SWITCH) {
                    Log.d("SERVICE_STATE", "GOT KEYCODE (recents)!");
                    Log.d("SERVICE_STATE", "VIBRATE MAN!");
                    vibrator.vibrate(duration); //vibrate for set duration
                    if (sound) {
                        playTick();
                    }
                }
            }

            // Both branches return the base class result, so matching or not never changes what
            // the system is told about the event.
            return super.onKeyEvent(event);
        } else {
            return super.onKeyEvent(event);
        }
    }

    public void playTick() {
        // Plays sound ID 1 at full left and right volume, priority 1, with no loop and at normal
        // rate.
        soundPool.play(1, 1, 1, 1, 0, 1);
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {

        // Works apart from the per-key switches: with "onscreen" set, every accessibility event
        // delivered to the service vibrates for the current duration.
        on_screen = mSettings.getBoolean("onscreen", false);
        if (on_screen) {
            vibrator.vibrate(getDuration());
        }
    }

    @Override
    public void onInterrupt() {

    }

    @Override
    public void onDestroy() {
        Log.d("SERVICE_STATE", "STOPPED ALL FINE!");
        // The pool exists only if onServiceConnected ran, hence the null check before release.
        if (soundPool != null) {
            soundPool.release();
        }
    }
}
