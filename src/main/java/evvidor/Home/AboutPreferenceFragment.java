/*
 * Builds the About screen from the about_preference XML and then fills in each keyed entry's
 * title, summary and tinted icon, hooking click handlers onto the share and what's-new entries.
 * The library calls onCreatePreferences during onCreate, which stores the context and loads the
 * XML. onCreateView then lets the superclass build the list, populates the entries, and walks the
 * view tree to give the list a bottom padding. The hostContext field is shared by these steps and
 * must be set before populateAboutPreferences runs.
 */
package evvidor.Home;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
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
import evvidor.App.WhatsNewDialog;
import info.evvidor.R;

public final class AboutPreferenceFragment extends PreferenceFragmentCompat {
  private View aboutView;
  private Context hostContext;

  /**
   * Depth-first search of the view tree, where non-ViewGroup leaves end at once. The return after
   * the first RecyclerView stops only the current level's loop, so the calling level still goes on
   * to its remaining children.
   */
  private void applyRecyclerPadding(View view) {
    if (!(view instanceof ViewGroup)) {
      return;
    }
    ViewGroup viewGroup = (ViewGroup) view;
    int childCount = viewGroup.getChildCount();
    for (int i = 0; i < childCount; i++) {
      View childAt = viewGroup.getChildAt(i);
      if (!(childAt instanceof RecyclerView)) {
        applyRecyclerPadding(childAt);
      } else {
        final RecyclerView recyclerView = (RecyclerView) childAt;
        if (Build.VERSION.SDK_INT >= 18) {
          // Wait until the list has finished its current layout pass.
          while (recyclerView.isInLayout()) {
            Log.e("isInLayout", "waiting");
          }
        }
        ((AppCompatActivity) this.hostContext).runOnUiThread(
            () -> recyclerView.setPadding(
                0,
                0,
                0,
                (int) DisplayUtils.dpToPx(getResources(), 100.0f)));
        return;
      }
    }
  }

  /**
   * Each entry is looked up by key and skipped when null, so a key absent from the XML leaves the
   * rest unaffected.
   */
  private void populateAboutPreferences() {
    Resources res = getResources();
    Preference preference = findPreference("version");
    if (preference != null) {
      preference.setTitle(res.getString(R.string.version));
      preference.setSummary("3.1");
    }
    Preference buildPref = findPreference("build");
    if (buildPref != null) {
      buildPref.setTitle(res.getString(R.string.build_no));
      buildPref.setSummary(String.valueOf(45));
      // mutate() gives this preference its own drawable state, so the tint does not spread to
      // other users of the same icon resource. SRC_IN keeps the icon's shape and alpha but paints
      // it in the given colour.
      Drawable drawableIcon = buildPref.getIcon().mutate();
      drawableIcon.setColorFilter(ContextCompat.getColor(hostContext, R.color.purple), PorterDuff.Mode.SRC_IN);
      buildPref.setIcon(drawableIcon);
    }
    Preference releasePref = findPreference("release");
    if (releasePref != null) {
      releasePref.setTitle(res.getString(R.string.released_on));
      releasePref.setSummary(res.getString(R.string.release_date));
      Drawable drawableIcon = releasePref.getIcon().mutate();
      drawableIcon.setColorFilter(ContextCompat.getColor(hostContext, R.color.green), PorterDuff.Mode.SRC_IN);
      releasePref.setIcon(drawableIcon);
    }
    Preference supportPref = findPreference("support");
    if (supportPref != null) {
      supportPref.setTitle(res.getString(R.string.supports));
      supportPref.setSummary(res.getString(R.string.supports2));
      Drawable drawableIcon = supportPref.getIcon().mutate();
      drawableIcon.setColorFilter(ContextCompat.getColor(hostContext, R.color.blue_green), PorterDuff.Mode.SRC_IN);
      supportPref.setIcon(drawableIcon);
    }
    Preference sharePref = findPreference("share");
    if (sharePref != null) {
      sharePref.setTitle(res.getString(R.string.share));
      sharePref.setSummary(res.getString(R.string.play_store_link));
      Drawable drawableIcon = sharePref.getIcon().mutate();
      drawableIcon.setColorFilter(
          DisplayUtils.resolveColor(hostContext, R.attr.colorPrimary),
          PorterDuff.Mode.SRC_IN);
      sharePref.setIcon(drawableIcon);
      // Returning true marks the click as handled.
      sharePref.setOnPreferenceClickListener(clickedPreference -> {
        shareApp();
        return true;
      });
    }
    Preference ratePref = findPreference("rate");
    if (ratePref != null) {
      ratePref.setTitle(res.getString(R.string.rate_us));
      ratePref.setSummary(res.getString(R.string.rate_write_review));
      Drawable drawableIcon = ratePref.getIcon().mutate();
      drawableIcon.setColorFilter(
          DisplayUtils.resolveColor(hostContext, R.attr.colorAccent),
          PorterDuff.Mode.SRC_IN);
      ratePref.setIcon(drawableIcon);
    }
    Preference whatsNewPref = findPreference("whats_new");
    if (whatsNewPref != null) {
      // The format argument fills the placeholder in whats_new_in_x with the same version string
      // shown in the version entry's summary.
      whatsNewPref.setTitle(res.getString(R.string.whats_new_in_x, "3.1"));
      whatsNewPref.setSummary(res.getString(R.string.features));
      Drawable drawableIcon = whatsNewPref.getIcon().mutate();
      drawableIcon.setColorFilter(ContextCompat.getColor(hostContext, R.color.purple_deep), PorterDuff.Mode.SRC_IN);
      whatsNewPref.setIcon(drawableIcon);
      whatsNewPref.setOnPreferenceClickListener(clickedPreference -> {
        try {
          // Handler() binds to the current thread's looper, which is the main thread for
          // preference clicks. The dialog opens 150 ms later in the child fragment manager under
          // the tag WhatsNew.
          new Handler().postDelayed(
              () -> new WhatsNewDialog().show(
                  getChildFragmentManager(),
                  "WhatsNew"),
              150);
        } catch (Exception e) {
          e.printStackTrace();
        }
        return true;
      });
    }
    Preference copyrightPref = findPreference("copyright");
    if (copyrightPref != null) {
      copyrightPref.setTitle(res.getString(R.string.copy_right));
      // The two strings are joined with a <br> and parsed as HTML, so they show as two lines in
      // the summary.
      copyrightPref.setSummary(
          Html.fromHtml(res.getString(R.string.copyright_head)
          .concat("<br>")
          .concat(res.getString(R.string.all_rights_reserved))));
    }
  }

  /**
   * Sends a plain-text share with a subject and a store listing for the info.evvidor package,
   * offered through a chooser. Any exception, such as no matching activity, is caught and ignored,
   * so the click then does nothing.
   */
  private void shareApp() {
    try {
      Intent sharingIntent = new Intent(Intent.ACTION_SEND);
      sharingIntent.setType("text/plain");
      sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Postinfo");
      sharingIntent.putExtra(Intent.EXTRA_TEXT,
          "Let me recommend you this awesome application\n\n".concat(
              "https://play.google.com/store/apps/details?id=")
              .concat("info.evvidor")
              .concat(""));
      startActivity(Intent.createChooser(sharingIntent, "Choose one"));
    } catch (Exception e) {
    }
  }
@Override
  public final void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    setHasOptionsMenu(true);
  }
  @Override
  public final void onCreatePreferences(Bundle bundle, String rootKey) {
    // Because this runs inside onCreate, before onCreateView, the populate and padding steps can
    // rely on hostContext being set.
    hostContext = getContext();
    setPreferencesFromResource(R.xml.about_preference, rootKey);
  }
  @Override
  public final void setDivider(Drawable divider) {
    // Setting alpha to 0 makes the dividers invisible, but the drawable is still handed to the
    // superclass.
    divider.setAlpha(0);
    super.setDivider(divider);
  }
  @Override
  public final View onCreateView(
      LayoutInflater inflater,
      ViewGroup container,
      Bundle savedInstanceState) {
    // The superclass builds the list from the preferences loaded earlier, so findPreference can
    // already return them.
    aboutView = super.onCreateView(inflater, container, savedInstanceState);
    populateAboutPreferences();
    if (aboutView != null) {
      applyRecyclerPadding(aboutView);
    }
    return aboutView;
  }
}
