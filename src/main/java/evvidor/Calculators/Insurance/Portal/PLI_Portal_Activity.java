/*
 * Shows the insurance portal screen: a collapsing toolbar with a blurred overlay whose background
 * follows the slideshow fragment, above a four-item grid. The activity hosts SlideshowFragment and
 * gets its slide changes through onSlideChanged, which swaps the toolbar background.
 * PortalMenuAdapter fills the grid from parallel title and icon arrays and is also the click
 * listener for every cell. The first three cells open a web portal, either in a custom tab or in
 * BrowserActivity, and the fourth opens the premium input screen.
 */
package evvidor.Calculators.Insurance.Portal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceManager;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textview.MaterialTextView;

import eightbitlab.com.blurview.BlurView;
import eightbitlab.com.blurview.RenderScriptBlur;

import evvidor.Browser.BrowserActivity;
import evvidor.Browser.CustomTabLauncher;
import evvidor.Calculators.Insurance.Calculator.Input.Activity_Insurance_Input;
import evvidor.Startup.BaseActivity;

import info.evvidor.R;

public final class PLI_Portal_Activity extends BaseActivity implements SlideshowFragment.SlideListener {

    private CollapsingToolbarLayout toolbarLayout;

    /**
     * Called by the fragment's auto-advance runnable with the raw resource id of the slide now
     * shown; manual swipes do not call it. toolbarLayout is set in onCreate before the fragment is
     * added, so it is assigned by the time this runs.
     */
    @Override
    public void onSlideChanged(final Integer resId) {
        toolbarLayout.setBackgroundResource(resId);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pli_portal);

        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.getClass();
        actionBar.setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbarLayout = findViewById(R.id.collapsingToolbar);

        // onCreate runs on the UI thread, so this block runs at once. It needs toolbarLayout,
        // which is why it comes after the lookup above, and it blurs a copy of the collapsing
        // toolbar with radius 15.
        runOnUiThread(() -> {
            BlurView blurView = findViewById(R.id.blur_view);
            blurView.setupWith(this.toolbarLayout).setBlurAlgorithm(new RenderScriptBlur(this)).setBlurRadius(15f).setHasFixedTransformationMatrix(true);
        });

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Replaces rather than adds, under the tag slide_fragment, so the content frame holds one
        // slideshow fragment.
        transaction.replace(R.id.content_frame, new SlideshowFragment(), "slide_fragment");
        transaction.commit();

        GridView gridView = findViewById(R.id.gridView1);
        // The adapter gets this activity as its context, which it later uses to start the browser
        // and calculator activities.
        gridView.setAdapter(new PortalMenuAdapter(this));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * titles and iconIds are parallel arrays indexed by grid position. getPortalUrl, getView and
     * onClick all use the same order: 0 agent login, 1 customer login, 2 buy policy, 3 premium
     * calculator.
     */
    public static final class PortalMenuAdapter extends BaseAdapter implements View.OnClickListener {

        private Context context;
        private LayoutInflater inflater;
        private CustomTabLauncher chromeLauncher;
        private boolean useChrome;

        PortalMenuAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(this.context);
            chromeLauncher = CustomTabLauncher.getInstance(this.context);
            // Read once here, so a change to the preference only takes effect when a new adapter
            // is built. The value is stored as a string, and Boolean.parseBoolean gives true only
            // for "true" in any letter case; anything else, including the default, gives false.
            useChrome = Boolean.parseBoolean(PreferenceManager.getDefaultSharedPreferences(this.context).getString("use_chrome", "false"));
            titles = new String[]{this.context.getString(R.string.agent_login), this.context.getString(R.string.customer_login),
                    this.context.getString(R.string.buy_policy), this.context.getString(R.string.premium_calculator)};
        }

        private int[] iconIds = new int[]{R.drawable.ic_pli_agent, R.drawable.ic_customer, R.drawable.ic_buy_pli, R.drawable.ic_pli};

        private String[] titles;

        /**
         * Positions 0 and 1 map to the two login pages, and every other position, in practice 2,
         * falls to the default page. Position 3 never reaches here because onClick handles it
         * separately.
         */
        private String getPortalUrl(int position) {
            switch (position) {
                case 0:
                    return "https://pliagent.evvidor.gov.in/AgentPortal/mLogin.jsp";
                case 1:
                    return "https://pli.evvidor.gov.in/CustomerPortal/mLogin.action";
                default:
                    return "https://pli.evvidor.gov.in/CustomerPortal/mHome.jsp";
            }
        }

        @Override
        public int getCount() {
            // The count comes from titles, so iconIds needs at least as many entries or getView
            // fails at the extra positions.
            return titles.length;
        }

        @Override
        public String getItem(int position) {
            return titles[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint({"InflateParams", "ViewHolder"})
        @Override
        public View getView(int position, View view, ViewGroup parent) {

            // A recycled cell is reused as it is; a new one is inflated with no parent, which the
            // InflateParams suppression covers.
            if (view == null)
                view = inflater.inflate(R.layout.item_pli_portal, null);

            AppCompatImageView imageView = view.findViewById(R.id.icon);
            MaterialTextView textView = view.findViewById(R.id.title);

            imageView.setImageResource(iconIds[position]);
            textView.setText(titles[position]);

            // One listener serves every cell, so the position is stored on the cell for onClick to
            // tell which item was tapped.
            view.setTag(position);
            view.setOnClickListener(this);

            return view;
        }

        @Override
        public void onClick(View view) {
            Intent intent;
            Context activityContext;

            // Unboxes the Integer set in getView; a view without that tag would fail here.
            int position = (int) view.getTag();

            switch (position) {
                case 0:
                case 1:
                case 2: {
                    // A custom tab is used only when the preference is on and the launcher reports
                    // it can open one. It starts on its own, so the method returns early.
                    // Otherwise the URL and the item title go to BrowserActivity as the url and
                    // title extras, and break skips the case 3 block.
                    if (useChrome && chromeLauncher.isChromeAvailable()) {
                        chromeLauncher.launchUrl(this.context, this.getPortalUrl(position));
                        return;
                    } else {
                        intent = new Intent(this.context, BrowserActivity.class);
                        intent.putExtra("url", this.getPortalUrl(position));
                        intent.putExtra("title", this.titles[position]);
                        activityContext = context;
                        break;
                    }

                }
                case 3: {
                    // Position 3 opens the premium input screen with no extras.
                    intent = new Intent(this.context, Activity_Insurance_Input.class);
                    activityContext = context;
                    break;
                }
                default:
                    // Leaves intent unassigned, so it has to return before startActivity.
                    return;
            }

            activityContext.startActivity(intent);
        }
    }
}
