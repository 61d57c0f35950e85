/*
 * Shows a customer care screen from an XML resource and pads the bottom of its preference list.
 * Tapping the pli_customer_care preference opens a dialog listing circles, and picking one calls
 * the matching helpline number. The context field is set in onCreatePreferences, which runs during
 * onCreate, before onCreateView attaches the click handler that uses it.
 */
package evvidor.Home;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.DisplayUtils;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import info.evvidor.R;

/**
 * CustomerCareFragment class
 */
public final class CustomerCareFragment extends PreferenceFragmentCompat {

    private View rootView;
    private Context context;

    /**
     * Searches depth first, stopping at the first RecyclerView among a group's direct children,
     * and posts 100 dp of bottom padding to the UI thread once any running layout pass ends.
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
                    while (rv.isInLayout())
                        Log.e("isInLayout", "waiting");
                }

                ((AppCompatActivity) context).runOnUiThread(() -> rv.setPadding(0, 0, 0, (int) DisplayUtils.dpToPx(getResources(), 100f)));

                break;
            } else
                applyBottomPadding(child);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView != null) {
            applyBottomPadding(rootView);
        }
        Preference customerCarePref = findPreference("pli_customer_care");
        if (customerCarePref != null) {
            customerCarePref.setOnPreferenceClickListener(preference -> {
                new MaterialAlertDialogBuilder(context).setTitle(R.string.choose_circle)
                        .setItems(R.array.pli_helpline_circles, (dialog, which) -> {
                            // which is the index of the tapped circle and is used directly in the
                            // numbers array, so pli_helpline_circles and pli_helpline_numbers must
                            // list the same circles in the same order.
                            Resources res = context.getResources();
                            String[] nums = res.getStringArray(R.array.pli_helpline_numbers);
                            // ACTION_CALL places the call directly, without showing a dialer. It
                            // needs the CALL_PHONE permission; without it the dialer opens with
                            // the number instead.
                            Intent callIntent = new Intent(ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)
                                    == PackageManager.PERMISSION_GRANTED ? Intent.ACTION_CALL : Intent.ACTION_DIAL);
                            // Uri.encode escapes characters such as spaces or # so the whole
                            // number stays in the tel: URI; for example "12 34" becomes "12%2034".
                            callIntent.setData(Uri.parse("tel:" + Uri.encode(nums[which])));
                            callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(callIntent);
                        }).setCancelable(true)
                        .setPositiveButton(R.string.cancel, (dialog, id) -> dialog.cancel()).show();
                // Returning true marks the click as handled.
                return true;
            });
        }
        return rootView;
    }

    @Override
    public void setDivider(final Drawable divider) {
        // Hides each divider by making it fully transparent.
        divider.setAlpha(0);
        super.setDivider(divider);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        context = getContext();

        setPreferencesFromResource(R.xml.customer_care_preferences, rootKey);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }
}
