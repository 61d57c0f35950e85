/*
 * Hosts the savings calculators as eight tabs in a ViewPager, with the toolbar subtitle showing
 * the date the interest rates took effect. The tab adapter records the shown page in a static
 * field. The floating button reads that field to open Activity_Features with a feature id chosen
 * for that tab. The button appears two and a half seconds after the screen is built, and the home
 * button closes the activity.
 */
package evvidor.Calculators.Savings;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import evvidor.Startup.Activity_Features;
import evvidor.Startup.BaseActivity;

import info.evvidor.R;

public final class Savings_Input_Activity extends BaseActivity {
    /**
     * Overwritten from a string resource in onCreate and holds this initial text until then; being
     * static, it keeps the last value across instances.
     */
    public static String interestRateDate = "31-03-2020";
    private static class TabsAdapter extends FragmentPagerAdapter {

        /**
         * Static, so it outlives the activity. A new screen starts with the last recorded tab
         * until setPrimaryItem() runs again.
         */
        static int currentPosition = 0;

        private String[] titles;

        /**
         * All eight fragments are built up front. FragmentPagerAdapter calls getItem only for
         * pages it cannot find already attached under its own tag, so after a recreation the
         * restored fragments, not these, may be the ones shown.
         */
        private Fragment[] fragments = new Fragment[8];

        TabsAdapter(Context context, FragmentManager manager) {
            // Only the visible fragment is moved to resumed; the others stay started.
            super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            fragments[0] = new SsaCalculatorFragment();
            fragments[1] = new RdCalculatorFragment();
            fragments[2] = new TermDepositFragment();
            fragments[3] = new MisFragment();
            fragments[4] = new SeniorCitizenSavingsFragment();
            fragments[5] = new PpfCalculatorFragment();
            fragments[6] = new NscKvpFragment();
            fragments[7] = new RecurringDepositFragment();
            // The savings_tabs array needs at least eight titles, because getPageTitle indexes it
            // by position.
            titles = context.getResources().getStringArray(R.array.savings_tabs);
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Records the tab that was just set, which showFeatures reads for the FAB.
            super.setPrimaryItem(container, position, object);
            currentPosition = position;
        }
    }

    /**
     * Tab 0 maps to 30 and tabs 1 to 7 map to 31 to 37, so the id is 30 plus the tab index. For
     * example, index 3 sends 33. Any other value also falls to 30.
     */
    private void showFeatures() {
        int tabPosition = TabsAdapter.currentPosition;
        int feature_id;
        switch (tabPosition) {
            case 1:
                feature_id = 31;
                break;
            case 2:
                feature_id = 32;
                break;
            case 3:
                feature_id = 33;
                break;
            case 4:
                feature_id = 34;
                break;
            case 5:
                feature_id = 35;
                break;
            case 6:
                feature_id = 36;
                break;
            case 7:
                feature_id = 37;
                break;
            default:
                feature_id = 30;
        }

        Intent intent = new Intent(this, Activity_Features.class);
        Bundle bundle = new Bundle();
        bundle.putInt("feature_id", feature_id);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_savings_calculator);
        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        interestRateDate = getResources().getString(R.string.interest_rate_dated);
        // The subtitle is the effective_from string formatted with the date.
        toolbar.setSubtitle(getResources().getString(R.string.effective_from, interestRateDate));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        TabsAdapter tabsAdapter = new TabsAdapter(this, getSupportFragmentManager());
        ViewPager viewPager = findViewById(R.id.view_pager);
        // A limit of eight keeps every other tab's page alive rather than destroying it when the
        // user switches tabs.
        viewPager.setOffscreenPageLimit(tabsAdapter.getCount());
        viewPager.setAdapter(tabsAdapter);
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);
        FloatingActionButton fab = findViewById(R.id.fab);
        // The button acts on the static tab position, which is the last page setPrimaryItem
        // recorded.
        fab.setOnClickListener(view -> showFeatures());
        // Posted on the button, so it runs on the UI thread after the delay.
        fab.postDelayed(fab::show, 2500L);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else
            return super.onOptionsItemSelected(menuItem);
    }
}
