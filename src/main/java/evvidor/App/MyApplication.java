/*
 * Application entry point. In onCreate it installs the crash handler and a permissive StrictMode
 * thread policy, applies the theme picked in the default shared preferences, and starts Fresco
 * with an OkHttp-backed pipeline on a new thread. The crash handler comes first so failures in the
 * later steps reach it. The image pipeline uses downsampling, buffer memory chunks and the Java
 * transcoder with native code disabled, and keeps its disk cache under the app cache directory.
 */
package evvidor.App;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.StrictMode;

import androidx.preference.PreferenceManager;

import androidx.multidex.MultiDexApplication;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;

import okhttp3.OkHttpClient;


import info.evvidor.R;

import java.io.File;

public final class MyApplication extends MultiDexApplication
{
    private void initImagePipeline(Context context)
    {
        ImagePipelineConfig.Builder pipelineBuilder = OkHttpImagePipelineConfigFactory.newBuilder(context, new OkHttpClient());
        pipelineBuilder.setDownsampleEnabled(true);
        pipelineBuilder.setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY);
        pipelineBuilder.setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER);
        ImagePipelineConfig.Builder configBuilder = pipelineBuilder.experiment().setNativeCodeDisabled(true);
        configBuilder.setMainDiskCacheConfig(buildImageConfig());
        Fresco.initialize(context, configBuilder.build());
    }

    private DiskCacheConfig buildImageConfig()
    {
        // The disk cache lives in cacheDir/image_cache and is capped at 32 MiB, dropping to 16 MiB
        // on low and 8 MiB on very low disk space.
        DiskCacheConfig.Builder builder = DiskCacheConfig.newBuilder(this);
        Supplier<File> dir = new Supplier<File>()
        {
            @Override
            public File get()
            {
                // The directory is looked up only when the cache asks the supplier for it.
                return MyApplication.this.getCacheDir();
            }
        };
        builder.setBaseDirectoryPathSupplier(dir);
        builder.setBaseDirectoryName("image_cache");
        builder.setMaxCacheSize(32L * 1024 * 1024);
        builder.setMaxCacheSizeOnLowDiskSpace(16L * 1024 * 1024);
        builder.setMaxCacheSizeOnVeryLowDiskSpace(8L * 1024 * 1024);
        return builder.build();
    }

    private int selectTheme()
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The default "postinfo" matches no case in getThemeId, so an unset preference falls
        // through to NewTheme, as does any unknown value.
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
        // A thread policy applies only to the thread that sets it, here the UI thread that runs
        // onCreate.
        StrictMode.setThreadPolicy(policy);
    }

    @Override
    public final void onCreate()
    {
        super.onCreate();
        setupCrashHandler();
        // The theme is read from preferences once, when the application is created, and set on the
        // application context.
        setTheme(selectTheme());
        // Fresco initialization runs off the main thread, so onCreate returns without waiting for
        // it.
        new Thread(() -> initImagePipeline(getApplicationContext())).start();
    }
}
