package evvidor.App;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.StrictMode;

import androidx.preference.PreferenceManager;

import b.o.b_2;

import d.c.g.a.a.c_2;
import d.c.j.b.a.a;
import d.c.j.f.i;

import f.v;

import app.concurrent.TaskExecutor;

import info.evvidor.R;

import java.io.File;

public final class MyApplication extends b_2
{
    private void initImagePipeline(Context context)
    {
        i.b_2 pipelineBuilder = a.a(context, new v());
        pipelineBuilder.a(true);
        pipelineBuilder.b(1);
        pipelineBuilder.a(1);
        i.b_2 configBuilder = pipelineBuilder.b().a(true);
        configBuilder.a(buildImageConfig());
        c_2.a(context, configBuilder.a());
    }

    /**
     * Sizes are in bytes: 32 MiB is 33,554,432, followed by 16 MiB and 8 MiB.
     */
    private d.c.b.b.c_2 buildImageConfig()
    {
        d.c.b.b.c_2.b_2 builder = d.c.b.b.c_2.a(this);
        // The directory is resolved when get is called, not when the config is built.
        d.c.d.d.k<File> dir = new d.c.d.d.k<File>()
        {
            @Override
            public File get()
            {
                return MyApplication.this.getCacheDir();
            }
        };
        builder.a(dir);
        builder.a("image_cache");
        builder.a(32L * 1024 * 1024);
        builder.b(16L * 1024 * 1024);
        builder.c(8L * 1024 * 1024);
        return builder.a();
    }

    /**
     * A missing preference falls back to "postinfo", which, like any unlisted value, maps to
     * NewTheme.
     */
    private int selectTheme()
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String themeColor = prefs.getString("theme", "postinfo");
        return getThemeId(themeColor);
    }

    private int getThemeId(String themeColor)
    {
        int themeResId;
        switch (themeColor)
        {
            case "fig":
                themeResId = R.style.Fig;
                break;

            case "teal":
                themeResId = R.style.Teal;
                break;

            case "indigo":
                themeResId = R.style.Indigo;
                break;

            case "slate":
                themeResId = R.style.Slate;
                break;

            case "coffee":
                themeResId = R.style.Coffee;
                break;

            case "pitch_black":
                themeResId = R.style.Pitch_Black;
                break;

            case "carbon":
                themeResId = R.style.Carbon;
                break;

            default:
                themeResId = R.style.NewTheme;
                break;
        }
        return themeResId;
    }

    /**
     * The default handler covers every thread that has no handler of its own.
     */
    private void setupCrashHandler()
    {
        /*
         * Exception handler to show custom message and
         * collect debugging information about the exception
         */
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        /*
         * Policy to allow network calls from UI thread
         */
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        // A thread policy applies only to the thread that sets it, here whichever thread runs this
        // method.
        StrictMode.setThreadPolicy(policy);
    }

    /**
     * setTheme stays on the calling thread, while the image pipeline is set up on a separate
     * thread and may finish after onCreate returns.
     */
    @Override
    public final void onCreate()
    {
        super.onCreate();
        TaskExecutor.execute(() -> setupCrashHandler());
        setTheme(selectTheme());
        new Thread(() -> initImagePipeline(getApplicationContext())).start();
    }
}
