/*
 * Shows the settings screen from an XML resource, tints two of its icons, and adds bottom padding
 * to the list that holds the preferences. Changing the theme setting writes the new value at once
 * and then restarts the whole app, so the theme takes effect from a fresh launch. The context
 * field is set in onCreatePreferences, which the library runs during onCreate, before onCreateView
 * uses it to pad the list and set up the preferences.
 */
package evvidor.Home;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.DisplayUtils;

import info.evvidor.R;

/**
 * AppPreferencesFragment class
 */

public final class AppPreferencesFragment extends PreferenceFragmentCompat {

    private View rootView;
    private Context context;

    /**
     * Searches the view tree depth first for a RecyclerView; within one group it stops at the
     * first RecyclerView child, but subtrees of earlier siblings are still searched, so a
     * RecyclerView inside one of those is padded too.
     */
    private void applyBottomPadding(final View v) {
        if (!(v instanceof ViewGroup))
            return;

        ViewGroup group = (ViewGroup) v;

        final int length = group.getChildCount();

        for (int i = 0; i < length; i++) {
            View child = group.getChildAt(i);
            if (child instanceof RecyclerView) {
                final RecyclerView rv = (RecyclerView) child;

                // waiting for layout process
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    // Loops, logging each pass, until the list reports it is no longer in a layout
                    // pass, then posts the padding change to the UI thread.
                    while (rv.isInLayout())
                        Log.e("isInLayout", "waiting");
                }

                ((AppCompatActivity) context).runOnUiThread(() -> rv.setPadding(0, 0, 0, (int) DisplayUtils.dpToPx(getResources(), 100f)));

                break;
            } else
                applyBottomPadding(child);
        }

    }

    /**
     * makeRestartActivityTask builds an intent that clears the task and starts the launch
     * activity; exiting the process afterwards makes the app start fresh. If the package has no
     * launch intent, nothing happens.
     */
    private void restartApp() {
        Intent i = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (i != null) {
            context.startActivity(Intent.makeRestartActivityTask(i.getComponent()));
            Runtime.getRuntime().exit(0);
        }
    }

    private void setupPreferences() {
        Preference pickerPref = (ListPreference) findPreference("use_chrome");
        {
            // mutate gives this preference its own drawable state, so the colour filter does not
            // change other users of the same icon; SRC_IN keeps the icon's shape and replaces its
            // colour.
            Drawable drawable = (pickerPref != null) ? pickerPref.getIcon().mutate() : null;
            if (drawable != null) {
                drawable.setColorFilter(ContextCompat.getColor(context, R.color.purple), android.graphics.PorterDuff.Mode.SRC_IN);
                pickerPref.setIcon(drawable);
            }
        }

        pickerPref = (ListPreference) findPreference("pincode_dictionary");
        {
            Drawable drawable = (pickerPref != null) ? pickerPref.getIcon().mutate() : null;
            if (drawable != null) {
                drawable.setColorFilter(ContextCompat.getColor(context, R.color.blue), android.graphics.PorterDuff.Mode.SRC_IN);
                pickerPref.setIcon(drawable);
            }
        }

        pickerPref = (ListPreference) findPreference("theme");
        if (pickerPref != null) {
            pickerPref.setOnPreferenceChangeListener((preference, newValue) -> {
                // Returning false stops the library from saving the value itself, so it is
                // committed here synchronously under the preference's own key.
                preference.getSharedPreferences().edit().putString(preference.getKey(), newValue.toString()).commit();
                // The edit is written before the restart, which waits 100 ms so the listener
                // returns before the process exits.
                new Handler().postDelayed(this::restartApp, 100);
                return false;
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView != null) {
            applyBottomPadding(rootView);
        }
        setupPreferences();
        return rootView;
    }

    @Override
    public void setDivider(final Drawable divider) {
        // An alpha of 0 makes every divider fully transparent.
        divider.setAlpha(0);
        super.setDivider(divider);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        context = getContext();

        setPreferencesFromResource(R.xml.app_preferences, rootKey);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }
}
