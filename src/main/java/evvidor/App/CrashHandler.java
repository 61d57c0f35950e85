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

    CrashHandler(Context context)
    {
        this.context = context;
        logger = new CalculatorHelper(context);
    }

    /**
     * Logs and shows a toast; the throwable is not rethrown or passed on.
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
            // An empty stack trace throws here, landing in the catch below with no toast shown.
            StackTraceElement firstStackElement = e.getStackTrace()[0];
            logger.log("Class : ".concat(firstStackElement.getClassName()));
            logger.log("Method : ".concat(firstStackElement.getMethodName()));
            logger.log("Line : " + Integer.toString(firstStackElement.getLineNumber()));
            logger.log("Contact Developer to resolve the issue");
            Handler handler = new Handler(Looper.getMainLooper());
            // Posted to the main looper because this may run on a thread without one.
            handler.post(() -> Toast.makeText(context, R.string.default_exception_message, Toast.LENGTH_SHORT).show());
        }
        catch (Exception ignored)
        {
            Log.e("MyApplication", "Exception while Writing Log");
            ignored.printStackTrace();
        }
    }
}
