package myus.vibeonkey;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Preference row with a seek bar for the vibration length in ms. Each move of the bar by the user
 * is stored with persistInt under the preference's key.
 */
public class SeekBarPreference extends Preference implements SeekBar.OnSeekBarChangeListener {

    private static final int MAX = 250;
    private TextView value;

    public SeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.seek_bar_preference);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        SeekBar bar = (SeekBar) view.findViewById(R.id.seekBarPrefSeekBar);
        value = (TextView) view.findViewById(R.id.seekBarPrefValue);
        bar.setMax(MAX);
        bar.setProgress(getPersistedInt(0));
        value.setText(String.valueOf(bar.getProgress()));
        bar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            value.setText(String.valueOf(progress));
            persistInt(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
