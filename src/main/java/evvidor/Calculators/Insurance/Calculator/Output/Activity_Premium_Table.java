/*
 * Shows insurance premium or benefit tables on four tabbed pages (monthly, quarterly, half-yearly
 * and yearly) for the policy described by the launching intent's extras. onCreate reads the
 * extras, submits loadRows to TaskExecutor, restores the stored table style, builds the four
 * PliResultFragment pages, and posts setupViews half a second later. Rows are cached in newRows
 * and renewalRows, and newPolicy decides which list is rendered and exported. The WebContentView
 * callbacks cover the rest: reload waits on rowsTask and then renders, clear toggles full screen,
 * and loadContent saves a screenshot. The screenshot and the PDF (returned through onPdfReady)
 * both leave through shareFile.
 */
package evvidor.Calculators.Insurance.Calculator.Output;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.PopupMenu;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;

import app.concurrent.TaskExecutor;
import app.ui.CalculatorHelper;
import app.ui.PrefsStore;
import evvidor.Calculators.Insurance.Calculator.PliBenefitCalculator;
import evvidor.Calculators.Insurance.Calculator.PremiumCalculator;
import evvidor.Startup.AppStorage;
import evvidor.Startup.BaseActivity;
import info.evvidor.R;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

public final class Activity_Premium_Table extends BaseActivity
        implements PopupMenu.OnMenuItemClickListener, View.OnClickListener,
        MaterialButtonToggleGroup.OnButtonCheckedListener, WebContentView,
        AdapterView.OnItemClickListener, InsurancePdfGenerator.OnPdfReadyListener {
    private static final String LOG_TAG = Activity_Premium_Table.class.getSimpleName();

    private ResultPagerAdapter pagerAdapter;
    /**
     * Holds the four pages in tab order, so index i is the fragment created with setResultType(i)
     * and titled by the i-th pager title.
     */
    private List<PliResultFragment> tables = new ArrayList<>();

    /**
     * True selects PliBenefitCalculator and the "PLI" file prefix; false selects PremiumCalculator
     * and "RPLI".
     */
    private boolean pli = true;
    /**
     * Set from the policy-type dropdown, where position 0 means true; it selects which cached row
     * list loadRows fills and which list is rendered and exported.
     */
    private boolean newPolicy = true;
    /**
     * sumAssured, age and spouseAge come from intent extras and are 0 when an extra is absent;
     * they feed the calculators and the output file names.
     */
    private int sumAssured;
    private int age;
    private int spouseAge;
    private boolean standard = true;

    /**
     * Future of the most recent loadRows submission; reload and onItemClick block on it before
     * rendering.
     */
    private Future rowsTask;
    /**
     * newRows is filled by the task started in onCreate, because newPolicy starts true;
     * renewalRows stays null until the second dropdown item is first chosen.
     */
    private List<PolicyRow> newRows;
    private List<PolicyRow> renewalRows;

    /**
     * Tracks the state that clear toggles.
     */
    private boolean fullScreen = false;

    private ActionBar actionBarDrawer;
    private MaterialToolbar toolbar;
    private BottomAppBar bottomAppBar;
    private DrawerLayout drawerLayout;
    private CoordinatorLayout coordinatorLayout;

    private View decorView;

    private ProgressBar progressBar;

    private CalculatorHelper errorReporter;

    private PrefsStore settings;
    private Resources resources;

    /**
     * Hold CSS values that are persisted in settings: tableLayout is "auto" or "fixed", fontSize
     * is "12px", "14px" or "16px", and fontStyle is "normal" or "bold".
     */
    private String tableLayout, fontSize, fontStyle;

    /**
     * Calls the hidden setOptionalIconsVisible method by reflection, so the popup shows its item
     * icons; this runs only when the menu's class is named MenuBuilder, and a failure is only
     * logged, leaving the menu without icons.
     */
    private void showOptionalIcons(Menu menu) {
        if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
            try {
                Method m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", Boolean.TYPE);

                m.setAccessible(true);
                m.invoke(menu, true);
            } catch (Exception e) {
                Log.e(
                        Activity_Premium_Table.class.getSimpleName(),
                        "onMenuOpened...unable to set icons for overflow menu",
                        e);
            }
        }
    }

    private void shareFile(File file, String subject) {
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);

        intent.setType(subject.equals("IMAGE") ? "image/*" : "application/pdf");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
        ArrayList<Uri> uris = new ArrayList<>();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uris.add(FileProvider.getUriForFile(this,
                                    "info.evvidor.provider",
                                    file));
        } else {
            uris.add(Uri.fromFile(file));
        }
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // Without this flag, the receiving app could not open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        startActivity(Intent.createChooser(
                intent,
                resources.getString(R.string.send_file_type_using, subject)));
    }

    /**
     * The orientation menu's clicks go to onMenuItemClick, which builds the PDF.
     */
    private void showPdfMenu(View v) {
        PopupMenu pdfOrMenu = new PopupMenu(this, v, Gravity.CENTER);
        Menu menu = pdfOrMenu.getMenu();

        pdfOrMenu.getMenuInflater().inflate(R.menu.menu_pdf_orientation, menu);
        pdfOrMenu.setOnMenuItemClickListener(this);
        pdfOrMenu.show();

        showOptionalIcons(menu);
    }

    /**
     * Re-renders every page with the current style values and the row list for the current mode,
     * then hides the progress bar.
     */
    private void refreshTables() {
        for (PliResultFragment table : tables) {
            table.renderResults(newPolicy,
                    standard,
                    tableLayout,
                    fontSize,
                    fontStyle,
                    "''",
                    newPolicy ? newRows : renewalRows);
        }

        progressBar.setVisibility(View.GONE);
    }

    /**
     * Refills only the list for the value newPolicy has when the task runs; each call replaces
     * that list with a new one.
     */
    private synchronized void loadRows() {
        if (newPolicy) {
            newRows = new ArrayList<>();
            newRows.addAll(
                    pli ? PliBenefitCalculator.calculateBenefits(this, sumAssured, age, spouseAge, newPolicy) :
                    PremiumCalculator.buildPremiumReport(this, sumAssured, age, newPolicy, standard));
        } else {
            renewalRows = new ArrayList<>();
            renewalRows.addAll(
                    pli ? PliBenefitCalculator.calculateBenefits(this, sumAssured, age, spouseAge, newPolicy) :
                    PremiumCalculator.buildPremiumReport(this, sumAssured, age, newPolicy, standard));
        }
    }

    /**
     * The toggle groups are checked to match the stored preferences before listeners are attached,
     * so this initial check does not call onButtonChecked or rewrite the settings. Any font size
     * other than 12px or 14px maps to large, and any table layout other than "auto" maps to fit
     * width.
     */
    private void setupViews() {
        MaterialButtonToggleGroup tableWidthGroup =
                findViewById(R.id.table_width_group);
        MaterialButtonToggleGroup fontSizeGroup =
                findViewById(R.id.font_size_group);
        MaterialButtonToggleGroup fontStyleGroup =
                findViewById(R.id.font_style_group);

        tableWidthGroup.check(tableLayout.equals("auto") ?
                R.id.full_width : R.id.fit_width);

        fontSizeGroup.check(fontSize.equals("12px") ?
                R.id.small : fontSize.equals("14px") ?
                R.id.medium : R.id.large);

        fontStyleGroup.check(fontStyle.equals("normal") ?
                R.id.normal : R.id.bold);

        tableWidthGroup.addOnButtonCheckedListener(this);
        fontSizeGroup.addOnButtonCheckedListener(this);
        fontStyleGroup.addOnButtonCheckedListener(this);

        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        drawerLayout = findViewById(R.id.drawerLayout);

        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this,
                                                                                 drawerLayout,
                                                                                 R.string.app_name,
                                                                                 R.string.app_name) {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);

                // Shift the content along with the sliding drawer
                coordinatorLayout.setTranslationX(drawerView.getWidth() * slideOffset);
            }
        };

        drawerLayout.addDrawerListener(drawerToggle);
        bottomAppBar = findViewById(R.id.bottomAppBar);
        bottomAppBar.setNavigationOnClickListener(v -> {
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawer(GravityCompat.START);
            } else {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });

        // The order must match onItemClick, where position 0 is the new policy and position 1 is
        // the premium after one year.
        List<String> titles = new ArrayList<String>() {{
            add(resources.getString(R.string.new_policy));
            add(resources.getString(R.string.premium_after_one_year));
        }};

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                                                          android.R.layout.simple_list_item_1,
                                                          titles);

        MaterialAutoCompleteTextView policyType = findViewById(R.id.policy_type);

        // The initial text matches newPolicy's starting value of true.
        policyType.setText(titles.get(0));
        policyType.setAdapter(adapter);
        policyType.setOnItemClickListener(this);

        AppCompatImageButton screenShot = findViewById(R.id.screen_shot);
        AppCompatImageButton savePdf = findViewById(R.id.save_pdf);

        screenShot.setOnClickListener(this);
        savePdf.setOnClickListener(this);
    }

    /**
     * Only the newly checked button acts. Each case pushes its value to every page, keeps it in a
     * field for later refreshTables calls, and persists it so the next launch restores it in
     * onCreate and setupViews.
     */
    @Override
    public void onButtonChecked(MaterialButtonToggleGroup materialButtonToggleGroup,
                  int checkedId, boolean isChecked) {
        if (isChecked) {
            switch (checkedId) {
                case R.id.fit_width:
                    for (PliResultFragment table : tables) {
                        table.setTableLayout("fixed");
                    }
                    tableLayout = "fixed"; // CSS value
                    settings.putValue("table_layout", tableLayout);
                    break;
                case R.id.full_width:
                    for (PliResultFragment table : tables) {
                        table.setTableLayout("auto");
                    }
                    tableLayout = "auto"; // CSS value
                    settings.putValue("table_layout", tableLayout);
                    break;
                case R.id.large:
                    for (PliResultFragment table : tables) {
                        table.setFontSize("16px");
                    }
                    fontSize = "16px"; // CSS value
                    settings.putValue("font_size", fontSize);
                    break;
                case R.id.medium:
                    for (PliResultFragment table : tables) {
                        table.setFontSize("14px");
                    }
                    fontSize = "14px"; // CSS value
                    settings.putValue("font_size", fontSize);
                    break;
                case R.id.small:
                    for (PliResultFragment table : tables) {
                        table.setFontSize("12px");
                    }
                    fontSize = "12px"; // CSS value
                    settings.putValue("font_size", fontSize);
                    break;
                case R.id.normal:
                    for (PliResultFragment table : tables) {
                        table.setFontStyle("normal");
                    }
                    fontStyle = "normal"; // CSS value
                    settings.putValue("font_style", fontStyle);
                    break;
                case R.id.bold:
                    for (PliResultFragment table : tables) {
                        table.setFontStyle("bold");
                    }
                    fontStyle = "bold"; // CSS value
                    settings.putValue("font_style", fontStyle);
                    break;
            }
        }
    }

    /**
     * The bar is hidden through runOnUiThread because PDF generation is started on a TaskExecutor
     * thread.
     */
    @Override
    public void onPdfReady(File pdfFile) {
        // Hide progressbar after PDF is ready
        runOnUiThread(
                () -> progressBar.setVisibility(View.GONE));

        shareFile(pdfFile, "PDF");
    }

    /**
     * Captures the given WebView 250 ms after the call and saves it as a JPEG. For example, a PLI,
     * standard, new policy with age 30, spouse age 0, sum 100000 and title "Monthly" gives
     * screenshotDir/PLI_STD_NEW_30_0_100000_Monthly.jpg. The saved file is then shared; on any
     * exception the error is shown and the progress bar is hidden.
     */
    @Override
    public void loadContent(String titleText, WebView webView) {
        new Handler().postDelayed(() -> {
            try {
                String imageFileName = AppStorage.screenshotDir.concat(File.separator) +
                        (pli ? "PLI" : "RPLI") + "_" +
                        (standard ? "STD" : "NON_STD") + "_" +
                        (newPolicy ? "NEW" : "RENEWAL") + "_" +
                        age + "_" +
                        spouseAge + "_" +
                        sumAssured + "_" +
                        titleText + ".jpg";

                // Save captured Bitmap to a File
                Bitmap bitmap = CalculatorHelper.captureView(webView);
                File imageFile = CalculatorHelper.saveBitmap(bitmap, imageFileName);

                // The bitmap is no longer needed once it has been written to the file, so its
                // memory is released here.
                bitmap.recycle();

                // Lay out the WebView again after capturing it
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    // isInLayout exists only from API 18, hence the version guard; a layout is
                    // requested only when none is already in progress.
                    if (!webView.isInLayout()) {
                        webView.requestLayout();
                    }
                }

                // Hide progressbar after Image is ready
                progressBar.setVisibility(View.GONE);

                shareFile(imageFile, "IMAGE");
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(LOG_TAG, e.toString());
                errorReporter.showError(e.toString());

                // Hide progressbar on exception
                progressBar.setVisibility(View.GONE);
            }
        }, 250);
    }

    /**
     * Does nothing until the action bar exists. Entering full screen sets flags that hide the
     * status bar, then hides the action bar and bottom bar and makes the toolbar transparent.
     * Leaving it clears the flags, shows both bars and fades the toolbar from alpha 0 to 1 over
     * 350 ms.
     */
    @Override
    public void clear() {
        if (actionBarDrawer != null) {
            if (!fullScreen) {
                // Hide the status bar by setting flags on the underlying decor view
                decorView.setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                );

                fullScreen = true;

                new Handler().post(() -> {
                    actionBarDrawer.hide();
                    toolbar.setAlpha(0);
                    bottomAppBar.performHide();
                });
            } else {
                // Show system bars
                decorView.setSystemUiVisibility(0);

                fullScreen = false;

                bottomAppBar.performShow();
                actionBarDrawer.show();

                ObjectAnimator objectAnimator =
                        ObjectAnimator.ofFloat(toolbar, View.ALPHA, 0, 1);
                objectAnimator.setDuration(350);
                objectAnimator.start();
            }
        }
    }

    /**
     * Blocks the calling thread until the current row calculation finishes, so pages never render
     * before their rows exist; errors from waiting are logged and shown.
     */
    @Override
    public void reload() {
        try {
            // Wait to complete if calculation is running
            rowsTask.get();

            if (rowsTask.isDone()) {
                refreshTables();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LOG_TAG, e.toString());
            errorReporter.showError(e.toString());
        }
    }

    /**
     * finishAffinity also closes the activities below this one in the same task.
     */
    @Override
    public void onBackPressed() {
        // Finish all activities of this task on back press
        finishAffinity();
        super.onBackPressed();
    }

    /**
     * The screenshot button shows a toast and the progress bar, then asks the visible page to
     * notify its listener; loadContent is where the bar is hidden again. The PDF button opens the
     * orientation menu.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.screen_shot) {
            Toast toast = Toast.makeText(this,
                                         resources.getString(R.string.wait_n_sec, 3),
                                         Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();

            // Enable progressbar
            progressBar.setVisibility(View.VISIBLE);

            PliResultFragment table = pagerAdapter.getCurrentSection();
            table.notifyListener();
        } else if (v.getId() == R.id.save_pdf) {
            showPdfMenu(v);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfiguration) {
        super.onConfigurationChanged(newConfiguration);
    }

    /**
     * The extras must be read before the task is submitted, because loadRows reads sumAssured,
     * age, spouseAge, pli and standard.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_premium_table);

        errorReporter = new CalculatorHelper(this);
        resources = getResources();

        settings = new PrefsStore(this, "insurance_settings");

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBarDrawer = getSupportActionBar();

        actionBarDrawer.setDisplayHomeAsUpEnabled(true);
        actionBarDrawer.setDisplayShowHomeEnabled(true);

        decorView = getWindow().getDecorView();

        // Attach Progressbar
        progressBar = findViewById(R.id.progressBar);

        // Defaults when extras are missing: pli and standard are true; sum, age and spouse age are
        // 0.
        Intent intent = getIntent();

        if (intent != null) {
            pli = intent.getBooleanExtra("pli", true);
            MaterialToolbar titleBar = toolbar.findViewById(R.id.titleBar);
            titleBar.setSubtitle(pli ?
                    R.string.postal_life_insurance : R.string.rural_postal_life_insurance);

            sumAssured = intent.getIntExtra("sum", 0);
            age = intent.getIntExtra("age", 0);
            spouseAge = intent.getIntExtra("spouse", 0);
            standard = intent.getBooleanExtra("standard", true);

            rowsTask = TaskExecutor.submit(() -> {
                try {
                    loadRows();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(LOG_TAG, e.toString());
                    errorReporter.showError(e.toString());
                }
            });
        }

        // Stored style, falling back to "auto", "12px" and "normal".
        tableLayout = settings.getValue("table_layout", "auto").toString();

        fontSize = settings.getValue("font_size", "12px").toString();

        fontStyle = settings.getValue("font_style", "normal").toString();

        // Instantiate PliResultFrags for 4 pages
        PliResultFragment pliResultFrag1 = new PliResultFragment();
        pliResultFrag1.setListener(this);
        pliResultFrag1.setResultType(0);

        tables.add(pliResultFrag1);

        PliResultFragment pliResultFrag2 = new PliResultFragment();
        pliResultFrag2.setListener(this);
        pliResultFrag2.setResultType(1);

        tables.add(pliResultFrag2);

        PliResultFragment pliResultFrag3 = new PliResultFragment();
        pliResultFrag3.setListener(this);
        pliResultFrag3.setResultType(2);

        tables.add(pliResultFrag3);

        PliResultFragment pliResultFrag4 = new PliResultFragment();
        pliResultFrag4.setListener(this);
        pliResultFrag4.setResultType(3);

        tables.add(pliResultFrag4);


        List<String> pagerTitles = new ArrayList<String>() {{
            add(resources.getString(R.string.monthly));
            add(resources.getString(R.string.quarterly));
            add(resources.getString(R.string.half_yearly));
            add(resources.getString(R.string.yearly));
        }};

        pagerAdapter = new ResultPagerAdapter(
                getSupportFragmentManager(),
                pagerTitles,
                tables);

        ViewPager viewPager = findViewById(R.id.view_pager);
        // A limit equal to the page count keeps all four fragments alive, so style changes and
        // refreshTables reach every page and not only the visible one.
        viewPager.setOffscreenPageLimit(tables.size());
        viewPager.setAdapter(pagerAdapter);

        TabLayout tabLayout = findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);
        // Tabs exist only after setupWithViewPager has created one for each of the adapter's four
        // pages, so these indices depend on that call coming first.
        tabLayout.getTabAt(0).setIcon(R.drawable.ic_monthly);
        tabLayout.getTabAt(1).setIcon(R.drawable.ic_quarterly);
        tabLayout.getTabAt(2).setIcon(R.drawable.ic_half_yearly);
        tabLayout.getTabAt(3).setIcon(R.drawable.ic_yearly);

        // setupViews runs 500 ms later.
        new Handler().postDelayed(this::setupViews, 500);
    }

    /**
     * Clears any full-screen flags set by clear, so they do not remain when this screen goes away.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Show system bars while going out
        decorView.setSystemUiVisibility(0);
    }

    /**
     * Renewal rows are calculated only the first time the second item is chosen, and get() blocks
     * the UI thread until the calculation is done. Switching back to the new policy reuses the
     * cached newRows.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        newPolicy = (position == 0);
        if (!newPolicy && renewalRows == null) {
            // Load renewal policy values
            rowsTask = TaskExecutor.submit(() -> {
                try {
                    loadRows();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(LOG_TAG, e.toString());
                    errorReporter.showError(e.toString());
                }
            });

            try {
                rowsTask.get();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(LOG_TAG, e.toString());
                errorReporter.showError(e.toString());
            }
        }
        refreshTables();
    }

    /**
     * Generates the PDF on a TaskExecutor thread from the rows for the current mode. For example,
     * with the same inputs as the screenshot, the file is premiumDir/PLI_STD_NEW_30_0_100000.pdf.
     * The last generatePdf argument is true only when navItem1 is chosen. On success the bar is
     * hidden in onPdfReady; on failure it is hidden here.
     */
    @Override
    public synchronized boolean onMenuItemClick(final MenuItem item) {
        Toast toast = Toast.makeText(this,
                                     resources.getString(R.string.wait_n_sec, 10),
                                     Toast.LENGTH_SHORT);

        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();

        progressBar.setVisibility(View.VISIBLE);

        TaskExecutor.execute(() -> {
            try {
                String pdfFileName = AppStorage.premiumDir.concat(File.separator) +
                        (pli ? "PLI" : "RPLI") + "_" +
                        (standard ? "STD" : "NON_STD") + "_" +
                        (newPolicy ? "NEW" : "RENEWAL") + "_" +
                        age + "_" +
                        spouseAge + "_" +
                        sumAssured + ".pdf";

                InsurancePdfGenerator generator =
                        new InsurancePdfGenerator(this,
                                                  this,
                                                  pli,
                                                  newPolicy,
                                                  standard,
                                                  pdfFileName);

                generator.generatePdf(
                        newPolicy ? newRows : renewalRows,
                        item.getItemId() == R.id.navItem1);
            } catch (Exception e) {
                errorReporter.showError(e.toString());

                runOnUiThread(
                        () -> progressBar.setVisibility(View.GONE));
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up button closes only this activity, whereas back closes the whole task.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
