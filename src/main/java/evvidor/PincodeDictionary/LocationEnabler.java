package evvidor.PincodeDictionary;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.IntentSender;
import android.location.LocationManager;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.api.i;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.d_2;
import com.google.android.gms.location.e_2;
import com.google.android.gms.location.f_2;
import com.google.android.gms.location.j;

import d.d.a.a.f.b_2;
import d.d.a.a.f.c_2;

/**
 * Requests high-accuracy location. When GPS is off it checks the location settings; otherwise it
 * reports true right away.
 */
public final class LocationEnabler implements b_2 {
    private static final String TAG = "y";

    private LocationManager locationManager;
    private e_2 settingsRequest;
    private j fusedClient;
    private Context context;
    private LocationEnabledListener listener;

    @SuppressLint("MissingPermission")
    LocationEnabler(Context context, LocationEnabledListener listener) {
        this.context = context;
        this.listener = listener;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        fusedClient = d_2.a(context);
        LocationRequest locationRequest = LocationRequest.g();
        locationRequest.a(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.b(10000L);
        locationRequest.a(2000L);

        e_2.a builder = new e_2.a();
        builder.a(locationRequest);
        settingsRequest = builder.a();
        builder.a(true);


    }

    public interface LocationEnabledListener {
        void onResult(boolean isEnabled);
    }

    void checkLocationSettings() {
        // With the GPS provider already on, the settings check is skipped and the listener gets
        // true immediately.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

            d.d.a.a.f.e_2 locationResponse = fusedClient.a(settingsRequest);
            // The context must be an androidx.appcompat.app.e_2 or these casts throw
            // ClassCastException.
            locationResponse.a((androidx.appcompat.app.e_2) context, (c_2<f_2>) response -> {
                //notify listener that the location has been enabled
                if (listener != null) listener.onResult(true);

            });
            locationResponse.a((androidx.appcompat.app.e_2) context, LocationEnabler.this);
        } else if (listener != null) listener.onResult(true);
    }

    @Override
    public void a(Exception e) {
        // Assumes every failure has this exception type. Only status codes 6 and 8502 are handled,
        // and neither branch calls the listener, so a caller waiting on onResult hears nothing
        // after a failure.
        int statusCode = ((com.google.android.gms.common.api.b_2) e).a();
        switch (statusCode) {
            case 6:
                // Location settings are not satisfied, but this can be fixed
                // by showing the user a dialog.
                try {
                    // Show the resolution dialog.
                    i resolvable = (i) e;
                    // 1001 is the only link between any later result and this request.
                    resolvable.a((androidx.appcompat.app.e_2) context, 1001);

                } catch (IntentSender.SendIntentException sie) {
                    Log.e(TAG, "PendingIntent unable to execute request.");
                }
                break;
            case 8502:
                String errorMessage = "Location settings are inadequate, and cannot be fixed here. Fix in Settings.";
                Log.e(TAG, errorMessage);

                Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
        }
    }

}
