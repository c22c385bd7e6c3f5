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

    public SeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.seek_bar_preference);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        SeekBar bar = (SeekBar) view.findViewById(R.id.seekBarPrefSeekBar);
        bar.setMax(MAX);
        bar.setProgress(getPersistedInt(0));
        showValue(bar);
        bar.setOnSeekBarChangeListener(this);
    }

    /** Writes the bar's position into the value text of the same row. */
    private void showValue(SeekBar bar) {
        TextView value = (TextView) ((View) bar.getParent()).findViewById(R.id.seekBarPrefValue);
        value.setText(String.valueOf(bar.getProgress()));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            showValue(seekBar);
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
