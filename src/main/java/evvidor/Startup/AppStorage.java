/*
 * Builds the app's folder tree on external storage and does startup housekeeping there. The
 * constructor creates the root folder and its Logs, Premium and Screenshot subfolders, copies the
 * insurance calculators' static rates into a settings store on a first run or version change, and
 * then removes log files older than 48 hours. The folder paths are static and fixed when the class
 * loads, so other code can read them without an instance.
 */
package evvidor.Startup;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import app.ui.PrefsStore;

import evvidor.Calculators.Insurance.Calculator.PliBenefitCalculator;
import evvidor.Calculators.Insurance.Calculator.PremiumCalculator;

import java.io.File;
import java.util.Calendar;

public final class AppStorage {

    private static final String externalStorageDir = Environment.getExternalStorageDirectory().toString();
    private static final String appDir = externalStorageDir + "/Postinfo";
    public static final String logsDir = appDir + "/Logs";
    public static final String premiumDir = appDir + "/Premium";
    public static final String screenshotDir = appDir + "/Screenshot";

    /**
     * Directories are made before old logs are scanned, so the Logs folder exists by the time it
     * is listed.
     */
    AppStorage(Context context, boolean firstRunOrUpdated) {
        ensureDirectories(context, firstRunOrUpdated);
        deleteOldLogs();
    }

    private void deleteOldLogs() {
        // listFiles gives null when the folder is missing or unreadable, and the check below
        // treats that as nothing to delete.
        File[] fileList = new File(logsDir.concat(File.separator)).listFiles();
        if (fileList != null) {
            for (File f : fileList) {
                //delete after 48 hrs
                if (Calendar.getInstance().getTimeInMillis() - f.lastModified() > 2 * 24 * 3600 * 1000) {
                    // The limit is 2*24*3600*1000 = 172,800,000 ms, small enough for int
                    // arithmetic; a file last changed 49 hours ago is removed, one changed 47
                    // hours ago is kept.
                    f.delete();
                }
            }
        }
    }

    /**
     * Copies the current static rates of PliBenefitCalculator and PremiumCalculator into the
     * insurance_settings store, one key per rate, with pli_ and rpli_ prefixes telling the two
     * sources apart.
     */
    private void writeInsuranceSettings(Context context) {
        Log.e("App_Configuration", "Write_Data_Configuration");
        PrefsStore store = new PrefsStore(context, "insurance_settings");
        store.putValue("pli_gst_rate_new", PliBenefitCalculator.gstRateNew);
        store.putValue("pli_gst_rate_old", PliBenefitCalculator.gstRateOld);
        store.putValue("rpli_extra_premium_rate", PremiumCalculator.extraPremiumRate);
        store.putValue("pli_aea", PliBenefitCalculator.aeaRate);
        store.putValue("pli_cwa", PliBenefitCalculator.cwaRate);
        store.putValue("pli_ea", PliBenefitCalculator.eaRate);
        store.putValue("pli_wla", PliBenefitCalculator.wlaRate);
        store.putValue("pli_ys", PliBenefitCalculator.ysRate);
        store.putValue("rpli_aea", PremiumCalculator.aeaRate);
        store.putValue("rpli_cwa", PremiumCalculator.cwaRate);
        store.putValue("rpli_ea", PremiumCalculator.eaRate);
        store.putValue("rpli_wla", PremiumCalculator.wlaRate);
        store.putValue("rpli_gy", PremiumCalculator.gyRate);
    }

    private void ensureDirectories(Context context, boolean firstRunOrUpdated) {
        File filePath = new File(appDir);
        // mkdir creates only the last path element, so the root must exist before the three
        // subfolders below can be created.
        if (!filePath.exists()) {
            filePath.mkdir();
        }

        filePath = new File(logsDir);
        if (!filePath.exists()) {
            filePath.mkdir();
        }

        filePath = new File(premiumDir);
        if (!filePath.exists()) {
            filePath.mkdir();
        }

        filePath = new File(screenshotDir);
        if (!filePath.exists()) {
            filePath.mkdir();
        }

        // Rates are written only on a first run or version change, so later launches leave the
        // stored values alone.
        if (firstRunOrUpdated) {
            writeInsuranceSettings(context);
        }
    }
}
