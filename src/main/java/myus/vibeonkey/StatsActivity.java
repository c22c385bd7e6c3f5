/*
 * Shows a pie chart of five key-press counts read from the app's private preferences file and lets
 * the user set them all back to zero. onCreate reads the counts and keeps an editor for the same
 * preferences. The button handler asks for confirmation, and only the positive choice calls reset,
 * which writes zeros through that editor and recreates the activity so the chart is rebuilt from
 * the new values.
 */
package myus.vibeonkey;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import org.eazegraph.lib.charts.PieChart;
import org.eazegraph.lib.models.PieModel;

public class StatsActivity extends Activity {

    /**
     * Created in onCreate, so reset must not run before onCreate has set it.
     */
    SharedPreferences.Editor editor;

    private static final String PREF_FILE = "myus.vibeonkey_preferences";
    private SharedPreferences mSettings;
    int keyback, keyhome, keymenu, keyvolume, keyrecent;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stats);


        mSettings = getSharedPreferences(PREF_FILE, MODE_PRIVATE);
        // A key that has never been stored reads as 0, so a fresh install draws five empty slices.
        keyback = mSettings.getInt("keyback", 0);
        keyhome = mSettings.getInt("keyhome", 0);
        keymenu = mSettings.getInt("keymenu", 0);
        keyvolume = mSettings.getInt("keyvolume", 0);
        keyrecent = mSettings.getInt("keyrecent", 0);



        editor = mSettings.edit();

        PieChart mPieChart = (PieChart)findViewById(R.id.piechart);

        mPieChart.addPieSlice(new PieModel("Back", keyback, Color.parseColor("#FE6DA8")));
        mPieChart.addPieSlice(new PieModel("Home", keyhome, Color.parseColor("#56B7F1")));
        mPieChart.addPieSlice(new PieModel("Volume", keyvolume, Color.parseColor("#CDA67F")));
        mPieChart.addPieSlice(new PieModel("Menu", keymenu, Color.parseColor("#FED70E")));
        mPieChart.addPieSlice(new PieModel("Recent", keyrecent, Color.parseColor("#FF0000")));

    }

    /**
     * Cancelling, pressing back or tapping outside the dialog only closes it and leaves the counts
     * unchanged.
     */
    public void onButton(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.sure)
                .setMessage(R.string.reset)
                .setIcon(R.drawable.ic_autorenew)
                .setCancelable(true)
                .setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        })
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        reset();
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    public void reset() {
        editor.putInt("keyback", 0);
        editor.putInt("keyhome", 0);
        editor.putInt("keymenu", 0);
        editor.putInt("keyvolume", 0);
        editor.putInt("keyrecent", 0);
        // apply writes to disk in the background, but the zeros are already visible to the next
        // read, so the onCreate run by recreate charts them.
        editor.apply();
        recreate();
    }

}
