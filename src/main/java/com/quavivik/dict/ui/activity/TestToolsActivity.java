/*
 * Provides a developer tools screen whose controls change state for the whole process. A switch
 * sets the static debugMode that SummaryActivity reads; one slider sets the static animSpeed, and
 * another rewrites DictApiRequests.API_VERSION. Two buttons copy the app's database files to
 * external cache storage, or delete every shared preferences file before closing all activities
 * and ending the process. Static values changed here last only as long as the process.
 */
package com.quavivik.dict.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.common.util.ToastUtils;
import com.quavivik.dict.R;
import com.quavivik.dict.framework.http.remote.DictApiRequests;
import com.quavivik.dict.framework.manager.ActivityStackManager;
import com.quavivik.dict.utils.ContextExtKt;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;

public class TestToolsActivity extends AbstractSettingsActivity {
    private static final String TAG = "TestToolsActivity";
    /**
     * Read by SummaryActivity to show the test tools row even in release; it starts as false in
     * each new process.
     */
    public static boolean debugMode;
    /**
     * Lowest value of the API_VERSION slider, which moves in steps of 0.1 above it.
     */
    private static final float BASE_PRON_COEF = 0.6f;
    /**
     * Scale chosen with the slider: 0.1 at progress 0, rising in steps of 0.1.
     */
    public static float animSpeed = 1.0f;

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, TestToolsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.settings_test_tools_layout;
    }

    /**
     * Always shows one decimal; for example, 0.7 shows as 0.7 and 2 as 2.0.
     */
    private void showFormattedValue(TextView valueView, float value) {
        DecimalFormat formatter = new DecimalFormat("#0.0");
        valueView.setText(formatter.format(value));
    }


    /**
     * Copies each visible file from the app's databases directory into a db folder under external
     * cache storage. The folders are created one level at a time, and the method returns without
     * notice if one cannot be made.
     */
    private void copyDatabases() {
        File fileDir = getExternalCacheDir();

        if (!fileDir.exists()) {
            if (!fileDir.mkdir()) {
                return;
            }
        }

        String dirPath = fileDir.getAbsolutePath() + File.separator + "db";
        File dir = new File(dirPath);

        if (!dir.exists()) {
            if (!dir.mkdir()) {
                return;
            }
        }

        String dbDirPath = String.format("/data/data/%s/databases", getPackageName());

        File dbDir = new File(dbDirPath);

        if (dbDir.exists() && dbDir.isDirectory()) {
            File[] files = dbDir.listFiles();

            for (File file : files) {
                if (file.getName().startsWith(".") || file.isHidden()) {
                    continue;
                }
                // A file that fails to copy is skipped without notice and the loop goes on; the
                // success toast below still appears.
                try {
                    FileOutputStream fos = new FileOutputStream(dirPath + File.separator + file.getName());
                    FileInputStream fis = new FileInputStream(file);
                    byte[] bytes = new byte[8196];
                    int length;
                    while ((length = fis.read(bytes)) > 0) {
                        fos.write(bytes, 0, length);
                        fos.flush();
                    }
                    fis.close();
                    fos.close();
                } catch (IOException e) {
                    // do nothing
                }
            }

            ToastUtils.show(this, String.format("copy success\n%s", dirPath));
        }
    }

    /**
     * Deletes every file in the shared_prefs directory, which sits next to files/ under the app
     * data directory, then closes all activities and ends the process. Ending the process drops
     * the SharedPreferences already loaded in memory, so the next start reads the emptied
     * directory.
     */
    private void clearAllPrefs() {
        String rootDir = getFilesDir().getParent();
        Log.e(TAG, "clearSP:  rootDir -> " + rootDir);
        File prefsDir = new File(rootDir, "shared_prefs");
        File[] prefsFiles = prefsDir.listFiles();
        if (prefsFiles != null && prefsFiles.length > 0) {
            for (File f : prefsFiles) {
                boolean flag = f.delete();
                Log.e(TAG, "clearSP, file name -> "+f.getAbsolutePath()+", delete: " + flag);
            }
        }
        ContextExtKt.toast(this, "config clear.", Toast.LENGTH_SHORT);
        ActivityStackManager.getInstance().finishAll();
        System.exit(0);
    }

    @Override
    protected void customInitialize() {
        super.customInitialize();

        final Switch debugSwitch = (Switch) findViewById(R.id.tool_debug_switch);
        // Starts from the current static value, so the switch shows a choice made earlier in the
        // same process.
        debugSwitch.setChecked(debugMode);

        debugSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                debugMode = b;
            }
        });

        findViewById(R.id.tool_copy_db).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                copyDatabases();
            }
        });
        findViewById(R.id.tool_clear_sp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearAllPrefs();
            }
        });

        findViewById(R.id.tool_debug_mode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row toggles the switch, which fires the listener above and so
                // updates debugMode.
                debugSwitch.toggle();
            }
        });

        final TextView animSpeedTextView = (TextView) findViewById(R.id.anim_speed_text);
        showFormattedValue(animSpeedTextView, animSpeed);

        SeekBar seekBar = (SeekBar) findViewById(R.id.anim_speed_sbar);
        // Inverse of the listener's mapping: speed 1.0 gives progress round(0.9 * 10) = 9, and
        // progress 9 gives back 0.1 + 0.9 = 1.0.
        seekBar.setProgress(Math.round((animSpeed - 0.1f) * 10));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                animSpeed = 0.1f + progress / 10f;
                showFormattedValue(animSpeedTextView, animSpeed);
            }
        });

        final TextView pronEvaluateCoeffTextView = (TextView) findViewById(R.id.pron_evaluate_coef_text);
        seekBar = (SeekBar) findViewById(R.id.pron_evaluate_coef_sbar);

        // API_VERSION is parsed as a number to place the slider, so it must hold a decimal string;
        // for example, 1.0 sets progress round(0.4 * 10) = 4.
        Float pronEvaluateCoeff = Float.valueOf(DictApiRequests.API_VERSION);
        showFormattedValue(pronEvaluateCoeffTextView, pronEvaluateCoeff);

        seekBar.setProgress(Math.round((pronEvaluateCoeff - BASE_PRON_COEF) * 10));

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                // Progress 4 gives 0.6 + 0.4 = 1.0, which is stored in API_VERSION as the
                // one-decimal string 1.0.
                float newValue = BASE_PRON_COEF + i / 10.0f;
                DecimalFormat df = new DecimalFormat("#0.0");
                DictApiRequests.API_VERSION = df.format(newValue);

                showFormattedValue(pronEvaluateCoeffTextView, newValue);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }
}
