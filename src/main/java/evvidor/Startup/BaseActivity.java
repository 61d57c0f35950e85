/*
 * Base for the app's themed activities: on creation it applies the theme named under the "theme"
 * key of the default shared preferences and creates a CalculatorHelper that subclasses reach as
 * logger.
 */
package evvidor.Startup;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import app.ui.CalculatorHelper;

import info.evvidor.R;

@SuppressLint("Registered")
public abstract class BaseActivity extends AppCompatActivity {
    protected CalculatorHelper logger;

    /**
     * Maps the stored name to a style; a missing key reads as "postinfo", which, like any unknown
     * name, falls to NewTheme.
     */
    private int getThemeResource() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        int theme;
        switch (preferences.getString("theme", "postinfo")) {
            case "carbon":
                theme = R.style.Carbon;
                break;
            case "coffee":
                theme = R.style.Coffee;
                break;
            case "fig":
                theme = R.style.Fig;
                break;
            case "indigo":
                theme = R.style.Indigo;
                break;
            case "slate":
                theme = R.style.Slate;
                break;
            case "teal":
                theme = R.style.Teal;
                break;
            case "pitch_black":
                theme = R.style.Pitch_Black;
                break;
            default:
                theme = R.style.NewTheme;
                break;
        }
        return theme;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here, before subclasses call setContentView after super.onCreate, so the views they
        // inflate pick up the chosen style.
        setTheme(getThemeResource());
        logger = new CalculatorHelper(this);
    }
}
