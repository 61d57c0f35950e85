/*
 * Lets the user edit the rates used by the PLI and RPLI calculators and saves each one to the
 * preferences store "insurance_settings" as it is typed. After a 500 ms delay, every field is
 * filled from its stored value, or from the calculator's current rate, and a watcher is then
 * attached. The ten integer rate fields route edits by view id to the shared onTextEdited, which
 * stores an Integer. The GST-new, GST-old and extra premium fields each have their own callback
 * that stores a Float. Reset writes every default and then resets the field text.
 */
package evvidor.Calculators.Insurance.Calculator;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import app.ui.PrefsStore;
import evvidor.Custom.InputTextWatcher;
import evvidor.Startup.BaseActivity;

import info.evvidor.R;

import java.util.Locale;

/**
 * The ten integer rate fields report edits to this activity's onTextEdited; the three decimal
 * fields have their own callbacks.
 */
public final class Activity_Insurance_Settings extends BaseActivity implements InputTextWatcher.TextChangeCallback {
    /**
     * Created in onCreate, before the delayed setupFields can read or write through it.
     */
    private PrefsStore settingsStore;
    // RPLI fields
    private TextInputEditText rpliAeaField;
    private TextInputEditText rpliCwaField;
    private TextInputEditText rpliEaField;
    private TextInputEditText rpliWlaField;
    private TextInputEditText rpliGyField;
    private TextInputEditText extraPremiumRateField;
    // PLI fields
    private TextInputEditText pliAeaField;
    private TextInputEditText pliCwaField;
    private TextInputEditText pliEaField;
    private TextInputEditText pliWlaField;
    private TextInputEditText pliYsField;
    private TextInputEditText gstRateNewField;
    private TextInputEditText gstRateOldField;

    /**
     * Runs from the delayed post in onCreate, after setContentView and settingsStore are set. Each
     * field gets its text before its watcher is attached, so loading the screen writes nothing
     * back.
     */
    private void setupFields() {
        // Store references to fields
        this.pliAeaField = findViewById(R.id.pli_aea);
        this.pliCwaField = findViewById(R.id.pli_cwa);
        this.pliEaField = findViewById(R.id.pli_ea);
        this.pliWlaField = findViewById(R.id.pli_wla);
        this.pliYsField = findViewById(R.id.pli_ys);
        this.rpliAeaField = findViewById(R.id.rpli_aea);
        this.rpliCwaField = findViewById(R.id.rpli_cwa);
        this.rpliEaField = findViewById(R.id.rpli_ea);
        this.rpliWlaField = findViewById(R.id.rpli_wla);
        this.rpliGyField = findViewById(R.id.rpli_gy);

        // Set values from stored settings or default values
        String pli_aea = settingsStore.getValue("pli_aea", String.valueOf(PliBenefitCalculator.aeaRate)).toString();
        pliAeaField.setText(pli_aea);

        String pli_cwa = settingsStore.getValue("pli_cwa", String.valueOf(PliBenefitCalculator.cwaRate)).toString();
        pliCwaField.setText(pli_cwa);

        String pli_ea = settingsStore.getValue("pli_ea", String.valueOf(PliBenefitCalculator.eaRate)).toString();
        pliEaField.setText(pli_ea);

        String pli_wla = settingsStore.getValue("pli_wla", String.valueOf(PliBenefitCalculator.wlaRate)).toString();
        pliWlaField.setText(pli_wla);

        String pli_ys = settingsStore.getValue("pli_ys", String.valueOf(PliBenefitCalculator.ysRate)).toString();
        pliYsField.setText(pli_ys);

        String rpli_aea = settingsStore.getValue("rpli_aea", String.valueOf(PremiumCalculator.aeaRate)).toString();
        rpliAeaField.setText(rpli_aea);

        String rpli_cwa = settingsStore.getValue("rpli_cwa", String.valueOf(PremiumCalculator.cwaRate)).toString();
        rpliCwaField.setText(rpli_cwa);

        String rpli_ea = settingsStore.getValue("rpli_ea", String.valueOf(PremiumCalculator.eaRate)).toString();
        rpliEaField.setText(rpli_ea);

        String rpli_wla = settingsStore.getValue("rpli_wla", String.valueOf(PremiumCalculator.wlaRate)).toString();
        rpliWlaField.setText(rpli_wla);

        String rpli_gy = settingsStore.getValue("rpli_gy", String.valueOf(PremiumCalculator.gyRate)).toString();
        rpliGyField.setText(rpli_gy);

        // Add listeners
        pliAeaField.addTextChangedListener(new InputTextWatcher(pliAeaField, this));
        pliCwaField.addTextChangedListener(new InputTextWatcher(pliCwaField, this));
        pliEaField.addTextChangedListener(new InputTextWatcher(pliEaField, this));
        pliWlaField.addTextChangedListener(new InputTextWatcher(pliWlaField, this));
        pliYsField.addTextChangedListener(new InputTextWatcher(pliYsField, this));

        rpliAeaField.addTextChangedListener(new InputTextWatcher(rpliAeaField, this));
        rpliCwaField.addTextChangedListener(new InputTextWatcher(rpliCwaField, this));
        rpliEaField.addTextChangedListener(new InputTextWatcher(rpliEaField, this));
        rpliWlaField.addTextChangedListener(new InputTextWatcher(rpliWlaField, this));
        rpliGyField.addTextChangedListener(new InputTextWatcher(rpliGyField, this));

        // Special fields
        gstRateNewField = findViewById(R.id.gst_rate_new);
        // The callback below stores a Float, so toString yields text such as "18.0", which
        // Float.valueOf then parses again.
        String gst_rate_new = settingsStore.getValue("pli_gst_rate_new", String.valueOf(PliBenefitCalculator.gstRateNew)).toString();
        // Shown with two decimals and a decimal point, which the watcher below parses, in every
        // locale; for example, a stored 18 is shown as "18.00".
        gstRateNewField.setText(String.format(Locale.ROOT, "%.2f", Float.valueOf(gst_rate_new)));

        gstRateNewField.addTextChangedListener(new InputTextWatcher(gstRateNewField, new InputTextWatcher.TextChangeCallback() {
            @Override
            public void onTextEdited(int rid, String text) {
                // Starts at the default and keeps the parsed value only if its integer part has at
                // most two characters. "18.5" stores 18.5, "100" stores the default and "-5" is
                // kept; text that fails to parse, such as ".", leaves the default.
                float gst = PliBenefitCalculator.DEFAULT_GST_RATE_NEW;
                if (!TextUtils.isEmpty(text)) {
                    try {
                        gst = Float.parseFloat(text);
                        if (String.valueOf((int) gst).length() > 2)
                            gst = PliBenefitCalculator.DEFAULT_GST_RATE_NEW;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Saved on every edit as a Float, not as the String default read above.
                settingsStore.putValue("pli_gst_rate_new", Float.valueOf(gst));
            }
        }));

        gstRateOldField = findViewById(R.id.gst_rate_old);
        String gst_rate_old = settingsStore.getValue("pli_gst_rate_old", String.valueOf(PliBenefitCalculator.gstRateOld)).toString();
        gstRateOldField.setText(String.format(Locale.ROOT, "%.2f", Float.valueOf(gst_rate_old)));

        // Same rule as the new rate: an integer part of up to two characters, otherwise the
        // default.
        gstRateOldField.addTextChangedListener(new InputTextWatcher(gstRateOldField, new InputTextWatcher.TextChangeCallback() {
            @Override
            public void onTextEdited(int rid, String text) {
                float gst = PliBenefitCalculator.DEFAULT_GST_RATE_OLD;
                if (!TextUtils.isEmpty(text)) {
                    try {
                        gst = Float.parseFloat(text);
                        if (String.valueOf((int) gst).length() > 2)
                            gst = PliBenefitCalculator.DEFAULT_GST_RATE_OLD;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                settingsStore.putValue("pli_gst_rate_old", Float.valueOf(gst));
            }
        }));

        extraPremiumRateField = findViewById(R.id.extra_premium_rate);
        String extra_premium_rate = settingsStore.getValue("rpli_extra_premium_rate", String.valueOf(PremiumCalculator.extraPremiumRate)).toString();
        extraPremiumRateField.setText(String.format(Locale.ROOT, "%.2f", Float.valueOf(extra_premium_rate)));
        // Same parsing and two-character limit as the GST fields, with the extra premium default
        // as fallback.
        extraPremiumRateField.addTextChangedListener(new InputTextWatcher(extraPremiumRateField, new InputTextWatcher.TextChangeCallback() {
            @Override
            public void onTextEdited(int rid, String text) {
                float extra = PremiumCalculator.DEFAULT_EXTRA_PREMIUM_RATE;
                if (!TextUtils.isEmpty(text)) {
                    try {
                        extra = Float.parseFloat(text);
                        if (String.valueOf((int) extra).length() > 2)
                            extra = PremiumCalculator.DEFAULT_EXTRA_PREMIUM_RATE;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                settingsStore.putValue("rpli_extra_premium_rate", Float.valueOf(extra));
            }
        }));

        MaterialButton resetButton = findViewById(R.id.reset);
        resetButton.setOnClickListener(v -> resetDefaults());
    }

    /**
     * Writes every default to the store first and then sets each field's text. The watchers fire
     * on those setText calls and save the same values again.
     */
    private void resetDefaults() {
        settingsStore.putValue("pli_gst_rate_new", Float.valueOf(PliBenefitCalculator.DEFAULT_GST_RATE_NEW));
        settingsStore.putValue("pli_gst_rate_old", Float.valueOf(PliBenefitCalculator.DEFAULT_GST_RATE_OLD));
        settingsStore.putValue("rpli_extra_premium_rate", Float.valueOf(PremiumCalculator.DEFAULT_EXTRA_PREMIUM_RATE));

        settingsStore.putValue("pli_aea", Integer.valueOf(PliBenefitCalculator.DEFAULT_AEA_RATE));
        settingsStore.putValue("pli_cwa", Integer.valueOf(PliBenefitCalculator.DEFAULT_CWA_RATE));
        settingsStore.putValue("pli_ea", Integer.valueOf(PliBenefitCalculator.DEFAULT_EA_RATE));
        settingsStore.putValue("pli_wla", Integer.valueOf(PliBenefitCalculator.DEFAULT_WLA_RATE));
        settingsStore.putValue("pli_ys", Integer.valueOf(PliBenefitCalculator.DEFAULT_YS_RATE));

        settingsStore.putValue("rpli_aea", Integer.valueOf(PremiumCalculator.DEFAULT_AEA_RATE));
        settingsStore.putValue("rpli_cwa", Integer.valueOf(PremiumCalculator.DEFAULT_CWA_RATE));
        settingsStore.putValue("rpli_ea", Integer.valueOf(PremiumCalculator.DEFAULT_EA_RATE));
        settingsStore.putValue("rpli_wla", Integer.valueOf(PremiumCalculator.DEFAULT_WLA_RATE));
        settingsStore.putValue("rpli_gy", Integer.valueOf(PremiumCalculator.DEFAULT_GY_RATE));

        // String.valueOf shows a default such as 18 as "18.0", not as the two-decimal "18.00" used
        // when the screen loads.
        gstRateNewField.setText(String.valueOf(PliBenefitCalculator.DEFAULT_GST_RATE_NEW));
        gstRateOldField.setText(String.valueOf(PliBenefitCalculator.DEFAULT_GST_RATE_OLD));
        extraPremiumRateField.setText(String.valueOf(PremiumCalculator.DEFAULT_EXTRA_PREMIUM_RATE));

        pliAeaField.setText(String.valueOf(PliBenefitCalculator.DEFAULT_AEA_RATE));
        pliCwaField.setText(String.valueOf(PliBenefitCalculator.DEFAULT_CWA_RATE));
        pliEaField.setText(String.valueOf(PliBenefitCalculator.DEFAULT_EA_RATE));
        pliWlaField.setText(String.valueOf(PliBenefitCalculator.DEFAULT_WLA_RATE));
        pliYsField.setText(String.valueOf(PliBenefitCalculator.DEFAULT_YS_RATE));

        rpliAeaField.setText(String.valueOf(PremiumCalculator.DEFAULT_AEA_RATE));
        rpliCwaField.setText(String.valueOf(PremiumCalculator.DEFAULT_CWA_RATE));
        rpliEaField.setText(String.valueOf(PremiumCalculator.DEFAULT_EA_RATE));
        rpliWlaField.setText(String.valueOf(PremiumCalculator.DEFAULT_WLA_RATE));
        rpliGyField.setText(String.valueOf(PremiumCalculator.DEFAULT_GY_RATE));

    }

    /**
     * Parses as a float and then truncates, so "12.9" stores 12. A result of 0, from "0" or "0.5",
     * stores the field's default instead, so zero can never be saved; negative values are kept.
     */
    @Override
    public synchronized void onTextEdited(int rid, String text) {
        // Empty or unparsable text, such as ".", stores the default.
        int value = 0;
        if (!TextUtils.isEmpty(text)) {
            try {
                value = (int) Float.parseFloat(text);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        // rid is the edited field's view id; an id not listed here saves nothing.
        switch (rid) {
            case R.id.pli_aea:
                settingsStore.putValue("pli_aea", Integer.valueOf(value == 0 ? PliBenefitCalculator.DEFAULT_AEA_RATE : value));
                break;
            case R.id.pli_cwa:
                settingsStore.putValue("pli_cwa", Integer.valueOf(value == 0 ? PliBenefitCalculator.DEFAULT_CWA_RATE : value));
                break;
            case R.id.pli_ea:
                settingsStore.putValue("pli_ea", Integer.valueOf(value == 0 ? PliBenefitCalculator.DEFAULT_EA_RATE : value));
                break;
            case R.id.pli_wla:
                settingsStore.putValue("pli_wla", Integer.valueOf(value == 0 ? PliBenefitCalculator.DEFAULT_WLA_RATE : value));
                break;
            case R.id.pli_ys:
                settingsStore.putValue("pli_ys", Integer.valueOf(value == 0 ? PliBenefitCalculator.DEFAULT_YS_RATE : value));
                break;
            case R.id.rpli_aea:
                settingsStore.putValue("rpli_aea", Integer.valueOf(value == 0 ? PremiumCalculator.DEFAULT_AEA_RATE : value));
                break;
            case R.id.rpli_cwa:
                settingsStore.putValue("rpli_cwa", Integer.valueOf(value == 0 ? PremiumCalculator.DEFAULT_CWA_RATE : value));
                break;
            case R.id.rpli_ea:
                settingsStore.putValue("rpli_ea", Integer.valueOf(value == 0 ? PremiumCalculator.DEFAULT_EA_RATE : value));
                break;
            case R.id.rpli_wla:
                settingsStore.putValue("rpli_wla", Integer.valueOf(value == 0 ? PremiumCalculator.DEFAULT_WLA_RATE : value));
                break;
            case R.id.rpli_gy:
                settingsStore.putValue("rpli_gy", Integer.valueOf(value == 0 ? PremiumCalculator.DEFAULT_GY_RATE : value));
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_settings);

        // Must exist before the delayed setupFields runs, since setupFields reads and writes
        // through it.
        settingsStore = new PrefsStore(this, "insurance_settings");

        final MaterialToolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        //noinspection ConstantConditions
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Fields are filled and wired 500 ms later on this thread's Looper; until then they are
        // not filled and edits are not saved.
        new Handler().postDelayed(this::setupFields, 500);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up button closes this screen; settings are already saved as they are
        // typed.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
