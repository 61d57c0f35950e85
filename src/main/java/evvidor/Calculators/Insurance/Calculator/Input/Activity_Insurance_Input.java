package evvidor.Calculators.Insurance.Calculator.Input;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import evvidor.Calculators.Insurance.Calculator.Activity_Insurance_Settings;
import evvidor.Startup.Activity_Features;
import evvidor.Startup.BaseActivity;

import info.evvidor.R;

/**
 * Premium calculator input: a PLI page and an RPLI page in tabs. The menu opens the rate settings,
 * whose return is handed to the RPLI page so its extra-premium text follows the stored rate; the
 * floating button opens the help page of the shown scheme.
 */
public final class Activity_Insurance_Input extends BaseActivity {
    private static final int SETTINGS_REQUEST = 1;
    private InputPagerAdapter pagerAdapter;
    private ViewPager2 viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_input);
        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);

        pagerAdapter = new InputPagerAdapter(this);
        viewPager = findViewById(R.id.view_pager);
        // Both pages stay alive, so each keeps its inputs and the RPLI page can take the settings
        // result while PLI is shown.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(pagerAdapter);
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        new TabLayoutMediator(tabLayout, viewPager, (tab, position) ->
                tab.setText(position == 0 ? R.string.postal_life_insurance : R.string.rural_postal_life_insurance)).attach();

        ExtendedFloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(view -> {
            // Help pages: 50 for PLI, 51 for RPLI.
            Intent intent = new Intent(this, Activity_Features.class);
            Bundle bundle = new Bundle();
            bundle.putInt("feature_id", viewPager.getCurrentItem() == 0 ? 50 : 51);
            intent.putExtras(bundle);
            startActivity(intent);
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_insurance_input, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else if (item.getItemId() == R.id.insurance_settings) {
            startActivityForResult(new Intent(this, Activity_Insurance_Settings.class), SETTINGS_REQUEST);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SETTINGS_REQUEST) {
            pagerAdapter.getFragment(1).onActivityResult(requestCode, resultCode, data);
        }
    }
}
