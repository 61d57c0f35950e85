/*
 * Tests the premium result screen, which shows one WebView page per payment mode and fills each
 * through a JavaScript init call carrying an HTML table. A test seeds the rates, starts the screen
 * with the same extras the input pages use, finishes the pages' loads and then reads the last
 * script each page evaluated. It covers the PLI and RPLI tables, the renewal GST switch, display
 * choices kept for the next screen, a JPEG screenshot and PDFs in both orientations, each shared
 * through a chooser. seedRates and start are also used by the other test classes.
 */
package evvidor.Calculators.Insurance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.FileProvider;

import androidx.fragment.app.Fragment;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import app.concurrent.TaskExecutor;
import app.ui.PrefsStore;
import evvidor.Calculators.Insurance.Calculator.Output.Activity_Premium_Table;
import evvidor.Startup.AppStorage;
import info.evvidor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class PremiumTableTest {

    /** Stores the rates the figures below rest on, as the app does on its first run. */
    static void seedRates() {
        // GST and extra premium rates go in as floats and plan rates as ints; they are the
        // defaults the settings screen shows.
        PrefsStore store = new PrefsStore(RuntimeEnvironment.getApplication(), "insurance_settings");
        store.putValue("pli_gst_rate_new", 4.5f);
        store.putValue("pli_gst_rate_old", 2.25f);
        store.putValue("rpli_extra_premium_rate", 5f);
        String[] keys = {"pli_aea", "pli_cwa", "pli_ea", "pli_wla", "pli_ys", "rpli_aea", "rpli_cwa", "rpli_ea", "rpli_wla", "rpli_gy"};
        int[] rates = {48, 76, 52, 76, 52, 45, 60, 48, 60, 45};
        for (int i = 0; i < keys.length; i++) {
            store.putValue(keys[i], rates[i]);
        }
    }

    /** Starts the result screen the way the input pages do. */
    static Activity_Premium_Table start(boolean pli, int sum, int age, int spouse, boolean standard) {
        // Extra names and types must match what the screen reads: pli picks PLI over RPLI, spouse
        // 0 means no spouse.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_Premium_Table.class)
                .putExtra("pli", pli).putExtra("sum", sum).putExtra("age", age)
                .putExtra("spouse", spouse).putExtra("standard", standard);
        // setup() takes the activity through create, start and resume.
        Activity_Premium_Table activity = Robolectric.buildActivity(Activity_Premium_Table.class, intent).setup().get();
        // The pages load their HTML 500 ms after creation; the drawer is wired then too.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        return activity;
    }

    /** Finishes each page's load as the WebView would, and returns the four pages' views in page order. */
    static List<WebView> finishPages(Activity_Premium_Table activity) {
        List<WebView> pages = new ArrayList<>();
        // One fragment per payment mode, in the manager's order, which the tests take as page
        // order 0 monthly to 3 yearly.
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            WebView webView = page.requireView().findViewById(R.id.webView);
            // The shadow WebView never finishes a load by itself, so onPageFinished is called with
            // the URL it was last given.
            shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
            pages.add(webView);
        }
        // Runs the work that the finished loads posted, so each page's init call has been made on
        // return.
        shadowOf(Looper.getMainLooper()).idle();
        return pages;
    }

    /**
     * AppStorage's folders and FileProvider's roots are fixed once in the process, which here
     * outlives a test and its external storage folder.
     */
    static void useAppStorageRoot() {
        // FileProvider caches its path roots in a static map; clearing it makes them resolve again
        // against the storage folder set next.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // Points external storage at the folder two levels above logsDir, so the fixed AppStorage
        // folders fall inside it.
        ShadowEnvironment.setExternalStorageDirectory(new File(AppStorage.logsDir).getParentFile().getParentFile().toPath());
    }

    static void assertShared(Activity_Premium_Table activity, String type) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        // A share goes out as a chooser wrapping ACTION_SEND_MULTIPLE with the given MIME type and
        // exactly one file stream.
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        Intent send = started.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals(type, send.getType());
        assertEquals(1, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }

    private static String init(WebView page) {
        // The last script a page evaluated: the init call at first, then whatever display call
        // came after it.
        return shadowOf(page).getLastEvaluatedJavascript();
    }

    @Test
    public void pliPremiumsComeOnePlanARowWithJointLifeForASpouse() {
        seedRates();
        // The pages are done while every worker is still busy, before the rows are begun.
        CountDownLatch busy = new CountDownLatch(1);
        // Four tasks block on the latch and keep the executor's workers busy until the timer below
        // releases them after 200 ms.
        for (int i = 0; i < 4; i++) {
            TaskExecutor.execute(() -> {
                try {
                    busy.await();
                } catch (InterruptedException ignored) {
                }
            });
        }
        Activity_Premium_Table activity = start(true, 100000, 30, 28, true);
        MaterialToolbar titleBar = activity.findViewById(R.id.titleBar);
        assertEquals("Postal Life Insurance", titleBar.getSubtitle().toString());
        Thread ui = Thread.currentThread();
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                busy.countDown();
            }
        }, 200);
        // Ends a wait that would never end.
        AtomicBoolean hung = new AtomicBoolean();
        // Starting at 3 s and repeating every second, this interrupts the test thread so a wait
        // that never ends breaks out, and records that it did.
        timer.schedule(new TimerTask() {
            public void run() {
                hung.set(true);
                ui.interrupt();
            }
        }, 3000, 1000);
        List<WebView> pages = finishPages(activity);
        timer.cancel();
        // Clears any interrupt flag left behind, so it cannot reach later code on this thread.
        Thread.interrupted();
        // The timer never had to fire, so the pages finished without waiting on the busy workers.
        assertFalse(hung.get());

        String monthly = init(pages.get(0));
        int at = -1;
        for (String plan : new String[]{"Anticipated Endowment Assurance", "Convertible Whole Life Assurance",
                "Endowment Assurance", "Whole Life Assurance", "Joint Life Assurance"}) {
            // Each plan's bold title must come after the one before it, so joint life is the last
            // table.
            int next = monthly.indexOf("<b>" + plan + "</b>");
            assertTrue(plan, next > at);
            at = next;
        }
        // AEA 15 years: premium, rebate, GST, net premium, bonus, maturity amount
        assertTrue(monthly.contains("<td>750.00</td><td>5</td><td>33.53</td><td>₹779</td><td>72,000</td><td>172,000</td>"));
        // Joint life: holder, spouse and effective age
        assertTrue(monthly.contains("<td>30</td><td>28</td><td>29</td>"));
        // Yearly: twelve months' premium and rebate
        assertTrue(init(pages.get(3)).contains("<td>9,000.00</td><td>60</td>"));
    }

    @Test
    public void rpliPremiumsCarryTheExtraPremiumForNonStandardAgeProof() {
        seedRates();
        // No spouse and non-standard age proof.
        Activity_Premium_Table activity = start(false, 100000, 30, 0, false);
        MaterialToolbar titleBar = activity.findViewById(R.id.titleBar);
        assertEquals("Rural Postal Life Insurance", titleBar.getSubtitle().toString());
        String monthly = init(finishPages(activity).get(0));

        for (String plan : new String[]{"Anticipated Endowment Assurance", "Convertible Whole Life Assurance",
                "Endowment Assurance", "Whole Life Assurance", "Gram Priya"}) {
            assertTrue(plan, monthly.contains("<b>" + plan + "</b>"));
        }
        // RPLI has no joint life plan; Gram Priya takes the last place.
        assertFalse(monthly.contains("Joint Life"));
        assertTrue(monthly.contains("Non-Standard Age Proof"));
        // AEA 15 years: 680 and 5 % of 675 extra
        assertTrue(monthly.contains("<td>713.75</td><td>5</td><td>31.89</td><td>₹741</td>"));
    }

    @Test
    public void pagesGetTheirTablesRenewalUsesTheOldGstAndDisplayChoicesAreKept() {
        seedRates();
        Activity_Premium_Table activity = start(true, 100000, 30, 0, true);
        List<WebView> pages = finishPages(activity);
        for (int type = 0; type < 4; type++) {
            // The init arguments are table layout, font size, font style, an empty string, the
            // page index as text, then the table.
            assertTrue(init(pages.get(type)).startsWith("init('auto','12px','normal','','" + type + "','<table"));
        }

        MaterialAutoCompleteTextView policyType = activity.findViewById(R.id.policy_type);
        // Item 1 of the policy type list picks renewal, and every page is filled again with the
        // old GST rate; the Java literal holds the backslash that escapes % in the script.
        policyType.getOnItemClickListener().onItemClick(null, null, 1, 1);
        for (WebView page : pages) {
            assertTrue(init(page).contains("<td>2.25 \\%</td>"));
        }
        // 2.25 % of 745 is 16.76, so the net becomes 762.
        assertTrue(init(pages.get(0)).contains("<td>750.00</td><td>5</td><td>16.76</td><td>₹762</td>"));

        int[] buttons = {R.id.fit_width, R.id.large, R.id.bold};
        String[] calls = {"setTableLayout('fixed')", "setFontSize('16px')", "setFontStyle('bold')"};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            for (WebView page : pages) {
                // Each display button sends one call to every page rather than filling the table
                // again.
                assertEquals(calls[i], init(page));
            }
        }

        Activity_Premium_Table again = start(true, 100000, 30, 0, true);
        // A new screen starts with the last choices: fixed layout, 16px and bold.
        assertTrue(init(finishPages(again).get(0)).startsWith("init('fixed','16px','bold','','0','"));
    }

    @Test
    public void screenshotOfTheCurrentPageIsSavedAsJpeg() throws Exception {
        useAppStorageRoot();
        // The screenshot is written into this folder, which has to exist first.
        new File(AppStorage.screenshotDir).mkdirs();
        Activity_Premium_Table activity = start(true, 100000, 30, 0, true);
        WebView page = finishPages(activity).get(0);
        // The shadowed WebView has no renderer, which would give it its frame's size.
        View frame = (View) page.getParent();
        page.setRight(frame.getWidth());
        // Gives the page its frame's size so the captured image is not empty.
        page.setBottom(frame.getHeight());
        activity.findViewById(R.id.screen_shot).performClick();
        // 300 ms lets the capture, the save and the share run on the main looper.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);

        // The name is built from the inputs: PLI, standard proof, new policy, age 30, spouse 0,
        // sum 100,000, then the page title.
        File image = new File(AppStorage.screenshotDir, "PLI_STD_NEW_30_0_100000_Monthly Premium.jpg");
        byte[] bytes = Files.readAllBytes(image.toPath());
        assertEquals((byte) 0xFF, bytes[0]);
        // A JPEG file starts with the bytes FF D8.
        assertEquals((byte) 0xD8, bytes[1]);
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        assertShared(activity, "image/*");

        // Before Android 7 the image goes as a file URI.
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is set to 23 and restored in the finally block, so no later test sees the
        // lowered level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 23);
        try {
            activity.findViewById(R.id.screen_shot).performClick();
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // The older path still shares one image through a chooser.
        assertShared(activity, "image/*");
    }

    @Test
    public void pdfHoldsTheLetterheadSummaryAndBenefitTablesInBothOrientations() throws Exception {
        seedRates();
        useAppStorageRoot();
        new File(AppStorage.premiumDir).mkdirs();
        Activity_Premium_Table activity = start(false, 100000, 30, 0, true);
        finishPages(activity);
        View savePdf = activity.findViewById(R.id.save_pdf);
        savePdf.performClick();
        // The test builds its own popup from the same menu resource to get the orientation items
        // and hands them to onMenuItemClick directly.
        PopupMenu popup = new PopupMenu(activity, savePdf);
        popup.inflate(R.menu.menu_pdf_orientation);
        File pdf = new File(AppStorage.premiumDir, "RPLI_STD_NEW_30_0_100000.pdf");

        for (int item : new int[]{R.id.navItem1, R.id.navItem2}) {
            // The old file is removed so the wait below only stops on the new one.
            pdf.delete();
            activity.onMenuItemClick(popup.getMenu().findItem(item));
            View progress = activity.findViewById(R.id.progressBar);
            // Polls for up to 200 × 50 ms = 10 s until the file has content and the progress bar
            // is hidden, idling the main looper so the finished work can post its result.
            for (int i = 0; i < 200 && !(pdf.length() > 0 && progress.getVisibility() == View.GONE); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            PdfReader reader = new PdfReader(pdf.getPath());
            // one page a plan
            assertEquals(5, reader.getNumberOfPages());
            Rectangle size = reader.getPageSizeWithRotation(1);
            // navItem1 gives portrait pages (taller than wide), navItem2 landscape.
            assertEquals(item == R.id.navItem1, size.getHeight() > size.getWidth());
            PdfTextExtractor text = new PdfTextExtractor(reader);
            String first = text.getTextFromPage(1);
            for (String expected : new String[]{"Department of Posts", "ANTICIPATED ENDOWMENT ASSURANCE", "R P L I",
                    "Standard", "NEW POLICY", "Monthly", "\u20b9", "680.00", "30.38", "Yearly", "7,940.00", "354.60", "Page - 1"}) {
                assertTrue(expected, first.contains(expected));
            }
            // The fifth and last page holds Gram Priya.
            assertTrue(text.getTextFromPage(5).contains("GRAM PRIYA"));
            reader.close();
        }
        // Each export also starts a share of the single PDF.
        assertShared(activity, "application/pdf");
    }
}
