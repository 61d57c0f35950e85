/*
 * Defines, creates and checks the on-disk schema of a Room database of thirteen tables, and hands
 * out its one DAO. createOpenHelper wraps a RoomOpenHelper delegate whose createAllTables,
 * dropAllTables and onValidateSchema each spell out the same thirteen tables, so the three must
 * change together. Room calls the delegate's hooks when the helper creates, migrates or opens the
 * file. onOpen stores the connection and starts the invalidation tracker, whose table list, like
 * the one in clearAllTables, repeats the same thirteen names. getMasterDao builds a single
 * PLIMasterDaoImpl for each database object and returns that same instance on every later call.
 */
package evvidor.Calculators.Insurance.PLIMaster;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Room-facing implementation of PLIDatabase. Every schema detail is written out here by hand, and
 * nothing derives it at run time, so a change to an entity means editing each matching literal
 * below.
 */
public final class PLIDatabase_Impl extends PLIDatabase {
  /**
   * Holds the DAO once getMasterDao has built it. volatile makes a fully built instance seen by
   * one thread visible to others that read it outside the lock.
   */
  private volatile PLIMasterDao masterDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 1. If the version stored in the file differs, Room looks for migrations or
    // falls back as the configuration decides, which can call dropAllTables and createAllTables.
    // The first hash after the delegate is the identity Room expects in room_master_table. The
    // second is an alternative value Room also accepts, so neither may be edited alone.
    RoomOpenHelper callback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // Each CREATE here must agree with the TableInfo that onValidateSchema builds for the same table: column
        // names, types, NOT NULL flags, primary key and index. Any drift makes onValidateSchema fail on every
        // open. TYPE is the only nullable column in every table, which is why onValidateSchema marks it not-null
        // false.
        db.execSQL("CREATE TABLE IF NOT EXISTS `AGE_MAPPING` (`ID` INTEGER NOT NULL, `DIFFERENCE` INTEGER NOT NULL, `FACTOR` INTEGER NOT NULL, PRIMARY KEY(`ID`))");
        // Each table is followed at once by its unique index on ID. The name pattern
        // index_<table>_ID is exactly what onValidateSchema expects, so renaming a table also
        // means renaming its index in both places.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_AGE_MAPPING_ID` ON `AGE_MAPPING` (`ID`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `CP` (`ID` INTEGER NOT NULL, `TYPE` TEXT, `ENTRY` INTEGER NOT NULL, `MATURITY` INTEGER NOT NULL, `PREMIUM` REAL NOT NULL, PRIMARY KEY(`ID`))");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_CP_ID` ON `CP` (`ID`)");
        // The AEA and GY tables key rows by DURATION where the other tables use MATURITY. The same
        // column name must appear in onValidateSchema.
        db.execSQL("CREATE TABLE IF NOT EXISTS `PLI_AEA` (`ID` INTEGER NOT NULL, `TYPE` TEXT, `ENTRY` INTEGER NOT NULL, `DURATION` INTEGER NOT NULL, `PREMIUM` REAL NOT NULL, PRIMARY KEY(`ID`))");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_PLI_AEA_ID` ON `PLI_AEA` (`ID`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `PLI_CWA` (`ID` INTEGER NOT NULL, `TYPE` TEXT, `ENTRY` INTEGER NOT NULL, `MATURITY` INTEGER NOT NULL, `PREMIUM` REAL NOT NULL, PRIMARY KEY(`ID`))");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_PLI_CWA_ID` ON `PLI_CWA` (`ID`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `PLI_EA` (`ID` INTEGER NOT NULL, `TYPE` TEXT, `ENTRY` INTEGER NOT NULL, `MATURITY` INTEGER NOT NULL, `PREMIUM` REAL NOT NULL, PRIMARY KEY(`ID`))");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_PLI_EA_ID` ON `PLI_EA` (`ID`)");
        // This table spells HALF_YEARLY with an underscore and has no MONTHLY column. The RPLI
        // tables use HALFYEARLY. onValidateSchema checks the exact spelling, so keep each table's spelling as it
        // is.
        db.execSQL("CREATE TABLE IF NOT EXISTS `PLI_EA_X` (`ID` INTEGER NOT NULL, `TYPE` TEXT, `ENTRY` INTEGER NOT NULL, `MATURITY` INTEGER NOT NULL, `QUARTERLY` REAL NOT NULL, `HALF_YEARLY` REAL NOT NULL, `YEARLY` REAL NOT NULL, PRIMARY KEY(`ID`))");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_PLI_EA_X_ID` ON `PLI_EA_X` (`ID`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `PLI_WLA` (`ID` INTEGER NOT NULL, `TYPE` TEXT, `ENTRY` INTEGER NOT NULL, `MATURITY` INTEGER NOT NULL, `PREMIUM` REAL NOT NULL, PRIMARY KEY(`ID`))");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_PLI_WLA_ID` ON `PLI_WLA` (`ID`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `PLI_YS` (`ID` INTEGER NOT NULL, `TYPE` TEXT, `ENTRY` INTEGER NOT NULL, `MATURITY` INTEGER NOT NULL, `PREMIUM` REAL NOT NULL, PRIMARY KEY(`ID`))");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_PLI_YS_ID` ON `PLI_YS` (`ID`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `RPLI_AEA` (`ID` INTEGER NOT NULL, `TYPE` TEXT, `ENTRY` INTEGER NOT NULL, `DURATION` INTEGER NOT NULL, `MONTHLY` REAL NOT NULL, `QUARTERLY` REAL NOT NULL, `HALFYEARLY` REAL NOT NULL, `YEARLY` REAL NOT NULL, PRIMARY KEY(`ID`))");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_RPLI_AEA_ID` ON `RPLI_AEA` (`ID`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `RPLI_CWA` (`ID` INTEGER NOT NULL, `TYPE` TEXT, `ENTRY` INTEGER NOT NULL, `MATURITY` INTEGER NOT NULL, `MONTHLY` REAL NOT NULL, `QUARTERLY` REAL NOT NULL, `HALFYEARLY` REAL NOT NULL, `YEARLY` REAL NOT NULL, PRIMARY KEY(`ID`))");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_RPLI_CWA_ID` ON `RPLI_CWA` (`ID`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `RPLI_EA` (`ID` INTEGER NOT NULL, `TYPE` TEXT, `ENTRY` INTEGER NOT NULL, `MATURITY` INTEGER NOT NULL, `MONTHLY` REAL NOT NULL, `QUARTERLY` REAL NOT NULL, `HALFYEARLY` REAL NOT NULL, `YEARLY` REAL NOT NULL, PRIMARY KEY(`ID`))");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_RPLI_EA_ID` ON `RPLI_EA` (`ID`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `RPLI_WLA` (`ID` INTEGER NOT NULL, `TYPE` TEXT, `ENTRY` INTEGER NOT NULL, `MATURITY` INTEGER NOT NULL, `MONTHLY` REAL NOT NULL, `QUARTERLY` REAL NOT NULL, `HALFYEARLY` REAL NOT NULL, `YEARLY` REAL NOT NULL, PRIMARY KEY(`ID`))");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_RPLI_WLA_ID` ON `RPLI_WLA` (`ID`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `RPLI_GY` (`ID` INTEGER NOT NULL, `TYPE` TEXT, `ENTRY` INTEGER NOT NULL, `DURATION` INTEGER NOT NULL, `MONTHLY` REAL NOT NULL, `QUARTERLY` REAL NOT NULL, `HALFYEARLY` REAL NOT NULL, `YEARLY` REAL NOT NULL, PRIMARY KEY(`ID`))");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_RPLI_GY_ID` ON `RPLI_GY` (`ID`)");
        // Room's own bookkeeping table, holding the identity hash that the next statement writes.
        // It is not one of the thirteen data tables, so it is absent from dropAllTables,
        // clearAllTables and the invalidation tracker.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The hash written here must stay identical to the first hash passed to RoomOpenHelper at
        // the end of this delegate. Room compares the stored value with the expected one on open,
        // and a mismatch stops the database from opening. The fixed id 42 with INSERT OR REPLACE
        // keeps this to a single row, however often createAllTables runs.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '1d5c9d934b1905b25ffa99fc352f4b97')");
      }

      // Drops every table that createAllTables creates, then notifies each registered callback. IF EXISTS lets
      // this run on a file where some tables were never made. A table added to createAllTables must also be
      // added here, or it is left behind with its old shape.
      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        // The order of the drops does not matter because no table declares a foreign key. The
        // empty foreign key sets in onValidateSchema reflect this.
        db.execSQL("DROP TABLE IF EXISTS `AGE_MAPPING`");
        db.execSQL("DROP TABLE IF EXISTS `CP`");
        db.execSQL("DROP TABLE IF EXISTS `PLI_AEA`");
        db.execSQL("DROP TABLE IF EXISTS `PLI_CWA`");
        db.execSQL("DROP TABLE IF EXISTS `PLI_EA`");
        db.execSQL("DROP TABLE IF EXISTS `PLI_EA_X`");
        db.execSQL("DROP TABLE IF EXISTS `PLI_WLA`");
        db.execSQL("DROP TABLE IF EXISTS `PLI_YS`");
        db.execSQL("DROP TABLE IF EXISTS `RPLI_AEA`");
        db.execSQL("DROP TABLE IF EXISTS `RPLI_CWA`");
        db.execSQL("DROP TABLE IF EXISTS `RPLI_EA`");
        db.execSQL("DROP TABLE IF EXISTS `RPLI_WLA`");
        db.execSQL("DROP TABLE IF EXISTS `RPLI_GY`");
        // mCallbacks is null when no callbacks were added while building the database, so the loop
        // is skipped. The size is read once, so the loop walks exactly the callbacks present when
        // it starts.
        if (mCallbacks != null) {
          final int size = mCallbacks.size();
          for (int i = 0; i < size; i++) {
            mCallbacks.get(i).onDestructiveMigration(db);
          }
        }
      }

      // Only forwards to each registered callback's onCreate; no tables are touched here.
      @Override
      protected void onCreate(SupportSQLiteDatabase db) {
        // Runs only when the file is first created, after createAllTables. Callbacks can rely on
        // every table and index already existing here.
        if (mCallbacks != null) {
          final int size = mCallbacks.size();
          for (int i = 0; i < size; i++) {
            mCallbacks.get(i).onCreate(db);
          }
        }
      }

      // Runs on every open, after any create, migrate and validation step has passed. mDatabase
      // must be set before the tracker is started, because the tracker works through this
      // connection. User callbacks go last, so they see a ready database.
      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        mDatabase = db;
        PLIDatabase_Impl.this.internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          final int size = mCallbacks.size();
          for (int i = 0; i < size; i++) {
            mCallbacks.get(i).onOpen(db);
          }
        }
      }

      // Nothing to do after a migration in this schema. Validation still runs after migrating,
      // because Room checks the result through onValidateSchema.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
      }

      // Before any migration runs, removes the triggers Room uses to keep FTS tables in sync. No
      // table in this schema is FTS, so this is the stock pre-migration step and is not tied to
      // any table here.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
        androidx.room.util.DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // Checks each table in turn and returns at the first mismatch, so later tables are not
        // examined once one fails. The map capacities match the column counts: 3 here, 5 for the
        // single-premium tables, 7 for PLI_EA_X and 8 for the RPLI tables. They are only size
        // hints, and adding a column does not require changing them.
        final HashMap<String, TableInfo.Column> _columnsAGEMAPPING = new HashMap<String, TableInfo.Column>(3);
        // Column arguments are name, SQL type, not-null, primary key position, default value and
        // origin. ID has position 1 because it is the first and only key column. Every other
        // column has 0, meaning it is not part of the key. A null default means the CREATE gives
        // no DEFAULT clause.
        _columnsAGEMAPPING.put("ID", new TableInfo.Column("ID", "INTEGER", true, 1, null, 1));
        _columnsAGEMAPPING.put("DIFFERENCE", new TableInfo.Column("DIFFERENCE", "INTEGER", true, 0, null, 1));
        _columnsAGEMAPPING.put("FACTOR", new TableInfo.Column("FACTOR", "INTEGER", true, 0, null, 1));
        // An empty set is expected because the CREATE statement declares no FOREIGN KEY clause.
        // Adding one in createAllTables without adding it here fails the comparison.
        final HashSet<TableInfo.ForeignKey> _foreignKeysAGEMAPPING = new HashSet<TableInfo.ForeignKey>(0);
        // The expected index must match the one created in createAllTables by name, uniqueness and column list.
        // Dropping the index from either place fails validation.
        final HashSet<TableInfo.Index> _indicesAGEMAPPING = new HashSet<TableInfo.Index>(1);
        _indicesAGEMAPPING.add(new TableInfo.Index("index_AGE_MAPPING_ID", true, Arrays.asList("ID")));
        final TableInfo _infoAGEMAPPING = new TableInfo("AGE_MAPPING", _columnsAGEMAPPING, _foreignKeysAGEMAPPING, _indicesAGEMAPPING);
        // Reads the table's actual columns, foreign keys and indices from the open file. A table
        // that does not exist at all comes back with no columns and therefore fails the equality
        // check below.
        final TableInfo _existingAGEMAPPING = TableInfo.read(db, "AGE_MAPPING");
        // TableInfo equality compares the table name, the column map, the foreign keys and the
        // indices. For example, if CP's PREMIUM had been created as INTEGER, the REAL expected
        // here would differ, and the result would carry both dumps for diagnosis.
        if (!_infoAGEMAPPING.equals(_existingAGEMAPPING)) {
          // The message names the table and an entity class path, followed by the expected and
          // found layouts. A false result stops the database from opening; it does not repair
          // anything.
          return new RoomOpenHelper.ValidationResult(false, "AGE_MAPPING(evvidor.Calculators.Insurance.Entities.AGE_MAPPING).\n"
                  + " Expected:\n" + _infoAGEMAPPING + "\n"
                  + " Found:\n" + _existingAGEMAPPING);
        }
        // CP has the same five-column shape as PLI_CWA, PLI_EA, PLI_WLA and PLI_YS. A change to
        // one of these does not carry over to the others, so each needs its own edit.
        final HashMap<String, TableInfo.Column> _columnsCP = new HashMap<String, TableInfo.Column>(5);
        _columnsCP.put("ID", new TableInfo.Column("ID", "INTEGER", true, 1, null, 1));
        _columnsCP.put("TYPE", new TableInfo.Column("TYPE", "TEXT", false, 0, null, 1));
        _columnsCP.put("ENTRY", new TableInfo.Column("ENTRY", "INTEGER", true, 0, null, 1));
        _columnsCP.put("MATURITY", new TableInfo.Column("MATURITY", "INTEGER", true, 0, null, 1));
        _columnsCP.put("PREMIUM", new TableInfo.Column("PREMIUM", "REAL", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCP = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCP = new HashSet<TableInfo.Index>(1);
        _indicesCP.add(new TableInfo.Index("index_CP_ID", true, Arrays.asList("ID")));
        final TableInfo _infoCP = new TableInfo("CP", _columnsCP, _foreignKeysCP, _indicesCP);
        final TableInfo _existingCP = TableInfo.read(db, "CP");
        if (!_infoCP.equals(_existingCP)) {
          return new RoomOpenHelper.ValidationResult(false, "CP(evvidor.Calculators.Insurance.Entities.CP).\n"
                  + " Expected:\n" + _infoCP + "\n"
                  + " Found:\n" + _existingCP);
        }
        // PLI_AEA differs from the five-column tables only in using DURATION as its fourth column.
        // RPLI_AEA and RPLI_GY repeat that choice further down.
        final HashMap<String, TableInfo.Column> _columnsPLIAEA = new HashMap<String, TableInfo.Column>(5);
        _columnsPLIAEA.put("ID", new TableInfo.Column("ID", "INTEGER", true, 1, null, 1));
        _columnsPLIAEA.put("TYPE", new TableInfo.Column("TYPE", "TEXT", false, 0, null, 1));
        _columnsPLIAEA.put("ENTRY", new TableInfo.Column("ENTRY", "INTEGER", true, 0, null, 1));
        _columnsPLIAEA.put("DURATION", new TableInfo.Column("DURATION", "INTEGER", true, 0, null, 1));
        _columnsPLIAEA.put("PREMIUM", new TableInfo.Column("PREMIUM", "REAL", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPLIAEA = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPLIAEA = new HashSet<TableInfo.Index>(1);
        _indicesPLIAEA.add(new TableInfo.Index("index_PLI_AEA_ID", true, Arrays.asList("ID")));
        final TableInfo _infoPLIAEA = new TableInfo("PLI_AEA", _columnsPLIAEA, _foreignKeysPLIAEA, _indicesPLIAEA);
        final TableInfo _existingPLIAEA = TableInfo.read(db, "PLI_AEA");
        if (!_infoPLIAEA.equals(_existingPLIAEA)) {
          return new RoomOpenHelper.ValidationResult(false, "PLI_AEA(evvidor.Calculators.Insurance.Entities.PLI_AEA).\n"
                  + " Expected:\n" + _infoPLIAEA + "\n"
                  + " Found:\n" + _existingPLIAEA);
        }
        final HashMap<String, TableInfo.Column> _columnsPLICWA = new HashMap<String, TableInfo.Column>(5);
        _columnsPLICWA.put("ID", new TableInfo.Column("ID", "INTEGER", true, 1, null, 1));
        _columnsPLICWA.put("TYPE", new TableInfo.Column("TYPE", "TEXT", false, 0, null, 1));
        _columnsPLICWA.put("ENTRY", new TableInfo.Column("ENTRY", "INTEGER", true, 0, null, 1));
        _columnsPLICWA.put("MATURITY", new TableInfo.Column("MATURITY", "INTEGER", true, 0, null, 1));
        _columnsPLICWA.put("PREMIUM", new TableInfo.Column("PREMIUM", "REAL", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPLICWA = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPLICWA = new HashSet<TableInfo.Index>(1);
        _indicesPLICWA.add(new TableInfo.Index("index_PLI_CWA_ID", true, Arrays.asList("ID")));
        final TableInfo _infoPLICWA = new TableInfo("PLI_CWA", _columnsPLICWA, _foreignKeysPLICWA, _indicesPLICWA);
        final TableInfo _existingPLICWA = TableInfo.read(db, "PLI_CWA");
        if (!_infoPLICWA.equals(_existingPLICWA)) {
          return new RoomOpenHelper.ValidationResult(false, "PLI_CWA(evvidor.Calculators.Insurance.Entities.PLI_CWA).\n"
                  + " Expected:\n" + _infoPLICWA + "\n"
                  + " Found:\n" + _existingPLICWA);
        }
        final HashMap<String, TableInfo.Column> _columnsPLIEA = new HashMap<String, TableInfo.Column>(5);
        _columnsPLIEA.put("ID", new TableInfo.Column("ID", "INTEGER", true, 1, null, 1));
        _columnsPLIEA.put("TYPE", new TableInfo.Column("TYPE", "TEXT", false, 0, null, 1));
        _columnsPLIEA.put("ENTRY", new TableInfo.Column("ENTRY", "INTEGER", true, 0, null, 1));
        _columnsPLIEA.put("MATURITY", new TableInfo.Column("MATURITY", "INTEGER", true, 0, null, 1));
        _columnsPLIEA.put("PREMIUM", new TableInfo.Column("PREMIUM", "REAL", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPLIEA = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPLIEA = new HashSet<TableInfo.Index>(1);
        _indicesPLIEA.add(new TableInfo.Index("index_PLI_EA_ID", true, Arrays.asList("ID")));
        final TableInfo _infoPLIEA = new TableInfo("PLI_EA", _columnsPLIEA, _foreignKeysPLIEA, _indicesPLIEA);
        final TableInfo _existingPLIEA = TableInfo.read(db, "PLI_EA");
        if (!_infoPLIEA.equals(_existingPLIEA)) {
          return new RoomOpenHelper.ValidationResult(false, "PLI_EA(evvidor.Calculators.Insurance.Entities.PLI_EA).\n"
                  + " Expected:\n" + _infoPLIEA + "\n"
                  + " Found:\n" + _existingPLIEA);
        }
        // Seven columns: the three frequency columns replace the single PREMIUM column. The key
        // HALF_YEARLY must match the column name in the CREATE statement character for character.
        final HashMap<String, TableInfo.Column> _columnsPLIEAX = new HashMap<String, TableInfo.Column>(7);
        _columnsPLIEAX.put("ID", new TableInfo.Column("ID", "INTEGER", true, 1, null, 1));
        _columnsPLIEAX.put("TYPE", new TableInfo.Column("TYPE", "TEXT", false, 0, null, 1));
        _columnsPLIEAX.put("ENTRY", new TableInfo.Column("ENTRY", "INTEGER", true, 0, null, 1));
        _columnsPLIEAX.put("MATURITY", new TableInfo.Column("MATURITY", "INTEGER", true, 0, null, 1));
        _columnsPLIEAX.put("QUARTERLY", new TableInfo.Column("QUARTERLY", "REAL", true, 0, null, 1));
        _columnsPLIEAX.put("HALF_YEARLY", new TableInfo.Column("HALF_YEARLY", "REAL", true, 0, null, 1));
        _columnsPLIEAX.put("YEARLY", new TableInfo.Column("YEARLY", "REAL", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPLIEAX = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPLIEAX = new HashSet<TableInfo.Index>(1);
        _indicesPLIEAX.add(new TableInfo.Index("index_PLI_EA_X_ID", true, Arrays.asList("ID")));
        final TableInfo _infoPLIEAX = new TableInfo("PLI_EA_X", _columnsPLIEAX, _foreignKeysPLIEAX, _indicesPLIEAX);
        final TableInfo _existingPLIEAX = TableInfo.read(db, "PLI_EA_X");
        if (!_infoPLIEAX.equals(_existingPLIEAX)) {
          return new RoomOpenHelper.ValidationResult(false, "PLI_EA_X(evvidor.Calculators.Insurance.Entities.PLI_EA_X).\n"
                  + " Expected:\n" + _infoPLIEAX + "\n"
                  + " Found:\n" + _existingPLIEAX);
        }
        final HashMap<String, TableInfo.Column> _columnsPLIWLA = new HashMap<String, TableInfo.Column>(5);
        _columnsPLIWLA.put("ID", new TableInfo.Column("ID", "INTEGER", true, 1, null, 1));
        _columnsPLIWLA.put("TYPE", new TableInfo.Column("TYPE", "TEXT", false, 0, null, 1));
        _columnsPLIWLA.put("ENTRY", new TableInfo.Column("ENTRY", "INTEGER", true, 0, null, 1));
        _columnsPLIWLA.put("MATURITY", new TableInfo.Column("MATURITY", "INTEGER", true, 0, null, 1));
        _columnsPLIWLA.put("PREMIUM", new TableInfo.Column("PREMIUM", "REAL", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPLIWLA = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPLIWLA = new HashSet<TableInfo.Index>(1);
        _indicesPLIWLA.add(new TableInfo.Index("index_PLI_WLA_ID", true, Arrays.asList("ID")));
        final TableInfo _infoPLIWLA = new TableInfo("PLI_WLA", _columnsPLIWLA, _foreignKeysPLIWLA, _indicesPLIWLA);
        final TableInfo _existingPLIWLA = TableInfo.read(db, "PLI_WLA");
        if (!_infoPLIWLA.equals(_existingPLIWLA)) {
          return new RoomOpenHelper.ValidationResult(false, "PLI_WLA(evvidor.Calculators.Insurance.Entities.PLI_WLA).\n"
                  + " Expected:\n" + _infoPLIWLA + "\n"
                  + " Found:\n" + _existingPLIWLA);
        }
        final HashMap<String, TableInfo.Column> _columnsPLIYS = new HashMap<String, TableInfo.Column>(5);
        _columnsPLIYS.put("ID", new TableInfo.Column("ID", "INTEGER", true, 1, null, 1));
        _columnsPLIYS.put("TYPE", new TableInfo.Column("TYPE", "TEXT", false, 0, null, 1));
        _columnsPLIYS.put("ENTRY", new TableInfo.Column("ENTRY", "INTEGER", true, 0, null, 1));
        _columnsPLIYS.put("MATURITY", new TableInfo.Column("MATURITY", "INTEGER", true, 0, null, 1));
        _columnsPLIYS.put("PREMIUM", new TableInfo.Column("PREMIUM", "REAL", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPLIYS = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPLIYS = new HashSet<TableInfo.Index>(1);
        _indicesPLIYS.add(new TableInfo.Index("index_PLI_YS_ID", true, Arrays.asList("ID")));
        final TableInfo _infoPLIYS = new TableInfo("PLI_YS", _columnsPLIYS, _foreignKeysPLIYS, _indicesPLIYS);
        final TableInfo _existingPLIYS = TableInfo.read(db, "PLI_YS");
        if (!_infoPLIYS.equals(_existingPLIYS)) {
          return new RoomOpenHelper.ValidationResult(false, "PLI_YS(evvidor.Calculators.Insurance.Entities.PLI_YS).\n"
                  + " Expected:\n" + _infoPLIYS + "\n"
                  + " Found:\n" + _existingPLIYS);
        }
        // First of the eight-column tables, each holding four REAL premium columns, from MONTHLY
        // to YEARLY, in place of PREMIUM. The spelling HALFYEARLY here must not be aligned with
        // PLI_EA_X's HALF_YEARLY.
        final HashMap<String, TableInfo.Column> _columnsRPLIAEA = new HashMap<String, TableInfo.Column>(8);
        _columnsRPLIAEA.put("ID", new TableInfo.Column("ID", "INTEGER", true, 1, null, 1));
        _columnsRPLIAEA.put("TYPE", new TableInfo.Column("TYPE", "TEXT", false, 0, null, 1));
        _columnsRPLIAEA.put("ENTRY", new TableInfo.Column("ENTRY", "INTEGER", true, 0, null, 1));
        _columnsRPLIAEA.put("DURATION", new TableInfo.Column("DURATION", "INTEGER", true, 0, null, 1));
        _columnsRPLIAEA.put("MONTHLY", new TableInfo.Column("MONTHLY", "REAL", true, 0, null, 1));
        _columnsRPLIAEA.put("QUARTERLY", new TableInfo.Column("QUARTERLY", "REAL", true, 0, null, 1));
        _columnsRPLIAEA.put("HALFYEARLY", new TableInfo.Column("HALFYEARLY", "REAL", true, 0, null, 1));
        _columnsRPLIAEA.put("YEARLY", new TableInfo.Column("YEARLY", "REAL", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRPLIAEA = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRPLIAEA = new HashSet<TableInfo.Index>(1);
        _indicesRPLIAEA.add(new TableInfo.Index("index_RPLI_AEA_ID", true, Arrays.asList("ID")));
        final TableInfo _infoRPLIAEA = new TableInfo("RPLI_AEA", _columnsRPLIAEA, _foreignKeysRPLIAEA, _indicesRPLIAEA);
        final TableInfo _existingRPLIAEA = TableInfo.read(db, "RPLI_AEA");
        if (!_infoRPLIAEA.equals(_existingRPLIAEA)) {
          return new RoomOpenHelper.ValidationResult(false, "RPLI_AEA(evvidor.Calculators.Insurance.Entities.RPLI_AEA).\n"
                  + " Expected:\n" + _infoRPLIAEA + "\n"
                  + " Found:\n" + _existingRPLIAEA);
        }
        final HashMap<String, TableInfo.Column> _columnsRPLICWA = new HashMap<String, TableInfo.Column>(8);
        _columnsRPLICWA.put("ID", new TableInfo.Column("ID", "INTEGER", true, 1, null, 1));
        _columnsRPLICWA.put("TYPE", new TableInfo.Column("TYPE", "TEXT", false, 0, null, 1));
        _columnsRPLICWA.put("ENTRY", new TableInfo.Column("ENTRY", "INTEGER", true, 0, null, 1));
        _columnsRPLICWA.put("MATURITY", new TableInfo.Column("MATURITY", "INTEGER", true, 0, null, 1));
        _columnsRPLICWA.put("MONTHLY", new TableInfo.Column("MONTHLY", "REAL", true, 0, null, 1));
        _columnsRPLICWA.put("QUARTERLY", new TableInfo.Column("QUARTERLY", "REAL", true, 0, null, 1));
        _columnsRPLICWA.put("HALFYEARLY", new TableInfo.Column("HALFYEARLY", "REAL", true, 0, null, 1));
        _columnsRPLICWA.put("YEARLY", new TableInfo.Column("YEARLY", "REAL", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRPLICWA = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRPLICWA = new HashSet<TableInfo.Index>(1);
        _indicesRPLICWA.add(new TableInfo.Index("index_RPLI_CWA_ID", true, Arrays.asList("ID")));
        final TableInfo _infoRPLICWA = new TableInfo("RPLI_CWA", _columnsRPLICWA, _foreignKeysRPLICWA, _indicesRPLICWA);
        final TableInfo _existingRPLICWA = TableInfo.read(db, "RPLI_CWA");
        if (!_infoRPLICWA.equals(_existingRPLICWA)) {
          return new RoomOpenHelper.ValidationResult(false, "RPLI_CWA(evvidor.Calculators.Insurance.Entities.RPLI_CWA).\n"
                  + " Expected:\n" + _infoRPLICWA + "\n"
                  + " Found:\n" + _existingRPLICWA);
        }
        final HashMap<String, TableInfo.Column> _columnsRPLIEA = new HashMap<String, TableInfo.Column>(8);
        _columnsRPLIEA.put("ID", new TableInfo.Column("ID", "INTEGER", true, 1, null, 1));
        _columnsRPLIEA.put("TYPE", new TableInfo.Column("TYPE", "TEXT", false, 0, null, 1));
        _columnsRPLIEA.put("ENTRY", new TableInfo.Column("ENTRY", "INTEGER", true, 0, null, 1));
        _columnsRPLIEA.put("MATURITY", new TableInfo.Column("MATURITY", "INTEGER", true, 0, null, 1));
        _columnsRPLIEA.put("MONTHLY", new TableInfo.Column("MONTHLY", "REAL", true, 0, null, 1));
        _columnsRPLIEA.put("QUARTERLY", new TableInfo.Column("QUARTERLY", "REAL", true, 0, null, 1));
        _columnsRPLIEA.put("HALFYEARLY", new TableInfo.Column("HALFYEARLY", "REAL", true, 0, null, 1));
        _columnsRPLIEA.put("YEARLY", new TableInfo.Column("YEARLY", "REAL", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRPLIEA = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRPLIEA = new HashSet<TableInfo.Index>(1);
        _indicesRPLIEA.add(new TableInfo.Index("index_RPLI_EA_ID", true, Arrays.asList("ID")));
        final TableInfo _infoRPLIEA = new TableInfo("RPLI_EA", _columnsRPLIEA, _foreignKeysRPLIEA, _indicesRPLIEA);
        final TableInfo _existingRPLIEA = TableInfo.read(db, "RPLI_EA");
        if (!_infoRPLIEA.equals(_existingRPLIEA)) {
          return new RoomOpenHelper.ValidationResult(false, "RPLI_EA(evvidor.Calculators.Insurance.Entities.RPLI_EA).\n"
                  + " Expected:\n" + _infoRPLIEA + "\n"
                  + " Found:\n" + _existingRPLIEA);
        }
        final HashMap<String, TableInfo.Column> _columnsRPLIWLA = new HashMap<String, TableInfo.Column>(8);
        _columnsRPLIWLA.put("ID", new TableInfo.Column("ID", "INTEGER", true, 1, null, 1));
        _columnsRPLIWLA.put("TYPE", new TableInfo.Column("TYPE", "TEXT", false, 0, null, 1));
        _columnsRPLIWLA.put("ENTRY", new TableInfo.Column("ENTRY", "INTEGER", true, 0, null, 1));
        _columnsRPLIWLA.put("MATURITY", new TableInfo.Column("MATURITY", "INTEGER", true, 0, null, 1));
        _columnsRPLIWLA.put("MONTHLY", new TableInfo.Column("MONTHLY", "REAL", true, 0, null, 1));
        _columnsRPLIWLA.put("QUARTERLY", new TableInfo.Column("QUARTERLY", "REAL", true, 0, null, 1));
        _columnsRPLIWLA.put("HALFYEARLY", new TableInfo.Column("HALFYEARLY", "REAL", true, 0, null, 1));
        _columnsRPLIWLA.put("YEARLY", new TableInfo.Column("YEARLY", "REAL", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRPLIWLA = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRPLIWLA = new HashSet<TableInfo.Index>(1);
        _indicesRPLIWLA.add(new TableInfo.Index("index_RPLI_WLA_ID", true, Arrays.asList("ID")));
        final TableInfo _infoRPLIWLA = new TableInfo("RPLI_WLA", _columnsRPLIWLA, _foreignKeysRPLIWLA, _indicesRPLIWLA);
        final TableInfo _existingRPLIWLA = TableInfo.read(db, "RPLI_WLA");
        if (!_infoRPLIWLA.equals(_existingRPLIWLA)) {
          return new RoomOpenHelper.ValidationResult(false, "RPLI_WLA(evvidor.Calculators.Insurance.Entities.RPLI_WLA).\n"
                  + " Expected:\n" + _infoRPLIWLA + "\n"
                  + " Found:\n" + _existingRPLIWLA);
        }
        // Last table checked. A change here must also be mirrored in the final CREATE and DROP
        // statements and in both table-name lists further down.
        final HashMap<String, TableInfo.Column> _columnsRPLIGY = new HashMap<String, TableInfo.Column>(8);
        _columnsRPLIGY.put("ID", new TableInfo.Column("ID", "INTEGER", true, 1, null, 1));
        _columnsRPLIGY.put("TYPE", new TableInfo.Column("TYPE", "TEXT", false, 0, null, 1));
        _columnsRPLIGY.put("ENTRY", new TableInfo.Column("ENTRY", "INTEGER", true, 0, null, 1));
        _columnsRPLIGY.put("DURATION", new TableInfo.Column("DURATION", "INTEGER", true, 0, null, 1));
        _columnsRPLIGY.put("MONTHLY", new TableInfo.Column("MONTHLY", "REAL", true, 0, null, 1));
        _columnsRPLIGY.put("QUARTERLY", new TableInfo.Column("QUARTERLY", "REAL", true, 0, null, 1));
        _columnsRPLIGY.put("HALFYEARLY", new TableInfo.Column("HALFYEARLY", "REAL", true, 0, null, 1));
        _columnsRPLIGY.put("YEARLY", new TableInfo.Column("YEARLY", "REAL", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRPLIGY = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRPLIGY = new HashSet<TableInfo.Index>(1);
        _indicesRPLIGY.add(new TableInfo.Index("index_RPLI_GY_ID", true, Arrays.asList("ID")));
        final TableInfo _infoRPLIGY = new TableInfo("RPLI_GY", _columnsRPLIGY, _foreignKeysRPLIGY, _indicesRPLIGY);
        final TableInfo _existingRPLIGY = TableInfo.read(db, "RPLI_GY");
        if (!_infoRPLIGY.equals(_existingRPLIGY)) {
          return new RoomOpenHelper.ValidationResult(false, "RPLI_GY(evvidor.Calculators.Insurance.Entities.RPLI_GY).\n"
                  + " Expected:\n" + _infoRPLIGY + "\n"
                  + " Found:\n" + _existingRPLIGY);
        }
        // Reached only when all thirteen tables matched, which lets Room finish opening and then
        // call onOpen.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "1d5c9d934b1905b25ffa99fc352f4b97", "545efe304867fd19a9395f4d4231e634");
    // Wraps the delegate in a platform open-helper configuration carrying the context, the file
    // name and the RoomOpenHelper callback. A null name gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration.Builder builder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
    builder.name(configuration.name);
    builder.callback(callback);
    final SupportSQLiteOpenHelper.Configuration _helperConfig = builder.build();
    // The factory comes from the database configuration, so the concrete SQLite implementation is
    // chosen by whoever built the database, not here.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_helperConfig);
    return _helper;
  }

  /**
   * Empties every data table but keeps the tables, indices and room_master_table, so the identity
   * check still passes on the next open. It throws if called on the main thread, unless the
   * builder allowed main-thread queries.
   */
  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // DELETE removes the rows but leaves the schema in place. The list must name the same
      // thirteen tables as createAllTables, or some rows survive a clear.
      for (String table : new String[] {"AGE_MAPPING", "CP", "PLI_AEA", "PLI_CWA", "PLI_EA", "PLI_EA_X", "PLI_WLA", "PLI_YS", "RPLI_AEA", "RPLI_CWA", "RPLI_EA", "RPLI_WLA", "RPLI_GY"}) {
        _db.execSQL("DELETE FROM `" + table + "`");
      }
      // If any DELETE throws before this line, the transaction is never marked successful, and
      // endTransaction rolls all the deletes back together.
      super.setTransactionSuccessful();
    } finally {
      // Runs whether or not the deletes succeeded, so the transaction opened above is always
      // closed.
      super.endTransaction();
      // Forces a full write-ahead-log checkpoint, so the deleted pages are written into the main
      // file before it is compacted. The result cursor is closed at once because only the side
      // effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction. If the caller had already opened an outer one, the
      // file is left uncompacted instead of failing.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because the schema has no FTS shadow tables and no views for the tracker
    // to follow.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Every table created in createAllTables must be listed here. A table missing from this list raises no
    // invalidation when it is written, so observers of it are never refreshed.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "AGE_MAPPING","CP","PLI_AEA","PLI_CWA","PLI_EA","PLI_EA_X","PLI_WLA","PLI_YS","RPLI_AEA","RPLI_CWA","RPLI_EA","RPLI_WLA","RPLI_GY");
  }

  /**
   * Double-checked creation. The unlocked read serves every call after the first. Inside the lock
   * the field is checked again, so two threads racing on the first call still share one
   * PLIMasterDaoImpl.
   */
  @Override
  public PLIMasterDao getMasterDao() {
    if (masterDao != null) {
      return masterDao;
    } else {
      synchronized(this) {
        if(masterDao == null) {
          // The DAO receives this database object, so its queries run through the open helper and
          // transactions built above.
          masterDao = new PLIMasterDaoImpl(this);
        }
        return masterDao;
      }
    }
  }
}
