/*
 * Drives Activity_Pincode_Search under Robolectric: text search with coloured stripes, tapping a
 * result for its detail dialog, the nearest-offices button, and NearestPoAdapter's distance text.
 * The screen answers on worker threads, so waitFor polls a condition while draining the main
 * looper until the posted results land. row measures and lays out a RecyclerView before asking for
 * a view, because nothing is bound until layout has run. The text, color and dialogText helpers
 * read a row's TextView, a stripe's ColorDrawable colour and the latest dialog's message. Each
 * test closes the database through PincodeDaoTest.closeDatabase, so the next one opens a new
 * POMaster instance.
 */
package evvidor.PincodeDictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import evvidor.Custom.CustomViewHolder;
import evvidor.PincodeDictionary.x.PostOffice;

import info.evvidor.R;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class PincodeSearchTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        PincodeDaoTest.closeDatabase();
    }

    // The screen queries on the app's worker threads and posts the result to the main thread.
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 250 rounds of 20 ms, about five seconds; idling the main looper each round
        // delivers whatever the workers posted.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // If the time runs out, this assertion fails without a message.
        assertTrue(done.getAsBoolean());
    }

    private Activity_Pincode_Search start() {
        return Robolectric.buildActivity(Activity_Pincode_Search.class,
                new Intent(app, Activity_Pincode_Search.class)).setup().get();
    }

    private static View row(RecyclerView list, int position) {
        // Measured and laid out in a fixed 1080 by 4000 pixel area, which is tall enough for the
        // rows read here; findViewByPosition returns null for a position that has not been laid
        // out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int color(View row, int id) {
        // The background is cast to ColorDrawable, so a stripe drawn with another drawable type
        // throws here.
        return ((ColorDrawable) row.findViewById(id).getBackground()).getColor();
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // android.R.id.message is the platform id of the message view in an alert-style dialog.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void searchListsOfficesWithStripesAndEmptyTextClears() throws Exception {
        Activity_Pincode_Search activity = start();
        TextView input = activity.findViewById(R.id.search_input);
        RecyclerView list = activity.findViewById(R.id.results_list);
        input.setText("mysuru");
        // The five rows arrive in the DAO's name order, so row 0 is the branch office.
        waitFor(() -> list.getAdapter().getItemCount() == 5);

        View branch = row(list, 0);
        assertEquals("HINKAL BO", text(branch, R.id.facility_name));
        assertEquals("Non-Delivery Branch Office", text(branch, R.id.facility_type));
        assertEquals("Mysuru", text(branch, R.id.facility_city));
        assertEquals("Mysuru Taluk", text(branch, R.id.facility_taluk));
        assertEquals("570017", text(branch, R.id.facility_pincode));
        assertEquals(ContextCompat.getColor(app, R.color.yellow), color(branch, R.id.left_color));
        // -1 is 0xFFFFFFFF as an ARGB int, which is opaque white.
        assertEquals(-1, color(branch, R.id.right_color));
        View division = row(list, 1);
        assertEquals("Divisional Office", text(division, R.id.facility_type));
        View head = row(list, 2);
        assertEquals("Delivery Head Office", text(head, R.id.facility_type));
        assertEquals(ContextCompat.getColor(app, R.color.blue), color(head, R.id.left_color));
        assertEquals(ContextCompat.getColor(app, R.color.pink), color(head, R.id.right_color));

        input.setText("kora");
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(ContextCompat.getColor(app, R.color.green), color(row(list, 0), R.id.left_color));
        // A term that the full-text search can't read finds nothing.
        input.setText("kora\"");
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        // Searching "kora" again after the unreadable term shows that later searches still work.
        input.setText("kora");
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        input.setText("");
        // No wait is needed: clearing the input empties the list at once, without a worker round
        // trip.
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void tappingResultShowsItsDetail() throws Exception {
        Activity_Pincode_Search activity = start();
        RecyclerView list = activity.findViewById(R.id.results_list);
        ((TextView) activity.findViewById(R.id.search_input)).setText("560034");
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        row(list, 0).performClick();
        // The click starts a lookup off the main thread, so the dialog appears only after waiting.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        String detail = dialogText();
        assertTrue(detail, detail.contains("Address: 80 Feet Road, Koramangala, 6th Block\nCity/District: BENGALURU\n"
                + "Taluk: Bengaluru South\nPincode: 560034\nFacility type: SUB POST OFFICE\n"
                + "Reporting office: BASAVANAGUDI HO\nHead office: BASAVANAGUDI HO\nDivision: BENGALURU SOUTH DIVISION\n"
                + "Region: BENGALURU REGION OFFICE\nCircle: KARNATAKA CIRCLE OFFICE\n"));
    }

    @Test
    public void nearestOfficesAreListedByDistanceFromTheDevice() throws Exception {
        // The granted permission, the enabled GPS provider and the stored last known location let
        // the screen get a position without a real fix.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = app.getSystemService(LocationManager.class);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(12.9100);
        here.setLongitude(77.6822);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        Activity_Pincode_Search activity = start();
        RecyclerView list = activity.findViewById(R.id.nearest_list);
        activity.findViewById(R.id.nearest_button).performClick();
        // Five Bengaluru offices, the branch office only from the bounding box, and the two
        // Mysuru offices from the nearest query.
        waitFor(() -> list.getAdapter().getItemCount() == 7);
        View first = row(list, 0);
        // The list is sorted by distance, so the closest office comes first.
        assertEquals("DODDAKANNELLI BO", text(first, R.id.title));
        assertEquals("Delivery Branch Office", text(first, R.id.caption));
        // Below one kilometre the distance shows as whole metres.
        assertEquals("~ 846 meters", text(first, R.id.distance));
        assertEquals("560035", text(first, R.id.pincode));
        assertEquals("KORAMANGALA SO", text(row(list, 1), R.id.title));

        first.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(dialogText().contains("Reporting office: KORAMANGALA SO"));
    }

    @Test
    public void distanceShowsMetresBelowOneKmAndKmAbove() {
        Activity_Pincode_Search activity = start();
        // The adapter is used without a RecyclerView; the activity only serves as the Context for
        // the parent FrameLayout each holder is created in.
        NearestPoAdapter adapter = new NearestPoAdapter(null);
        List<PostOffice> offices = new ArrayList<>();
        for (long distance : new long[]{999, 1000, 2000, 1500, 12345}) {
            PostOffice office = new PostOffice();
            office.type = "PO";
            office.deliveryStatus = "D";
            office.distance = distance;
            offices.add(office);
        }
        adapter.setItems(offices);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < offices.size(); i++) {
            CustomViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 1);
            adapter.onBindViewHolder(holder, i);
            shown.add(text(holder.itemView, R.id.distance));
        }
        // Whole kilometres drop the decimals (1000 gives "~ 1 Km"); other values above show two
        // places, so 1500 m is "1.50" and 12345 m, 12.345 km, shows as "12.35".
        assertEquals(java.util.Arrays.asList("~ 999 meters", "~ 1 Km", "~ 2 Km", "~ 1.50 Km", "~ 12.35 Km"), shown);
    }
}
