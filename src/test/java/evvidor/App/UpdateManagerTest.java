/*
 * Checks that an update offered by a fake Play update store reaches UpdateManager, attached as the
 * task's success listener, and ends up as a posted notification with a title, a size line and an
 * Install action. The main looper has to be idled after the listener is attached, because the fake
 * task delivers its result through that looper. Only after that is the notification there to read.
 */
package evvidor.App;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

    @Test
    public void availableUpdateIsNotifiedWithItsSize() {
        Application app = RuntimeEnvironment.getApplication();
        UpdateManager updateManager = new UpdateManager(app);
        FakeAppUpdateManager store = new FakeAppUpdateManager(app);
        // 46 is the version code the fake store reports as available; nothing below asserts on it.
        store.setUpdateAvailable(46);
        store.getAppUpdateInfo().addOnSuccessListener(updateManager);
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The test reads the first posted notification, so it relies on the update notification
        // being the first one posted in this application.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("New update available", notification.extras.getString(Notification.EXTRA_TITLE));
        // The fake store gives the size only while it downloads.
        assertEquals("Size: 0.00 MB", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Install", notification.actions[0].title.toString());
    }
}
