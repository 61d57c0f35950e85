/*
 * Process-wide uncaught-exception handler that writes the throwable's type, message and top stack
 * frame through the logger, then shows a short toast on the main thread. It keeps whichever
 * handler was the default when it was built, so it must be constructed before being installed, as
 * MyApplication does.
 */
package evvidor.App;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import app.ui.CalculatorHelper;

import info.evvidor.R;

public final class CrashHandler implements Thread.UncaughtExceptionHandler
{
    private CalculatorHelper logger;
    private Context context;
    private Thread.UncaughtExceptionHandler previousHandler;

    CrashHandler(Context context)
    {
        this.context = context;
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        logger = new CalculatorHelper(context);
    }

    /**
     * Logs and shows a toast. A throwable on the main thread, whose looper it has ended, is then
     * passed on to the handler that was the default before this one.
     */
    @Override
    public final void uncaughtException(Thread t, Throwable e)
    {
        try
        {
            e.printStackTrace();
            logger.log("*** ERROR ***");
            logger.log("Exception : " + e.getClass().getSimpleName()
                    .concat(" ").concat(e.getMessage() == null ? "" : e.getMessage()));
            // If the throwable has an empty stack trace, indexing element zero throws. The catch
            // below then takes over, and neither the frame lines nor the toast are produced.
            StackTraceElement firstStackElement = e.getStackTrace()[0];
            logger.log("Class : ".concat(firstStackElement.getClassName()));
            logger.log("Method : ".concat(firstStackElement.getMethodName()));
            logger.log("Line : " + Integer.toString(firstStackElement.getLineNumber()));
            logger.log("Contact Developer to resolve the issue");
            // Toasts need a looper thread, and the failing thread may not have one, so the toast
            // is posted to the main looper.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> Toast.makeText(context, R.string.default_exception_message, Toast.LENGTH_SHORT).show());
        }
        catch (Exception ignored)
        {
            Log.e("MyApplication", "Exception while Writing Log");
            ignored.printStackTrace();
        }
        if (t == Looper.getMainLooper().getThread() && previousHandler != null)
        {
            previousHandler.uncaughtException(t, e);
        }
    }
}
