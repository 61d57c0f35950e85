/*
 * Exercises the PincodeDao that the POMaster singleton hands out, querying the database bundled
 * with the app under Robolectric. Every DAO call goes through offMain, which runs it on the app's
 * TaskExecutor and blocks on the result, so the test thread still gets return values in order.
 * After each test, closeDatabase closes the singleton's database and clears its static field. The
 * ids helper reduces PostOffice or OfficeSuggestion rows to their ids, so that whole result lists,
 * including their order, can be compared in one assertion.
 */
package evvidor.PincodeDictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.PointF;
import android.location.Location;

import androidx.sqlite.db.SimpleSQLiteQuery;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.concurrent.TaskExecutor;

import evvidor.PincodeDictionary.x.OfficeSuggestion;
import evvidor.PincodeDictionary.x.PincodeDetail;
import evvidor.PincodeDictionary.x.PostOffice;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PincodeDaoTest {
    private final Application app = RuntimeEnvironment.getApplication();

    // Room refuses queries on the main thread, which is the test's thread.
    static <T> T offMain(Callable<T> work) throws Exception {
        // get() blocks until the query finishes and rethrows any failure wrapped in an
        // ExecutionException, so a failing query fails the test rather than being lost on the
        // worker.
        return TaskExecutor.getExecutor().submit(work).get();
    }

    static void closeDatabase() throws Exception {
        // The field is private, so it is read and written by reflection; the null check covers a
        // test that never opened the database.
        Field field = POMaster.class.getDeclaredField("instance");
        field.setAccessible(true);
        POMaster db = (POMaster) field.get(null);
        if (db != null) db.close();
        // Clearing the static field after closing means it no longer points at a closed database.
        field.set(null, null);
    }

    @After
    public void tearDown() throws Exception {
        closeDatabase();
    }

    private static List<String> ids(List<?> offices) {
        List<String> ids = new ArrayList<>();
        for (Object o : offices) {
            // Anything that is not a PostOffice is cast to OfficeSuggestion, so a list of any
            // other row type throws ClassCastException here.
            ids.add(o instanceof PostOffice ? ((PostOffice) o).code : ((OfficeSuggestion) o).facilityId);
        }
        return ids;
    }

    @Test
    public void warmUpOpensAssetFindsFacilityAndCheckpoints() throws Exception {
        PincodeDao dao = POMaster.getInstance(app).getPincodeDao();
        assertEquals(6, (int) offMain(dao::getCount));
        PincodeDetail detail = offMain(() -> dao.findFacility("PO21308126000"));
        assertEquals("KORAMANGALA SO", detail.description);
        assertEquals("BASAVANAGUDI HO", detail.reportingHo);
        assertEquals("BENGALURU SOUTH DIVISION", detail.reportingDivision);
        assertEquals("KARNATAKA CIRCLE OFFICE", detail.reportingCircle);
        assertEquals("SUB POST OFFICE", detail.facilityTypeDescription);
        // Checked through Gson's JSON rather than a field access, so both the serialised key name
        // and its value are asserted.
        assertTrue(new Gson().toJson(detail).contains("\"regionName\":\"BENGALURU HQ REGION\""));
        int busy = offMain(() -> dao.countQuery(new SimpleSQLiteQuery("pragma wal_checkpoint(full)")));
        assertEquals(0, busy);
        assertTrue(app.getDatabasePath("PINCODE.sqlite").exists());
    }

    @Test
    public void searchIsPrefixMatchOrderedByPincodeForDigitsAndByNameForLetters() throws Exception {
        PincodeDao dao = POMaster.getInstance(app).getPincodeDao();
        // Digits: pincode, then SortOrder.
        assertEquals(Arrays.asList("PO21308128000", "RO21100000000", "CO21000000000", "HO21301100000", "DO21301000000"),
                ids(offMain(() -> dao.search("56000"))));
        // Letters: name; the district matches too.
        List<OfficeSuggestion> mysuru = offMain(() -> dao.search("mysu"));
        // Letter searches come back in name order, so the branch office sorts first here.
        assertEquals(Arrays.asList("BO21401120001", "DO21401000000", "HO21401100000", "PO21401120000", "RO21200000000"),
                ids(mysuru));
        // A blank delivery flag reads as 'Z'.
        assertEquals("Z", mysuru.get(0).deliveryNonDeliveryOffice);
        assertEquals(Arrays.asList("PO21308126000"), ids(offMain(() -> dao.search("kora"))));
        // A term longer than any name finds nothing, because only prefixes match.
        assertTrue(offMain(() -> dao.search("koramangalax")).isEmpty());
    }

    @Test
    public void boundingBoxQueryReturnsOnlyOfficesInsideTheBox() throws Exception {
        PincodeDao dao = POMaster.getInstance(app).getPincodeDao();
        float lat = 12.9352f, lng = 77.6245f;
        List<PointF> box = new BoundingBoxCalculator().boundingPoints(lat, lng, 5000);
        // North, east, south, west, each 5 km from the centre.
        float[] distance = new float[1];
        for (PointF point : box) {
            Location.distanceBetween(lat, lng, point.x, point.y, distance);
            // The tolerance of 50 m is 1% of the 5000 m radius.
            assertEquals(5000, distance[0], 50);
        }
        // PointF.x holds latitude and PointF.y longitude, so north has the larger x and east the
        // larger y.
        assertTrue(box.get(0).x > lat && box.get(1).y > lng && box.get(2).x < lat && box.get(3).y < lng);

        List<String> types = Arrays.asList("HO", "PO", "BO");
        // Basavanagudi HO lies just west of the 5 km box, Doddakannelli BO east of it.
        assertEquals(Arrays.asList("PO21308126000", "PO21308127000", "PO21308128000"),
                ids(offMain(() -> dao.findWithinBounds(box.get(2).x, box.get(0).x, box.get(1).y, box.get(3).y, types))));
        // At a 1000 m radius only the office at the centre stays inside.
        List<PointF> small = new BoundingBoxCalculator().boundingPoints(lat, lng, 1000);
        assertEquals(Arrays.asList("PO21308126000"),
                ids(offMain(() -> dao.findWithinBounds(small.get(2).x, small.get(0).x, small.get(1).y, small.get(3).y, types))));
        // The type list filters the rows: with only "BO", the 5 km box holds nothing.
        assertTrue(offMain(() -> dao.findWithinBounds(box.get(2).x, box.get(0).x, box.get(1).y, box.get(3).y,
                Arrays.asList("BO"))).isEmpty());
    }
}
