/*
 * Builds one shared Room database for the rate tables and, when Room first creates its file, fills
 * it from a bundled asset. getInstance builds it once through buildDatabase, which turns on
 * write-ahead logging, runs queries and transactions on the TaskExecutor executor and adds a
 * callback. That callback's onCreate copies the asset to a cache file with copyAssetToTempFile,
 * reads each listed table from it, and inserts every row into the new database through
 * cursorToValues.
 */
package evvidor.Calculators.Insurance.PLIMaster;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.concurrent.TaskExecutor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class PLIDatabase extends RoomDatabase
{
	private static String TAG = "PLIDatabase";

	/**
	 * Volatile, so a thread whose first check in getInstance sees a non-null value also sees the
	 * fully built database.
	 */
	private static volatile PLIDatabase instance = null;

	public PLIDatabase()
	{
	}

	private static PLIDatabase buildDatabase(final Context context)
	{
		RoomDatabase.Builder<PLIDatabase> builder;

		builder = Room.databaseBuilder(context, PLIDatabase.class, context.getDatabasePath("PLI.sqlite").getPath());
		builder.setJournalMode(RoomDatabase.JournalMode.WRITE_AHEAD_LOGGING);

		builder.setQueryExecutor(TaskExecutor.getExecutor());
		builder.setTransactionExecutor(TaskExecutor.getExecutor());
		// The callback holds the context passed to buildDatabase, so the context of the first
		// getInstance call is the one used for the asset copy.
		builder.addCallback(new RoomDatabase.Callback()
		{
			// Runs only when Room creates the database file, not on later opens. Any exception is
			// logged and thrown on, so creation is rolled back and tried again on the next open.
			@Override
			public void onCreate(SupportSQLiteDatabase db)
			{
				super.onCreate(db);

				Log.e(TAG, "onCreate Called");

				try
				{
					File file = copyAssetToTempFile(context);

					if (file != null)
					{
						SQLiteDatabase sqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(file, null);
						// Each name must be a table in both the asset and this schema. A missing
						// one throws, which stops the copy and the creation.
						String[] tables = {"AGE_MAPPING","CP","PLI_AEA","PLI_CWA","PLI_EA","PLI_EA_X","PLI_WLA","PLI_YS","RPLI_AEA","RPLI_CWA","RPLI_EA","RPLI_WLA","RPLI_GY"};

						Log.e(TAG, "Master Data Copy Started");
						for(String table : tables)
						{
							Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM "+table,null);
							Log.e(TAG, "Copying "+table);
							if(cursor.moveToFirst())
							{
								do
								{
									ContentValues values = cursorToValues(cursor);
									// With CONFLICT_REPLACE, a row whose key is already present
									// replaces the earlier one instead of failing the insert, so
									// duplicate keys in the asset leave the last copy read.
									db.insert(table,SQLiteDatabase.CONFLICT_REPLACE,values);
								}while(cursor.moveToNext());
							}
							cursor.close();
						}
						sqLiteDatabase.close();
						file.delete();
						Log.e(TAG, "Master Data Copy Finished");
					}
					else
						throw new IllegalStateException("Unable to Create PLI Temp Database");
				}
				catch (Exception e)
				{
					Log.e("onCreate",e.toString());
					throw new IllegalStateException(e);
				}
			}

			@Override
			public void onOpen(SupportSQLiteDatabase db)
			{
				Log.e(TAG, "Version : " + db.getVersion());

				// onOpen runs on every open, not only after creation, so write-ahead logging is
				// requested on each connection Room opens.
				db.enableWriteAheadLogging();

				super.onOpen(db);
			}
		});

		return builder.build();
	}

	/**
	 * Copies one row into ContentValues by position, with index i pairing the i-th name from
	 * getColumnNames with the i-th value. Integers are read as long and reals as double, so
	 * nothing is narrowed: a row 7, 'A', 0.25, NULL becomes 7L, "A", 0.25d and a stored null under
	 * the same names. A column whose type matches none of the five cases is left out of the map.
	 */
	private static ContentValues cursorToValues(Cursor cursor)
	{
		ContentValues values = new ContentValues();
		String[] columnName = cursor.getColumnNames();
		int i=0;
		for(String column : columnName)
		{
			int columnType = cursor.getType(i);
			switch (columnType)
			{
				case Cursor.FIELD_TYPE_BLOB:
				{
					values.put(column, cursor.getBlob(i));
					break;
				}
				case Cursor.FIELD_TYPE_STRING:
				{
					values.put(column, cursor.getString(i));
					break;
				}
				case Cursor.FIELD_TYPE_INTEGER:
				{
					values.put(column, cursor.getLong(i));
					break;
				}
				case Cursor.FIELD_TYPE_FLOAT:
				{
					values.put(column, cursor.getDouble(i));
					break;
				}
				case Cursor.FIELD_TYPE_NULL:
				{
					values.putNull(column);
					break;
				}
				default:
				{
					break;
				}
			}
			i++;
		}
		return values;
	}

	/**
	 * Streams the PLI.db asset in 1024-byte chunks into a new file in the cache directory, because
	 * openOrCreateDatabase needs a file on disk rather than an asset stream. Returns that file, or
	 * null after logging if any step throws.
	 */
	private static File copyAssetToTempFile(Context context)
	{
		try
		{
			InputStream input = context.getAssets().open("PLI.db");
			File file = File.createTempFile("temp", "db", context.getCacheDir());
			OutputStream out = new FileOutputStream(file);

			// Transfer bytes from in to out
			byte[] buf = new byte[1024];
			int len;
			while ((len = input.read(buf)) > 0)
				out.write(buf, 0, len);

			out.close();
			input.close();

			return file;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Log.e("getAssetFile", e.toString());
		}

		// Returning null makes onCreate fail, so the database is not created without its tables.
		return null;
	}

	/**
	 * Double-checked locking: the unlocked check skips the lock once the database exists, and the
	 * second check inside the lock stops two threads that both saw null from building two
	 * databases. The context is used only by the call that builds.
	 */
	public static PLIDatabase getInstance(final Context context)
	{
		if (instance == null)
		{
			synchronized (PLIDatabase.class)
			{
				if (instance == null)
					instance = buildDatabase(context);
			}
		}

		return instance;
	}

	public abstract PLIMasterDao getMasterDao();

	@Override
	protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config)
	{
		return null;
	}

	@Override
	protected InvalidationTracker createInvalidationTracker()
	{
		return null;
	}
}
