/*
 * Provides one shared Room database for the whole process, copied on first build from a bundled
 * asset file, with write-ahead logging and the shared TaskExecutor running both queries and
 * transactions. getInstance builds it at most once through buildDatabase, and the registered
 * callback logs on open and rebuilds the two full-text indexes when onCreate fires. Callers reach
 * the data only through the abstract getPincodeDao, which the Room-generated subclass implements.
 */
package evvidor.PincodeDictionary;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.util.Log;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.io.File;

import app.concurrent.TaskExecutor;
import com.commonsware.cwac.saferoom.SafeHelperFactory;

public abstract class POMaster extends RoomDatabase {

    private static String TAG = "POMaster";
    private static volatile POMaster instance;

    private static final SafeHelperFactory.Options cipherOptions = SafeHelperFactory.Options
            .builder().setClearPassphrase(true).build();


    private static final Editable passphrase = new SpannableStringBuilder("android*admin");

    static {
        SafeHelperFactory.fromUser(passphrase, cipherOptions);
    }

    /**
     * Passing the absolute path from getDatabasePath makes Room open the file in the app's
     * database directory under that name; the asset is copied there only when the file does not
     * exist yet.
     */
    private static POMaster buildDatabase(final Context context) {
        String DATABASE_NAME = "PINCODE.sqlite";
        File pincodedb = context.getDatabasePath(DATABASE_NAME);
        return Room.databaseBuilder(context, POMaster.class, pincodedb.getPath())
                .createFromAsset("Pincode.db")
                .setJournalMode(RoomDatabase.JournalMode.WRITE_AHEAD_LOGGING)
                .setQueryExecutor(TaskExecutor.getExecutor())
                .setTransactionExecutor(TaskExecutor.getExecutor())
                .addCallback(new RoomDatabase.Callback() {
                    @Override
                    public void onOpen(SupportSQLiteDatabase db) {
                        Log.e(TAG, "Version : " + db.getVersion());
                        db.enableWriteAheadLogging();
                        super.onOpen(db);
                    }

                    @Override
                    public void onCreate(SupportSQLiteDatabase db) {
                        super.onCreate(db);
                        Log.e(TAG, "onCreate Called");
                        // Each FTS4 'rebuild' command repopulates an external-content index from
                        // every current row of PINCODE, and each one runs on its own new thread.
                        try {
                            // Rebuild both FTS indexes from the PINCODE content table
                            new Thread(() -> {
                                db.execSQL("INSERT INTO fts_pincode(fts_pincode) VALUES('rebuild')");
                            }).start();
                            new Thread(() -> {
                                db.execSQL("INSERT INTO fts_location(fts_location) VALUES('rebuild')");
                            }).start();
                        } catch (Exception e) {
                            Log.e("onCreate", "rebuild : " + e.toString());
                            e.printStackTrace();
                        }
                    }
                }).build();
    }

    /**
     * Double-checked locking: the volatile read skips the lock once the instance exists, and the
     * second null check inside the lock stops two racing threads from building twice. Only the
     * first caller's context is used; later contexts are ignored.
     */
    public static POMaster getInstance(final Context context) {
        if (instance == null) {
            synchronized (POMaster.class) {
                if (instance == null) {
                    instance = buildDatabase(context);
                }
            }
        }
        return instance;
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        return null;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return null;
    }

    /**
     * Implemented by the generated subclass, which creates the DAO once and caches it.
     */
    public abstract PincodeDao getPincodeDao();
}
