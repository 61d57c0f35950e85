/*
 * Concrete Room database behind POMaster. It creates, migrates and validates the schema, tracks
 * table changes, clears data and caches the DAO. createOpenHelper wraps a version-1 RoomOpenHelper
 * delegate and passes it as the callback to whatever SupportSQLiteOpenHelper factory the builder
 * configured. The schema has three plain tables, each keyed by one text column that also has a
 * unique index. It also has two FTS4 external-content tables over PINCODE, kept in step by
 * triggers. Callbacks added on the builder are forwarded from onCreate, onOpen and dropAllTables
 * in registration order.
 */
package evvidor.PincodeDictionary;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.FtsTableInfo;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("all")
public final class POMaster_Impl extends POMaster {
    /**
     * Written once under the lock in getPincodeDao; volatile so the unlocked fast path there sees
     * a fully built DAO.
     */
    private volatile PincodeDao _pincodeDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Schema version 1. The first hash after the delegate must match the one createAllTables
        // writes to room_master_table, because RoomOpenHelper compares the stored value on open to
        // tell whether the file matches this schema.
        final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration,
                new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // FacilityID is the text primary key and SortOrder the only other NOT NULL column.
                // Every other column is nullable TEXT, including Latitude and Longitude, so
                // numeric coordinates come back as strings.
                db.execSQL("CREATE TABLE IF NOT EXISTS `PINCODE` (`FacilityID` TEXT NOT NULL, `FaciltyType` TEXT, `FacilityIDDescription` TEXT, `ReportingOffice` TEXT, `ReportingCircle` TEXT, `ReportingRegion` TEXT, `ReportingDivision` TEXT, `ReportingHO` TEXT, `ReportingPO` TEXT, `ReceiverAddress1` TEXT, `ReceiverAddress2` TEXT, `ReceiverAddress3` TEXT, `Region` TEXT, `ReceiverCityDistrict` TEXT, `ReceiverPincode` TEXT, `DeliveryNonDeliveryOffice` TEXT, `Latitude` TEXT, `Longitude` TEXT, `Taluk` TEXT, `MobileNumber` TEXT, `SortOrder` INTEGER NOT NULL, PRIMARY KEY(`FacilityID`))");
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_PINCODE_FacilityID` ON `PINCODE` (`FacilityID`)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `REGION` (`Region` TEXT NOT NULL, `RegionName` TEXT, PRIMARY KEY(`Region`))");
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_REGION_Region` ON `REGION` (`Region`)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `FACILITY_TYPE` (`FacilityType` TEXT NOT NULL, `FacilityTypeDescription` TEXT, PRIMARY KEY(`FacilityType`))");
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_FACILITY_TYPE_FacilityType` ON `FACILITY_TYPE` (`FacilityType`)");
                // content=`PINCODE` makes this an external-content FTS4 table: it keeps only the
                // index and reads column values from PINCODE by rowid, so each docid must equal
                // the rowid of its PINCODE row.
                db.execSQL("CREATE VIRTUAL TABLE IF NOT EXISTS `fts_pincode` USING FTS4(`FacilityID` TEXT, `FaciltyType` TEXT, `FacilityIDDescription` TEXT, `DeliveryNonDeliveryOffice` TEXT, `ReceiverPincode` TEXT, `ReceiverCityDistrict` TEXT, `Taluk` TEXT, `SortOrder` INTEGER NOT NULL, content=`PINCODE`)");
                // The BEFORE triggers remove the old index entry while the old row is still in
                // PINCODE, because FTS4 external-content deletes read the old values from the
                // content table. The AFTER triggers then insert the new values under docid
                // NEW.rowid. An update therefore becomes a delete plus an insert.
                db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_fts_pincode_BEFORE_UPDATE BEFORE UPDATE ON `PINCODE` BEGIN DELETE FROM `fts_pincode` WHERE `docid`=OLD.`rowid`; END");
                db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_fts_pincode_BEFORE_DELETE BEFORE DELETE ON `PINCODE` BEGIN DELETE FROM `fts_pincode` WHERE `docid`=OLD.`rowid`; END");
                db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_fts_pincode_AFTER_UPDATE AFTER UPDATE ON `PINCODE` BEGIN INSERT INTO `fts_pincode`(`docid`, `FacilityID`, `FaciltyType`, `FacilityIDDescription`, `DeliveryNonDeliveryOffice`, `ReceiverPincode`, `ReceiverCityDistrict`, `Taluk`, `SortOrder`) VALUES (NEW.`rowid`, NEW.`FacilityID`, NEW.`FaciltyType`, NEW.`FacilityIDDescription`, NEW.`DeliveryNonDeliveryOffice`, NEW.`ReceiverPincode`, NEW.`ReceiverCityDistrict`, NEW.`Taluk`, NEW.`SortOrder`); END");
                db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_fts_pincode_AFTER_INSERT AFTER INSERT ON `PINCODE` BEGIN INSERT INTO `fts_pincode`(`docid`, `FacilityID`, `FaciltyType`, `FacilityIDDescription`, `DeliveryNonDeliveryOffice`, `ReceiverPincode`, `ReceiverCityDistrict`, `Taluk`, `SortOrder`) VALUES (NEW.`rowid`, NEW.`FacilityID`, NEW.`FaciltyType`, NEW.`FacilityIDDescription`, NEW.`DeliveryNonDeliveryOffice`, NEW.`ReceiverPincode`, NEW.`ReceiverCityDistrict`, NEW.`Taluk`, NEW.`SortOrder`); END");
                // Same external-content layout and four-trigger sync as fts_pincode, but over the
                // coordinate columns instead of district, taluk and sort order.
                db.execSQL("CREATE VIRTUAL TABLE IF NOT EXISTS `fts_location` USING FTS4(`FacilityID` TEXT, `FaciltyType` TEXT, `FacilityIDDescription` TEXT, `DeliveryNonDeliveryOffice` TEXT, `ReceiverPincode` TEXT, `Latitude` TEXT, `Longitude` TEXT, content=`PINCODE`)");
                db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_fts_location_BEFORE_UPDATE BEFORE UPDATE ON `PINCODE` BEGIN DELETE FROM `fts_location` WHERE `docid`=OLD.`rowid`; END");
                db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_fts_location_BEFORE_DELETE BEFORE DELETE ON `PINCODE` BEGIN DELETE FROM `fts_location` WHERE `docid`=OLD.`rowid`; END");
                db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_fts_location_AFTER_UPDATE AFTER UPDATE ON `PINCODE` BEGIN INSERT INTO `fts_location`(`docid`, `FacilityID`, `FaciltyType`, `FacilityIDDescription`, `DeliveryNonDeliveryOffice`, `ReceiverPincode`, `Latitude`, `Longitude`) VALUES (NEW.`rowid`, NEW.`FacilityID`, NEW.`FaciltyType`, NEW.`FacilityIDDescription`, NEW.`DeliveryNonDeliveryOffice`, NEW.`ReceiverPincode`, NEW.`Latitude`, NEW.`Longitude`); END");
                db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_fts_location_AFTER_INSERT AFTER INSERT ON `PINCODE` BEGIN INSERT INTO `fts_location`(`docid`, `FacilityID`, `FaciltyType`, `FacilityIDDescription`, `DeliveryNonDeliveryOffice`, `ReceiverPincode`, `Latitude`, `Longitude`) VALUES (NEW.`rowid`, NEW.`FacilityID`, NEW.`FaciltyType`, NEW.`FacilityIDDescription`, NEW.`DeliveryNonDeliveryOffice`, NEW.`ReceiverPincode`, NEW.`Latitude`, NEW.`Longitude`); END");
                // A single row with id 42 holds the identity hash; INSERT OR REPLACE keeps it to
                // one row when this runs again.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'fc633d09a16f822c5e7b86e548f93259')");
            }

            // Drops the two FTS tables after PINCODE; SQLite drops the sync triggers along with
            // PINCODE. Every registered callback is then told a destructive migration happened.
            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `PINCODE`");
                db.execSQL("DROP TABLE IF EXISTS `REGION`");
                db.execSQL("DROP TABLE IF EXISTS `FACILITY_TYPE`");
                db.execSQL("DROP TABLE IF EXISTS `fts_pincode`");
                db.execSQL("DROP TABLE IF EXISTS `fts_location`");
                if (POMaster_Impl.this.mCallbacks != null) {
                    for (int _i = 0, size = POMaster_Impl.this.mCallbacks.size(); _i < size; _i++) {
                        POMaster_Impl.this.mCallbacks.get(_i).onDestructiveMigration(db);
                    }
                }
            }

            // Runs after createAllTables, so a callback such as the FTS rebuild in POMaster sees
            // the finished schema.
            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
                if (POMaster_Impl.this.mCallbacks != null) {
                    for (int _i = 0, size = POMaster_Impl.this.mCallbacks.size(); _i < size; _i++) {
                        POMaster_Impl.this.mCallbacks.get(_i).onCreate(db);
                    }
                }
            }

            // The database is stored and the invalidation tracker set up before the callbacks run,
            // so the callbacks see a ready database.
            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                POMaster_Impl.this.mDatabase = db;
                POMaster_Impl.this.internalInitInvalidationTracker(db);
                if (POMaster_Impl.this.mCallbacks != null) {
                    for (int _i = 0, size = POMaster_Impl.this.mCallbacks.size(); _i < size; _i++) {
                        POMaster_Impl.this.mCallbacks.get(_i).onOpen(db);
                    }
                }
            }

            // Re-creates the eight sync triggers that onPreMigrate dropped. The SQL is identical
            // to createAllTables, and IF NOT EXISTS makes a trigger that is still present a no-op.
            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
                db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_fts_pincode_BEFORE_UPDATE BEFORE UPDATE ON `PINCODE` BEGIN DELETE FROM `fts_pincode` WHERE `docid`=OLD.`rowid`; END");
                db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_fts_pincode_BEFORE_DELETE BEFORE DELETE ON `PINCODE` BEGIN DELETE FROM `fts_pincode` WHERE `docid`=OLD.`rowid`; END");
                db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_fts_pincode_AFTER_UPDATE AFTER UPDATE ON `PINCODE` BEGIN INSERT INTO `fts_pincode`(`docid`, `FacilityID`, `FaciltyType`, `FacilityIDDescription`, `DeliveryNonDeliveryOffice`, `ReceiverPincode`, `ReceiverCityDistrict`, `Taluk`, `SortOrder`) VALUES (NEW.`rowid`, NEW.`FacilityID`, NEW.`FaciltyType`, NEW.`FacilityIDDescription`, NEW.`DeliveryNonDeliveryOffice`, NEW.`ReceiverPincode`, NEW.`ReceiverCityDistrict`, NEW.`Taluk`, NEW.`SortOrder`); END");
                db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_fts_pincode_AFTER_INSERT AFTER INSERT ON `PINCODE` BEGIN INSERT INTO `fts_pincode`(`docid`, `FacilityID`, `FaciltyType`, `FacilityIDDescription`, `DeliveryNonDeliveryOffice`, `ReceiverPincode`, `ReceiverCityDistrict`, `Taluk`, `SortOrder`) VALUES (NEW.`rowid`, NEW.`FacilityID`, NEW.`FaciltyType`, NEW.`FacilityIDDescription`, NEW.`DeliveryNonDeliveryOffice`, NEW.`ReceiverPincode`, NEW.`ReceiverCityDistrict`, NEW.`Taluk`, NEW.`SortOrder`); END");
                db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_fts_location_BEFORE_UPDATE BEFORE UPDATE ON `PINCODE` BEGIN DELETE FROM `fts_location` WHERE `docid`=OLD.`rowid`; END");
                db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_fts_location_BEFORE_DELETE BEFORE DELETE ON `PINCODE` BEGIN DELETE FROM `fts_location` WHERE `docid`=OLD.`rowid`; END");
                db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_fts_location_AFTER_UPDATE AFTER UPDATE ON `PINCODE` BEGIN INSERT INTO `fts_location`(`docid`, `FacilityID`, `FaciltyType`, `FacilityIDDescription`, `DeliveryNonDeliveryOffice`, `ReceiverPincode`, `Latitude`, `Longitude`) VALUES (NEW.`rowid`, NEW.`FacilityID`, NEW.`FaciltyType`, NEW.`FacilityIDDescription`, NEW.`DeliveryNonDeliveryOffice`, NEW.`ReceiverPincode`, NEW.`Latitude`, NEW.`Longitude`); END");
                db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_fts_location_AFTER_INSERT AFTER INSERT ON `PINCODE` BEGIN INSERT INTO `fts_location`(`docid`, `FacilityID`, `FaciltyType`, `FacilityIDDescription`, `DeliveryNonDeliveryOffice`, `ReceiverPincode`, `Latitude`, `Longitude`) VALUES (NEW.`rowid`, NEW.`FacilityID`, NEW.`FaciltyType`, NEW.`FacilityIDDescription`, NEW.`DeliveryNonDeliveryOffice`, NEW.`ReceiverPincode`, NEW.`Latitude`, NEW.`Longitude`); END");
            }

            // Removes Room's FTS sync triggers so that migration statements touching PINCODE do
            // not fire them against FTS tables that may be changing too.
            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                DBUtil.dropFtsSyncTriggers(db);
            }

            // Builds the expected description of each table, reads the actual one from the file
            // and returns the first mismatch with both printed. Checks run in order PINCODE,
            // REGION, FACILITY_TYPE, fts_pincode, fts_location. Column arguments are name, type,
            // NOT NULL, primary-key position (0 means not part of the key), default value and
            // origin.
            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                final HashMap<String, TableInfo.Column> _columnsPincode = new HashMap<String, TableInfo.Column>(21);
                // FacilityID: TEXT, NOT NULL, position 1 in the primary key.
                _columnsPincode.put("FacilityID", new TableInfo.Column("FacilityID", "TEXT", true, 1, null, 1));
                _columnsPincode.put("FaciltyType", new TableInfo.Column("FaciltyType", "TEXT", false, 0, null, 1));
                _columnsPincode.put("FacilityIDDescription", new TableInfo.Column("FacilityIDDescription", "TEXT", false, 0, null, 1));
                _columnsPincode.put("ReportingOffice", new TableInfo.Column("ReportingOffice", "TEXT", false, 0, null, 1));
                _columnsPincode.put("ReportingCircle", new TableInfo.Column("ReportingCircle", "TEXT", false, 0, null, 1));
                _columnsPincode.put("ReportingRegion", new TableInfo.Column("ReportingRegion", "TEXT", false, 0, null, 1));
                _columnsPincode.put("ReportingDivision", new TableInfo.Column("ReportingDivision", "TEXT", false, 0, null, 1));
                _columnsPincode.put("ReportingHO", new TableInfo.Column("ReportingHO", "TEXT", false, 0, null, 1));
                _columnsPincode.put("ReportingPO", new TableInfo.Column("ReportingPO", "TEXT", false, 0, null, 1));
                _columnsPincode.put("ReceiverAddress1", new TableInfo.Column("ReceiverAddress1", "TEXT", false, 0, null, 1));
                _columnsPincode.put("ReceiverAddress2", new TableInfo.Column("ReceiverAddress2", "TEXT", false, 0, null, 1));
                _columnsPincode.put("ReceiverAddress3", new TableInfo.Column("ReceiverAddress3", "TEXT", false, 0, null, 1));
                _columnsPincode.put("Region", new TableInfo.Column("Region", "TEXT", false, 0, null, 1));
                _columnsPincode.put("ReceiverCityDistrict", new TableInfo.Column("ReceiverCityDistrict", "TEXT", false, 0, null, 1));
                _columnsPincode.put("ReceiverPincode", new TableInfo.Column("ReceiverPincode", "TEXT", false, 0, null, 1));
                _columnsPincode.put("DeliveryNonDeliveryOffice", new TableInfo.Column("DeliveryNonDeliveryOffice", "TEXT", false, 0, null, 1));
                _columnsPincode.put("Latitude", new TableInfo.Column("Latitude", "TEXT", false, 0, null, 1));
                _columnsPincode.put("Longitude", new TableInfo.Column("Longitude", "TEXT", false, 0, null, 1));
                _columnsPincode.put("Taluk", new TableInfo.Column("Taluk", "TEXT", false, 0, null, 1));
                _columnsPincode.put("MobileNumber", new TableInfo.Column("MobileNumber", "TEXT", false, 0, null, 1));
                // SortOrder must be INTEGER NOT NULL in the file too, or validation fails even if
                // every text column matches.
                _columnsPincode.put("SortOrder", new TableInfo.Column("SortOrder", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysPincode = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesPincode = new HashSet<TableInfo.Index>(1);
                // The file must also carry this unique index on FacilityID; a table with the same
                // columns but without this index does not compare equal.
                _indicesPincode.add(new TableInfo.Index("index_PINCODE_FacilityID", true, Arrays.asList("FacilityID")));
                final TableInfo _infoPincode = new TableInfo("PINCODE", _columnsPincode, _foreignKeysPincode, _indicesPincode);
                final TableInfo _existingPincode = TableInfo.read(db, "PINCODE");
                if (!_infoPincode.equals(_existingPincode)) {
                    return new RoomOpenHelper.ValidationResult(false, "PINCODE(evvidor.PincodeDictionary.Entities.Pincode).\n"
                            + " Expected:\n" + _infoPincode + "\n"
                            + " Found:\n" + _existingPincode);
                }
                final HashMap<String, TableInfo.Column> _columnsRegion = new HashMap<String, TableInfo.Column>(2);
                _columnsRegion.put("Region", new TableInfo.Column("Region", "TEXT", true, 1, null, 1));
                _columnsRegion.put("RegionName", new TableInfo.Column("RegionName", "TEXT", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysRegion = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesRegion = new HashSet<TableInfo.Index>(1);
                _indicesRegion.add(new TableInfo.Index("index_REGION_Region", true, Arrays.asList("Region")));
                final TableInfo _infoRegion = new TableInfo("REGION", _columnsRegion, _foreignKeysRegion, _indicesRegion);
                final TableInfo _existingRegion = TableInfo.read(db, "REGION");
                if (!_infoRegion.equals(_existingRegion)) {
                    return new RoomOpenHelper.ValidationResult(false, "REGION(evvidor.PincodeDictionary.Entities.Region).\n"
                            + " Expected:\n" + _infoRegion + "\n"
                            + " Found:\n" + _existingRegion);
                }
                final HashMap<String, TableInfo.Column> _columnsFacilityType = new HashMap<String, TableInfo.Column>(2);
                _columnsFacilityType.put("FacilityType", new TableInfo.Column("FacilityType", "TEXT", true, 1, null, 1));
                _columnsFacilityType.put("FacilityTypeDescription", new TableInfo.Column("FacilityTypeDescription", "TEXT", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysFacilityType = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesFacilityType = new HashSet<TableInfo.Index>(1);
                _indicesFacilityType.add(new TableInfo.Index("index_FACILITY_TYPE_FacilityType", true, Arrays.asList("FacilityType")));
                final TableInfo _infoFacilityType = new TableInfo("FACILITY_TYPE", _columnsFacilityType, _foreignKeysFacilityType, _indicesFacilityType);
                final TableInfo _existingFacilityType = TableInfo.read(db, "FACILITY_TYPE");
                if (!_infoFacilityType.equals(_existingFacilityType)) {
                    return new RoomOpenHelper.ValidationResult(false, "FACILITY_TYPE(evvidor.PincodeDictionary.Entities.FacilityType).\n"
                            + " Expected:\n" + _infoFacilityType + "\n"
                            + " Found:\n" + _existingFacilityType);
                }
                // FTS tables are compared by table name, column-name set and the options parsed
                // from the create statement, not by column types.
                final HashSet<String> _columnsFtsPincode = new HashSet<String>(9);
                _columnsFtsPincode.add("FacilityID");
                _columnsFtsPincode.add("FaciltyType");
                _columnsFtsPincode.add("FacilityIDDescription");
                _columnsFtsPincode.add("DeliveryNonDeliveryOffice");
                _columnsFtsPincode.add("ReceiverPincode");
                _columnsFtsPincode.add("ReceiverCityDistrict");
                _columnsFtsPincode.add("Taluk");
                _columnsFtsPincode.add("SortOrder");
                // The create statement is parsed for options such as content=`PINCODE`, so the
                // asset's virtual table must declare the same content table to pass.
                final FtsTableInfo _infoFtsPincode = new FtsTableInfo("fts_pincode", _columnsFtsPincode, "CREATE VIRTUAL TABLE IF NOT EXISTS `fts_pincode` USING FTS4(`FacilityID` TEXT, `FaciltyType` TEXT, `FacilityIDDescription` TEXT, `DeliveryNonDeliveryOffice` TEXT, `ReceiverPincode` TEXT, `ReceiverCityDistrict` TEXT, `Taluk` TEXT, `SortOrder` INTEGER NOT NULL, content=`PINCODE`)");
                final FtsTableInfo _existingFtsPincode = FtsTableInfo.read(db, "fts_pincode");
                if (!_infoFtsPincode.equals(_existingFtsPincode)) {
                    return new RoomOpenHelper.ValidationResult(false, "fts_pincode(evvidor.PincodeDictionary.Entities.FTS_Pincode).\n"
                            + " Expected:\n" + _infoFtsPincode + "\n"
                            + " Found:\n" + _existingFtsPincode);
                }
                // Seven column names, the last two being the coordinates.
                final HashSet<String> _columnsFtsLocation = new HashSet<String>(8);
                _columnsFtsLocation.add("FacilityID");
                _columnsFtsLocation.add("FaciltyType");
                _columnsFtsLocation.add("FacilityIDDescription");
                _columnsFtsLocation.add("DeliveryNonDeliveryOffice");
                _columnsFtsLocation.add("ReceiverPincode");
                _columnsFtsLocation.add("Latitude");
                _columnsFtsLocation.add("Longitude");
                final FtsTableInfo _infoFtsLocation = new FtsTableInfo("fts_location", _columnsFtsLocation, "CREATE VIRTUAL TABLE IF NOT EXISTS `fts_location` USING FTS4(`FacilityID` TEXT, `FaciltyType` TEXT, `FacilityIDDescription` TEXT, `DeliveryNonDeliveryOffice` TEXT, `ReceiverPincode` TEXT, `Latitude` TEXT, `Longitude` TEXT, content=`PINCODE`)");
                final FtsTableInfo _existingFtsLocation = FtsTableInfo.read(db, "fts_location");
                if (!_infoFtsLocation.equals(_existingFtsLocation)) {
                    return new RoomOpenHelper.ValidationResult(false, "fts_location(evvidor.PincodeDictionary.Entities.FTS_Location).\n"
                            + " Expected:\n" + _infoFtsLocation + "\n"
                            + " Found:\n" + _existingFtsLocation);
                }
                // Reached only when all five tables match.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "fc633d09a16f822c5e7b86e548f93259", "9a20a0edd4d30c58faf55032849cc884");
        // The RoomOpenHelper is set as the SQLite callback so it receives the create, upgrade and
        // open events that drive the delegate above. The helper itself comes from the factory
        // chosen on the builder.
        final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
        _sqliteConfigBuilder.name(configuration.name);
        _sqliteConfigBuilder.callback(_openHelper);
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    /**
     * Must not run on the main thread: assertNotMainThread throws there unless main-thread queries
     * were allowed on the builder.
     */
    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            // All five tables are emptied inside one transaction. PINCODE goes first, so its
            // BEFORE DELETE triggers remove the matching FTS entries; the FTS tables are then
            // cleared directly as well.
            for (String table : new String[] {"PINCODE", "REGION", "FACILITY_TYPE", "fts_pincode", "fts_location"}) {
                _db.execSQL("DELETE FROM `" + table + "`");
            }
            super.setTransactionSuccessful();
        } finally {
            // endTransaction rolls back unless setTransactionSuccessful was reached. The full WAL
            // checkpoint then copies the log back into the main file, and its cursor is closed at
            // once.
            super.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped when the caller already
            // holds an outer one.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    /**
     * The first map resolves each FTS table to PINCODE, so an observer of fts_pincode or
     * fts_location is notified when PINCODE changes. The second map is empty, and five tables are
     * tracked.
     */
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _viewsMap = new HashMap<String, String>(2);
        _viewsMap.put("fts_pincode", "PINCODE");
        _viewsMap.put("fts_location", "PINCODE");
        final HashMap<String, Set<String>> _shadowTablesMap = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _viewsMap, _shadowTablesMap, "PINCODE", "REGION", "FACILITY_TYPE", "fts_pincode", "fts_location");
    }

    /**
     * Double-checked locking on this database: the volatile fast path avoids the lock, and one
     * RoomPincodeDao is created and reused for the database's lifetime.
     */
    @Override
    public PincodeDao getPincodeDao() {
        if (_pincodeDao != null) {
            return _pincodeDao;
        } else {
            synchronized(this) {
                if(_pincodeDao == null) {
                    _pincodeDao = new RoomPincodeDao(this);
                }
                return _pincodeDao;
            }
        }
    }
}
