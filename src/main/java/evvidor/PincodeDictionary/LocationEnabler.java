/*
 * Makes sure device location is switched on before the caller goes on, and reports the outcome
 * through LocationEnabledListener. If the GPS provider is already on, it answers true at once;
 * otherwise it asks the Play services settings client to check a high-accuracy request. A failed
 * check either opens the system resolution dialog or reports false. The Context passed in must be
 * an AppCompatActivity, since the task listeners and the resolution are bound to it.
 */
package evvidor.PincodeDictionary;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.IntentSender;
import android.location.LocationManager;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;

public final class LocationEnabler implements OnFailureListener {
    private static final String TAG = "LocationEnabler";

    private LocationManager locationManager;
    /**
     * Built once in the constructor and reused by every checkLocationSettings call.
     */
    private LocationSettingsRequest settingsRequest;
    private SettingsClient settingsClient;
    private Context context;
    private LocationEnabledListener listener;

    /**
     * The permission lint check is silenced here; the constructor only gathers services and builds
     * the settings request, and reads no location.
     */
    @SuppressLint("MissingPermission")
    LocationEnabler(Context context, LocationEnabledListener listener) {
        this.context = context;
        this.listener = listener;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        settingsClient = LocationServices.getSettingsClient(context);
        // The request only describes what the settings check must satisfy: high accuracy, updates
        // every 10000 ms and none faster than every 2000 ms; no updates are requested by this
        // class.
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10000L);
        locationRequest.setFastestInterval(2000L);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);
        settingsRequest = builder.build();


    }

    public interface LocationEnabledListener {
        void onResult(boolean isEnabled);
    }

    void checkLocationSettings() {
        // Only the GPS provider is tested; when it is on, the settings check is skipped and the
        // listener hears true immediately.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

            Task<LocationSettingsResponse> locationResponse = settingsClient.checkLocationSettings(settingsRequest);
            // The context must be an AppCompatActivity or these casts throw
            // ClassCastException.
            locationResponse.addOnSuccessListener((AppCompatActivity) context, response -> {
                //notify listener that the location has been enabled
                if (listener != null) listener.onResult(true);

            });
            // Failures go to onFailure below, and like the success callback this listener is
            // removed when the activity stops.
            locationResponse.addOnFailureListener((AppCompatActivity) context, this);
        } else if (listener != null) listener.onResult(true);
    }

    @Override
    public void onFailure(Exception e) {
        // Assumes every failure has this exception type. RESOLUTION_REQUIRED shows the resolution
        // dialog, whose result comes back to the activity as request 1001; every other outcome
        // tells the listener that location stays off.
        int statusCode = ((ApiException) e).getStatusCode();
        switch (statusCode) {
            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                // Location settings are not satisfied, but this can be fixed
                // by showing the user a dialog.
                try {
                    // Show the resolution dialog.
                    ResolvableApiException resolvable = (ResolvableApiException) e;
                    resolvable.startResolutionForResult((AppCompatActivity) context, 1001);

                } catch (IntentSender.SendIntentException sie) {
                    Log.e(TAG, "PendingIntent unable to execute request.");
                    // If the dialog cannot be started, the caller is told that location stays off
                    // rather than being left waiting.
                    if (listener != null) listener.onResult(false);
                }
                break;
            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                String errorMessage = "Location settings are inadequate, and cannot be fixed here. Fix in Settings.";
                Log.e(TAG, errorMessage);

                Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
            // There is no break above, so after the toast control falls through and the listener
            // also receives false.
            default:
                if (listener != null) listener.onResult(false);
        }
    }

}
