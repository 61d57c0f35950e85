package evvidor.PincodeDictionary;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.SQLException;
import android.graphics.PointF;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;

import app.concurrent.TaskExecutor;

import evvidor.Custom.InputTextWatcher;
import evvidor.PincodeDictionary.x.OfficeSuggestion;
import evvidor.PincodeDictionary.x.PincodeDetail;
import evvidor.PincodeDictionary.x.PostOffice;
import evvidor.Startup.BaseActivity;

import info.evvidor.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The in-app pincode dictionary: searches offices by name or pincode, shows an office's details,
 * and lists the post offices nearest to the device.
 */
public final class Activity_Pincode_Search extends BaseActivity implements
        SearchResultsAdapter.OnFacilityClickListener, NearestPoAdapter.OnPoClickListener,
        LocationEnabler.LocationEnabledListener, InputTextWatcher.TextChangeCallback {
    private static final String TAG = "Activity_Pincode_Search";
    // Offices inside a box this many metres from the device, together with the nearest ones.
    private static final int NEAREST_RADIUS = 5000;
    private static final int NEAREST_LIMIT = 10;

    private PincodeDao dao;
    private TextInputEditText searchInput;
    private SearchResultsAdapter results;
    private NearestPoAdapter nearest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pincode_search);
        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        dao = POMaster.getInstance(this).getPincodeDao();
        results = new SearchResultsAdapter(this, this);
        nearest = new NearestPoAdapter(this);

        RecyclerView resultsList = findViewById(R.id.results_list);
        resultsList.setLayoutManager(new LinearLayoutManager(this));
        resultsList.setAdapter(results);
        RecyclerView nearestList = findViewById(R.id.nearest_list);
        nearestList.setLayoutManager(new LinearLayoutManager(this));
        nearestList.setAdapter(nearest);

        searchInput = findViewById(R.id.search_input);
        new InputTextWatcher(searchInput, this);
        findViewById(R.id.nearest_button).setOnClickListener(v ->
                new LocationEnabler(this, this).checkLocationSettings());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTextEdited(int id, String text) {
        final String term = text.trim();
        if (term.isEmpty()) {
            results.clearItems();
            return;
        }
        TaskExecutor.execute(() -> {
            List<OfficeSuggestion> found;
            try {
                found = dao.search(term);
            } catch (SQLException e) {
                // A term that the full-text search can't read, such as kor", finds nothing.
                Log.e(TAG, "Search : " + e);
                found = Collections.emptyList();
            }
            List<OfficeSuggestion> offices = found;
            runOnUiThread(() -> {
                // A slower search for an older term must not replace the current list.
                if (term.equals(searchInput.getText().toString().trim())) results.setItems(offices);
            });
        });
    }

    @Override
    public void onFacilityClick(OfficeSuggestion suggestion) {
        showDetail(suggestion.facilityId);
    }

    @Override
    public void onPoSelected(PostOffice postOffice) {
        showDetail(postOffice.code);
    }

    private void showDetail(String facilityId) {
        TaskExecutor.execute(() -> {
            PincodeDetail detail = dao.findFacility(facilityId);
            if (detail == null) return;
            String address = TextUtils.join(", ", nonEmpty(detail.address1, detail.address2, detail.address3));
            String message = getString(R.string.pincode_detail_format, address, detail.cityDistrict,
                    detail.taluk, detail.pincode, detail.facilityTypeDescription, detail.reportingOffice,
                    detail.reportingHo, detail.reportingDivision, detail.reportingRegion,
                    detail.reportingCircle, detail.mobileNumber);
            runOnUiThread(() -> new MaterialAlertDialogBuilder(this)
                    .setTitle(detail.description)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, null)
                    .show());
        });
    }

    private static List<String> nonEmpty(String... values) {
        List<String> list = new ArrayList<>();
        for (String value : values) {
            if (!TextUtils.isEmpty(value)) list.add(value);
        }
        return list;
    }

    /**
     * Location settings are on: the last known fix is used, or else the next one.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void onResult(boolean isEnabled) {
        if (!isEnabled) {
            Toast.makeText(this, R.string.pincode_location_off, Toast.LENGTH_SHORT).show();
            return;
        }
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (location != null) {
            findNearest(location);
            return;
        }
        Toast.makeText(this, R.string.pincode_finding_location, Toast.LENGTH_SHORT).show();
        locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                findNearest(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        }, Looper.getMainLooper());
    }

    private void findNearest(Location location) {
        final double latitude = location.getLatitude();
        final double longitude = location.getLongitude();
        TaskExecutor.execute(() -> {
            // BoundingBoxCalculator gives [N, E, S, W]; x is latitude and y longitude.
            List<PointF> box = new BoundingBoxCalculator().boundingPoints((float) latitude, (float) longitude, NEAREST_RADIUS);
            // A PostOffice equals another with the same code, so an office found by both queries
            // is listed once.
            Set<PostOffice> found = new LinkedHashSet<>(dao.findWithinBounds(box.get(2).x, box.get(0).x,
                    box.get(1).y, box.get(3).y, Arrays.asList("HO", "PO", "BO")));
            found.addAll(dao.findNearest(latitude, longitude, NEAREST_LIMIT));
            List<PostOffice> offices = new ArrayList<>(found);
            float[] distance = new float[1];
            for (PostOffice office : offices) {
                Location.distanceBetween(latitude, longitude, Double.parseDouble(office.latitude),
                        Double.parseDouble(office.longitude), distance);
                office.distance = (long) distance[0];
            }
            Collections.sort(offices, (a, b) -> Long.compare(a.distance, b.distance));
            runOnUiThread(() -> nearest.setItems(offices));
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 is the request LocationEnabler starts when the location settings need a change.
        if (requestCode == 1001) {
            if (resultCode == RESULT_OK) onResult(true);
            else Toast.makeText(this, R.string.pincode_location_off, Toast.LENGTH_SHORT).show();
        }
    }
}
