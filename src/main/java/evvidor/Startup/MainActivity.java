/*
 * Hosts the app's main screen: a navigation drawer whose items swap fragments in one container or
 * open the app store activity. On creation it reads the Red_App preferences to show the license
 * screen on a first run, or a what's-new dialog when the stored version code differs from 45. It
 * then starts an update check on Lollipop and later and builds the views, which selects the home
 * item. The static isHome flag, set by each navigation choice, decides whether Back closes the
 * activity or returns to home. The drawer header greeting and avatar are refreshed on every
 * resume.
 */
package evvidor.Startup;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textview.MaterialTextView;

import evvidor.App.License;
import evvidor.App.UpdateManager;
import evvidor.App.WhatsNewDialog;
import evvidor.Home.Activity_App_Store;
import evvidor.Home.CustomerCareFragment;
import evvidor.Home.HomeFragment;
import evvidor.Home.AppPreferencesFragment;
import evvidor.Home.AboutHostFragment;
import evvidor.Home.PreferenceHostFragment;
import evvidor.Profile.AvatarAdapter;

import info.evvidor.R;

import java.util.Calendar;
import java.util.Objects;

public final class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {
    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Static, so it is shared by all instances and lasts as long as the process; it is set only in
     * onNavigationItemSelected.
     */
    private static boolean isHome = true;
    private NavigationView navigationView;
    private DrawerLayout drawerLayout;
    private CoordinatorLayout coordinatorLayout;
    private ActionBarDrawerToggle drawerToggle;

    private void setupViews() {
        setContentView(R.layout.activity_main);
        setSupportActionBar(findViewById(R.id.toolbar));
        coordinatorLayout = findViewById(R.id.coordinator_layout);
        drawerLayout = findViewById(R.id.drawer_layout);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.app_name, R.string.app_name) {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // Slides the main content along with the drawer: with a 300 px wide drawer half
                // open (offset 0.5), the content shifts 150 px to the right.
                coordinatorLayout.setTranslationX(drawerView.getWidth() * slideOffset);
            }
        };
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
        // requireNonNull fails at once if no action bar is set; the home button then toggles the
        // drawer through onOptionsItemSelected.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        navigationView = findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Selecting the home item here makes HomeFragment the first screen and sets isHome to
        // true.
        onNavigationItemSelected(navigationView.getMenu().findItem(R.id.navItem0));
    }

    private void showWhatsNewDialog() {
        try {
            // A Handler created without a Looper uses the calling thread's looper, the main thread
            // here, so the dialog is added there after 1000 ms; the try guards only the posting,
            // not the delayed work.
            Handler handler = new Handler();
            handler.postDelayed(() -> {
                WhatsNewDialog whatsNewDialog = new WhatsNewDialog();
                // Allowing state loss, as the activity may have saved its state in that second.
                getSupportFragmentManager().beginTransaction().add(whatsNewDialog, "WhatsNew").commitAllowingStateLoss();
            }, 1000);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void updateNavHeader() {
        //Navigation Header
        View navHeader = navigationView.getHeaderView(0);
        MaterialTextView greetings = navHeader.findViewById(R.id.greetings);
        Calendar calendar = Calendar.getInstance();
        // Greeting by hour of day: 0-11 morning, 12-15 afternoon, 16-23 evening; at 15:59 the hour
        // is 15, so afternoon, and at 16:00 it is evening.
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        if (hour < 12) {
            greetings.setText(R.string.good_morning);
        } else if (hour < 16) {
            greetings.setText(R.string.good_after_noon);
        } else {
            greetings.setText(R.string.good_evening);
        }
        ShapeableImageView avatar = navHeader.findViewById(R.id.avatar);
        SharedPreferences preferences = getSharedPreferences("Red_App", Context.MODE_PRIVATE);
        String avatarName = "avatar_" + preferences.getInt("avatar_id", 0);
        // getIdentifier gives 0 when no drawable has that name, for example for an avatar_id
        // beyond the available avatars, so avatar_0 is used instead.
        int resid = getResources().getIdentifier(avatarName, "drawable", getPackageName());
        if (resid == 0) {
            resid = R.drawable.avatar_0;
        }
        avatar.setImageDrawable(ContextCompat.getDrawable(this, resid));
        avatar.setOnClickListener(view -> {
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(view.getContext());
            View root = getLayoutInflater().inflate(R.layout.dialog_avatar, null);
            builder.setView(root);
            AlertDialog dialog = builder.create();
            dialog.show();
            GridView gridView1 = root.findViewById(R.id.gridView1);
            gridView1.setAdapter(new AvatarAdapter(view.getContext()));
            gridView1.setOnItemClickListener((adapterView, itemView, i, l) -> {
                // Each grid cell's tag must hold an Integer drawable id or the cast fails; the
                // saved avatar_id is the clicked position i, which the next resume turns back into
                // the name avatar_<i>.
                avatar.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), (int) itemView.getTag()));
                dialog.dismiss();
                preferences.edit().putInt("avatar_id", i).apply();
            });
        });
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        Fragment fragment = null;
        // Cleared first so every item except home marks the screen as not home; the app store
        // keeps whether the screen still shown is home.
        isHome = false;
        switch (item.getItemId()) {
            case R.id.navItem0:
                fragment = new HomeFragment();
                setTitle(R.string.home);
                isHome = true;
                break;
            case R.id.navItem01:
                // Leaves fragment null, so the method ends in the else branch and returns false,
                // which leaves the drawer's checked item unchanged.
                startActivity(new Intent(this, Activity_App_Store.class));
                isHome = getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof HomeFragment;
                drawerLayout.closeDrawer(GravityCompat.START, true);
                break;
            case R.id.navItem1:
                // Settings and customer care share PreferenceHostFragment and differ only in the
                // class name passed to setTag.
                fragment = new PreferenceHostFragment();
                ((PreferenceHostFragment) fragment).setTag(AppPreferencesFragment.class.getSimpleName());
                setTitle(R.string.settings);
                break;
            case R.id.navItem2:
                fragment = new PreferenceHostFragment();
                ((PreferenceHostFragment) fragment).setTag(CustomerCareFragment.class.getSimpleName());
                setTitle(R.string.customer_care);
                break;
            case R.id.navItem3:
                fragment = new AboutHostFragment();
                setTitle(R.string.about);
                break;
        }
        if (fragment != null) {
            drawerLayout.closeDrawer(GravityCompat.START, true);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.frame_container, fragment);
            ft.addToBackStack(null);
            // commitAllowingStateLoss lets the switch go through even after state has been saved,
            // at the cost of the change being lost if that state is restored.
            ft.commitAllowingStateLoss();
            navigationView.setCheckedItem(item);
            return true;
        } else {
            Log.e(TAG, "Error in creating fragment");
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 is the license screen started on a first run; once it returns, whatever
        // its result, the what's-new dialog follows.
        if (requestCode == 100) {
            Log.e(TAG, "License Shown");
            showWhatsNewDialog();
        }
    }

    @Override
    public void onBackPressed() {
        // Back from home closes the activity; from any other screen it hides the keyboard and
        // reselects the home item.
        if (isHome) {
            finish();
        } else {
            hideKeyboard();
            onNavigationItemSelected(navigationView.getMenu().findItem(R.id.navItem0));
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = getSharedPreferences("Red_App", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();

        // A missing version_code reads as 45, the value this code writes, so only a stored
        // different value counts as an update.
        int lastVersion = prefs.getInt("version_code", 45);
        if (prefs.getBoolean("first_run", true)) {
            //display App License
            Intent licenseIntent = new Intent(this, License.class);
            startActivityForResult(licenseIntent, 100);
            // first_run and version_code are saved together in one apply, so the next launch takes
            // neither branch.
            edit.putBoolean("first_run", false);
            edit.putInt("version_code", 45);
            edit.apply();
        } else if (lastVersion != 45) {
            //display Change Log
            prefs.edit().putInt("version_code", 45).apply();
            showWhatsNewDialog();
        }

        //check for updates
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Built only for its side effects, on API 21 and later.
            new UpdateManager(this);
        }

        //UI settings
        setupViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the drawer icon again once state has been restored, in case the drawer was
        // reopened from saved state.
        drawerToggle.syncState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateNavHeader();
    }

    public void hideKeyboard() {
        // With no focused view there is no window token to pass, so nothing is hidden.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
}
