/*
 * Asks Google Play for app update info when constructed. If an update is available, it posts a
 * high-priority notification with the download size in MB, and both its tap and its install action
 * open the app's store listing. The class is its own success and failure listener for that task.
 * The NotificationManager and notification id are static and shared by the helper, the 30-second
 * auto-cancel and UpdateNotificationReceiver. The receiver can cancel only after show has stored
 * the manager in this process.
 */
package evvidor.App;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import app.ui.CalculatorHelper;
import app.ui.DisplayUtils;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.UpdateAvailability;

import info.evvidor.R;

import java.util.Locale;

public final class UpdateManager implements OnSuccessListener<AppUpdateInfo>, OnFailureListener
{
    private static final String TAG = "UpdateManager";
    private Context context;
    private static NotificationManager notificationManager;
    private static int NOTIFICATION_ID = 1;

    private static class NotificationHelper
    {
        private Context context;

        NotificationHelper(Context context)
        {
            this.context = context;
        }

        void show(String title, String body)
        {
            //app store
            String storeUrl = "https://play.google.com/store/apps/details?id=" + context.getApplicationInfo().packageName;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(storeUrl));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            // Request code 0 with FLAG_UPDATE_CURRENT means repeated calls reuse one PendingIntent
            // and refresh its data instead of creating new ones.
            PendingIntent installIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            //notification utility
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "10001");
            //notification icon
            builder.setSmallIcon(R.drawable.ic_evvidor_outline);
            //notification image
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_app_version));
            builder.setAutoCancel(true);
            //add action for external action
            builder.addAction(R.drawable.ic_download, context.getString(R.string.install), installIntent);
            //notification color
            builder.setColor(DisplayUtils.resolveColor(context, R.attr.colorAccent));
            //title
            builder.setContentTitle(title);
            //body
            builder.setContentText(body);
            //set sound
            builder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
            //fire action on tap
            builder.setContentIntent(installIntent);
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            //oreo channel
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                String NOTIFICATION_CHANNEL_ID = "10001";
                NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "APP_UPDATE", NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.GREEN);
                notificationChannel.enableVibration(true);
                notificationChannel.setVibrationPattern(new long[] {100, 200, 300, 400, 500, 400, 300, 200, 400});
                builder.setChannelId(NOTIFICATION_CHANNEL_ID);
                notificationManager.createNotificationChannel(notificationChannel);
            }
            //notification builder
            Notification notification = builder.build();
            // Reusing the same id replaces any update notification already shown rather than
            // stacking a second one.
            notificationManager.notify(NOTIFICATION_ID, notification);
            Handler handler = new Handler();
            // new Handler() binds to the calling thread's looper. show is reached from onSuccess,
            // which Play tasks deliver on the main thread. The post removes the notification after
            // 30 seconds whether or not it was tapped.
            handler.postDelayed(() -> notificationManager.cancel(NOTIFICATION_ID), 30000);
        }
    }

    public UpdateManager(Context context)
    {
        this.context = context;
        try
        {
            // Failures while creating the manager or the task are only logged; a task that later
            // fails is reported through onFailure.
            Task<AppUpdateInfo> appUpdateInfoTask = AppUpdateManagerFactory.create(context).getAppUpdateInfo();
            appUpdateInfoTask.addOnSuccessListener(this);
            appUpdateInfoTask.addOnFailureListener(this);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.e(TAG, e.toString());
        }
    }

    private void notifyUpdate(String updateSize)
    {
        try
        {
            // Any exception while building or posting the notification is printed and written
            // through the logger, so it does not propagate out of onSuccess.
            new NotificationHelper(context).show(context.getString(R.string.new_update_available), context.getString(R.string.size_x_mb, updateSize));
        }
        catch (Exception e)
        {
            e.printStackTrace();
            CalculatorHelper logger = new CalculatorHelper(context);
            logger.log(e.toString());
        }
    }

    @Override
    public final void onSuccess(AppUpdateInfo info)
    {
        if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE)
        {
            // Bytes are divided twice by 1024 and shown with two decimals in the device locale:
            // 5,242,880 bytes gives 5.0, formatted "5.00", or "5,00" where a comma is the decimal
            // mark.
            float sizeInMb = info.totalBytesToDownload() / 1024f / 1024f;
            String updateSize = String.format(Locale.getDefault(), "%.2f", sizeInMb);
            Log.e("Version Code", String.valueOf(info.availableVersionCode()));
            Log.e("APK Bytes", String.valueOf(sizeInMb));
            Log.e("APK Size", updateSize);
            notifyUpdate(updateSize);
        }
        else
        {
            Log.e(TAG, "Not Available");
            Log.e(TAG, String.valueOf(info.availableVersionCode()));
        }
    }

    @Override
    public void onFailure(Exception e)
    {
        e.printStackTrace();
        Log.e("onFailure", e.toString());
    }

    public static class UpdateNotificationReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Without a notificationId extra it cancels the default id 1, the one show uses.
            int notificationId = intent.getIntExtra("notificationId", NOTIFICATION_ID);
            notificationManager.cancel(notificationId);
        }
    }
}
