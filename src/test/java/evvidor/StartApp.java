/*
 * Treats the started list as a work queue: each launched activity may answer a permission request
 * and start further activities, which are appended and handled in turn. Once the queue is drained,
 * any MainActivity among them has its title and grid tiles printed.
 */
package evvidor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import evvidor.Startup.MainActivity;
import info.evvidor.R;

/**
 * Starts the app under Robolectric, its host here (not part of the test run):
 * mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 * It launches the launcher activity with the app's Application, grants the permissions that are
 * asked for, follows the activities that the app starts and prints what the main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        List<Activity> started = new ArrayList<>();
        // launch reads the intent's component, so the launch intent must name an activity class.
        started.add(launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())));
        // The size is read again on every round because launches append while the loop runs; a
        // for-each loop would throw ConcurrentModificationException instead.
        for (int i = 0; i < started.size(); i++) {
            Activity activity = started.get(i);
            // Only the last request made by each activity is answered.
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (request != null) {
                // The user grants them at the prompt.
                System.out.println("Permissions granted: " + Arrays.toString(request.requestedPermissions));
                shadowOf(app).grantPermissions(request.requestedPermissions);
                int[] results = new int[request.requestedPermissions.length];
                Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
                // Robolectric shows no prompt, so the result callback is called directly with
                // every permission granted.
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            }
            // Runs up to one second of main looper work, so that delayed starts have been issued
            // before they are collected.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
                // Only intents that name a component in the app's own package are launched;
                // implicit intents and those to other packages are skipped.
                if (next.getComponent() != null && app.getPackageName().equals(next.getComponent().getPackageName())) {
                    started.add(launch(next));
                }
            }
        }

        for (Activity activity : started) {
            if (activity instanceof MainActivity) {
                System.out.println("Main screen: " + activity.getTitle());
                GridView grid = activity.findViewById(R.id.gridView1);
                // The grid's adapter may be set later, so this polls up to 300 times at 10 ms
                // intervals, about three seconds.
                for (int i = 0; i < 300 && grid.getAdapter() == null; i++) {
                    Thread.sleep(10);
                    ShadowLooper.idleMainLooper();
                }
                for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                    // A null convertView makes the adapter inflate a fresh tile for each position.
                    TextView title = grid.getAdapter().getView(i, null, grid).findViewById(R.id.title);
                    System.out.println("  tile " + (i + 1) + ": " + title.getText());
                }
            }
        }
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        System.out.println("Started: " + intent.getComponent().getClassName());
        // asSubclass throws ClassCastException if the named class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
