package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import evvidor.Startup.AppStorage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes the app's log file, one per day under AppStorage.logsDir, shows errors to the user, and
 * saves views as JPEG images.
 */
public class CalculatorHelper
{
    private static final String TAG = "CalculatorHelper";
    private final Context context;

    public CalculatorHelper(Context context)
    {
        this.context = context;
    }

    /**
     * Appends the message, with the time, to today's log file.
     */
    public void log(String message)
    {
        Date now = new Date();
        File file = new File(AppStorage.logsDir, "Log_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(now) + ".txt");
        try (Writer writer = new FileWriter(file, true))
        {
            writer.write(new SimpleDateFormat("HH:mm:ss", Locale.US).format(now) + " " + message + "\n");
        }
        catch (IOException e)
        {
            Log.e(TAG, e.toString());
        }
    }

    public void report(String message)
    {
        Log.e(TAG, message);
        log(message);
    }

    /**
     * Reports the message and shows it to the user; it may be called from any thread.
     */
    public void showError(String message)
    {
        report(message);
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, message, Toast.LENGTH_LONG).show());
    }

    /**
     * Draws the whole of the view, measured at its width and its full height, to a bitmap. The
     * caller lays the view out again afterwards.
     */
    public static Bitmap captureView(View view)
    {
        int width = view.getWidth();
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int height = Math.max(view.getMeasuredHeight(), view.getHeight());
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static File saveBitmap(Bitmap bitmap, String path) throws IOException
    {
        File file = new File(path);
        try (OutputStream out = new FileOutputStream(file))
        {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
