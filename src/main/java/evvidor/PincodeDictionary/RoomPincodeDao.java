/*
 * Implements PincodeDao by hand over a Room database. It runs raw SQL against the PINCODE,
 * fts_location, fts_pincode, FACILITY_TYPE and REGION tables and maps each row by column name to
 * PincodeDetail, PostOffice or OfficeSuggestion. Every method asserts it is not inside a
 * suspending transaction, runs its query through DBUtil and closes the cursor in a finally block.
 * Statements acquired from RoomSQLiteQuery's pool are released in the same finally block. Column
 * names are spelled as the schema has them, including FaciltyType.
 */
package evvidor.PincodeDictionary;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteQuery;

import evvidor.PincodeDictionary.x.OfficeSuggestion;
import evvidor.PincodeDictionary.x.PincodeDetail;
import evvidor.PincodeDictionary.x.PostOffice;

import java.util.ArrayList;
import java.util.List;

public final class RoomPincodeDao implements PincodeDao {
    /**
     * Every query runs synchronously on the calling thread.
     */
    private final RoomDatabase database;

    public RoomPincodeDao(RoomDatabase database) {
        this.database = database;
    }

    @Override
    public int countQuery(SupportSQLiteQuery query) {
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            // Reads the first column of the first row as an int, so the query should select a
            // single count; an empty result gives 0.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            // The caller's query is not released here, since this method did not acquire it from
            // the pool.
            cursor.close();
        }
    }

    @Override
    public PincodeDetail findFacility(String facilityId) {
        // Joins PINCODE to itself five times so that the reporting office, head office, division,
        // region and circle IDs of row A become their descriptions. LEFT JOINs keep A when a
        // parent is missing, and IFNULL turns such gaps into empty strings. Facility type and
        // region codes are resolved the same way through FACILITY_TYPE and REGION.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT A.FaciltyType,A.FacilityIDDescription,A.ReceiverAddress1," + "A.ReceiverAddress2,A.ReceiverAddress3,A.ReceiverCityDistrict,A.ReceiverPincode," +
                "A.DeliveryNonDeliveryOffice," +
                "A.Latitude," +
                "A.Longitude," +
                "A.Taluk," +
                "A.MobileNumber," +
                " IFNULL(B.FacilityIDDescription,'') ReportingOffice," +

                " IFNULL(C.FacilityIDDescription,'') ReportingHO," +

                " IFNULL(D.FacilityIDDescription,'') ReportingDivision," +
                " IFNULL(E.FacilityIDDescription,'') ReportingRegion," +
                " IFNULL(F.FacilityIDDescription,'') ReportingCircle," +
                " IFNULL(G.FacilityTypeDescription,'') FacilityTypeDescription," +

                " IFNULL(H.RegionName,'') RegionName" +
                " FROM PINCODE AS A" +

                " LEFT JOIN PINCODE B ON B.FacilityID  = A.ReportingOffice" +
                " LEFT JOIN PINCODE C ON C.FacilityID  = A.ReportingHO" +

                " LEFT JOIN PINCODE D ON D.FacilityID  = A.ReportingDivision" +
                " LEFT JOIN PINCODE E ON E.FacilityID  = A.ReportingRegion" +
                " LEFT JOIN PINCODE F ON F.FacilityID  = A.ReportingCircle" +

                " LEFT JOIN FACILITY_TYPE G ON G.FacilityType  = A.FaciltyType" +

                " LEFT JOIN REGION H ON H.Region  = A.Region" +

                " WHERE A.FacilityID=?", 1);
        // A null id binds SQL NULL, and FacilityID = NULL matches no row, so the method then
        // returns null.
        if (facilityId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, facilityId);
        }
        // Throws when called from within a coroutine-based transaction, before any cursor is
        // opened.
        database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Indexes are looked up by alias once before reading; a missing column throws
            // IllegalArgumentException rather than reading the wrong field.
            int _cursorIndexOfFaciltyType = CursorUtil.getColumnIndexOrThrow(_cursor, "FaciltyType");
            // The parent descriptions are all aliased (ReportingOffice and so on), so this name
            // finds row A's own description only.
            int _cursorIndexOfFacilityIDDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "FacilityIDDescription");
            int _cursorIndexOfReceiverAddress1 = CursorUtil.getColumnIndexOrThrow(_cursor, "ReceiverAddress1");
            int _cursorIndexOfReceiverAddress2 = CursorUtil.getColumnIndexOrThrow(_cursor, "ReceiverAddress2");
            int _cursorIndexOfReceiverAddress3 = CursorUtil.getColumnIndexOrThrow(_cursor, "ReceiverAddress3");
            int _cursorIndexOfReceiverCityDistrict = CursorUtil.getColumnIndexOrThrow(_cursor, "ReceiverCityDistrict");
            int _cursorIndexOfReceiverPincode = CursorUtil.getColumnIndexOrThrow(_cursor, "ReceiverPincode");
            int _cursorIndexOfDeliveryNonDeliveryOffice = CursorUtil.getColumnIndexOrThrow(_cursor, "DeliveryNonDeliveryOffice");
            int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "Latitude");
            int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "Longitude");
            int _cursorIndexOfTaluk = CursorUtil.getColumnIndexOrThrow(_cursor, "Taluk");
            int _cursorIndexOfMobileNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "MobileNumber");
            int _cursorIndexOfReportingOffice = CursorUtil.getColumnIndexOrThrow(_cursor, "ReportingOffice");
            int _cursorIndexOfReportingHO = CursorUtil.getColumnIndexOrThrow(_cursor, "ReportingHO");
            int _cursorIndexOfReportingDivision = CursorUtil.getColumnIndexOrThrow(_cursor, "ReportingDivision");
            int _cursorIndexOfReportingRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "ReportingRegion");
            int _cursorIndexOfReportingCircle = CursorUtil.getColumnIndexOrThrow(_cursor, "ReportingCircle");
            int _cursorIndexOfFacilityTypeDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "FacilityTypeDescription");
            int _cursorIndexOfRegionName = CursorUtil.getColumnIndexOrThrow(_cursor, "RegionName");
            PincodeDetail _result;
            // Only the first row is read; with no match the result is null, not an empty object.
            if (_cursor.moveToFirst()) {
                _result = new PincodeDetail();
                _result.type = _cursor.getString(_cursorIndexOfFaciltyType);
                _result.description = _cursor.getString(_cursorIndexOfFacilityIDDescription);
                _result.address1 = _cursor.getString(_cursorIndexOfReceiverAddress1);
                _result.address2 = _cursor.getString(_cursorIndexOfReceiverAddress2);
                _result.address3 = _cursor.getString(_cursorIndexOfReceiverAddress3);
                _result.cityDistrict = _cursor.getString(_cursorIndexOfReceiverCityDistrict);
                _result.pincode = _cursor.getString(_cursorIndexOfReceiverPincode);
                _result.deliveryStatus = _cursor.getString(_cursorIndexOfDeliveryNonDeliveryOffice);
                // Coordinates are kept as strings, exactly as the cursor returns them.
                _result.latitude = _cursor.getString(_cursorIndexOfLatitude);
                _result.longitude = _cursor.getString(_cursorIndexOfLongitude);
                _result.taluk = _cursor.getString(_cursorIndexOfTaluk);
                _result.mobileNumber = _cursor.getString(_cursorIndexOfMobileNumber);
                _result.reportingOffice = _cursor.getString(_cursorIndexOfReportingOffice);
                _result.reportingHo = _cursor.getString(_cursorIndexOfReportingHO);
                _result.reportingDivision = _cursor.getString(_cursorIndexOfReportingDivision);
                _result.reportingRegion = _cursor.getString(_cursorIndexOfReportingRegion);
                _result.reportingCircle = _cursor.getString(_cursorIndexOfReportingCircle);
                _result.facilityTypeDescription = _cursor.getString(_cursorIndexOfFacilityTypeDescription);
                final String tmpRegionName = _cursor.getString(_cursorIndexOfRegionName);
                _result.setRegionName(tmpRegionName);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            // Returns the statement to RoomSQLiteQuery's shared pool; it must not be used after
            // this.
            _statement.release();
        }
    }

    @Override
    public List<PostOffice> findNearest(double latitude, double longitude, int limit) {
        // Restricts to HO and PO rows and ranks by the sum of absolute degree differences rather
        // than true distance. For example, with centre (12.0, 77.0), an office at (12.1, 76.8)
        // scores 0.1 + 0.2 = 0.3 and ties with one at (12.3, 77.0).
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM fts_location WHERE " +
                " FaciltyType IN ('HO','PO')" +
                "  " +
                "ORDER BY ABS(? - Latitude) + ABS(? - Longitude) ASC LIMIT ?", 3);
        // Placeholders are bound in query order: latitude, longitude, then the row limit.
        _statement.bindDouble(1, latitude);
        _statement.bindDouble(2, longitude);
        // The int limit is widened to long; in SQLite a negative LIMIT means no upper bound.
        _statement.bindLong(3, limit);
        database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            int _cursorIndexOfFaciltyID = CursorUtil.getColumnIndexOrThrow(_cursor, "FacilityID");
            int _cursorIndexOfFaciltyType = CursorUtil.getColumnIndexOrThrow(_cursor, "FaciltyType");
            int _cursorIndexOfFacilityIDDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "FacilityIDDescription");
            int _cursorIndexOfDeliveryNonDeliveryOffice = CursorUtil.getColumnIndexOrThrow(_cursor, "DeliveryNonDeliveryOffice");
            int _cursorIndexOfReceiverPincode = CursorUtil.getColumnIndexOrThrow(_cursor, "ReceiverPincode");
            int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "Latitude");
            int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "Longitude");
            // Presized to the row count; rows come back nearest first, as the query orders them.
            List<PostOffice> _result = new ArrayList<PostOffice>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final PostOffice _item = new PostOffice();
                // FacilityID becomes code and FacilityIDDescription becomes title.
                _item.code = _cursor.getString(_cursorIndexOfFaciltyID);
                _item.type = _cursor.getString(_cursorIndexOfFaciltyType);
                _item.title = _cursor.getString(_cursorIndexOfFacilityIDDescription);
                _item.deliveryStatus = _cursor.getString(_cursorIndexOfDeliveryNonDeliveryOffice);
                _item.pincode = _cursor.getString(_cursorIndexOfReceiverPincode);
                _item.latitude = _cursor.getString(_cursorIndexOfLatitude);
                _item.longitude = _cursor.getString(_cursorIndexOfLongitude);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closing in finally also runs when a column lookup throws, so the cursor is closed
            // either way.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<PostOffice> findWithinBounds(float south, float north, float east, float west, List<String> facilityTypes) {
        // The SQL is built at run time because the IN list needs one placeholder per facility
        // type.
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT ");
        _stringBuilder.append("*");
        // Reads fts_location as findNearest does, so both return the same PostOffice columns.
        _stringBuilder.append(" FROM fts_location WHERE ");
        _stringBuilder.append(" FaciltyType IN (");
        final int _inputSize = facilityTypes.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        _stringBuilder.append(" AND ");
        // Casting to decimal gives the stored coordinates numeric affinity in SQLite, so they
        // compare with the bound numbers as numbers; all four bounds are strict, so an office
        // lying exactly on an edge is left out.
        _stringBuilder.append(" CAST(Latitude as decimal) ");
        _stringBuilder.append(" > ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND ");
        _stringBuilder.append(" CAST(Latitude as decimal) ");
        _stringBuilder.append(" < ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND ");
        _stringBuilder.append(" CAST(Longitude as decimal)");
        // Longitude must be below east and above west, so the box spans west < longitude < east.
        _stringBuilder.append(" < ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND ");
        _stringBuilder.append(" CAST(Longitude as decimal)");
        _stringBuilder.append(" > ");
        _stringBuilder.append("?");
        _stringBuilder.append(" ");
        // E.g. two types append "?,?", giving six arguments in all: the types at 1 and 2, then
        // south at 3, north at 4, east at 5 and west at 6.
        final int _argCount = 4 + _inputSize;
        // The argument count passed to acquire must equal the number of placeholders written
        // above.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), _argCount);
        int _argIndex = 1;
        for (String facilityType : facilityTypes) {
            // A null entry binds SQL NULL, which never equals any FaciltyType, so it adds no
            // matches.
            if (facilityType == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, facilityType);
            }
            _argIndex++;
        }
        // Resets the index explicitly to the first coordinate slot, whatever state the loop left
        // it in.
        _argIndex = 1 + _inputSize;
        // South and north bound latitude, east and west bound longitude, in the same >, <, <, >
        // order as the SQL built above.
        _statement.bindDouble(_argIndex, south);
        _argIndex++;
        _statement.bindDouble(_argIndex, north);
        _argIndex++;
        _statement.bindDouble(_argIndex, east);
        _argIndex++;
        _statement.bindDouble(_argIndex, west);
        database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            int _cursorIndexOfFaciltyID = CursorUtil.getColumnIndexOrThrow(_cursor, "FacilityID");
            int _cursorIndexOfFaciltyType = CursorUtil.getColumnIndexOrThrow(_cursor, "FaciltyType");
            int _cursorIndexOfFacilityIDDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "FacilityIDDescription");
            int _cursorIndexOfDeliveryNonDeliveryOffice = CursorUtil.getColumnIndexOrThrow(_cursor, "DeliveryNonDeliveryOffice");
            int _cursorIndexOfReceiverPincode = CursorUtil.getColumnIndexOrThrow(_cursor, "ReceiverPincode");
            int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "Latitude");
            int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "Longitude");
            // Same row mapping as findNearest; with no ORDER BY, the row order is not defined by
            // the query.
            List<PostOffice> _result = new ArrayList<PostOffice>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final PostOffice _item = new PostOffice();
                _item.code = _cursor.getString(_cursorIndexOfFaciltyID);
                _item.type = _cursor.getString(_cursorIndexOfFaciltyType);
                _item.title = _cursor.getString(_cursorIndexOfFacilityIDDescription);
                _item.deliveryStatus = _cursor.getString(_cursorIndexOfDeliveryNonDeliveryOffice);
                _item.pincode = _cursor.getString(_cursorIndexOfReceiverPincode);
                _item.latitude = _cursor.getString(_cursorIndexOfLatitude);
                _item.longitude = _cursor.getString(_cursorIndexOfLongitude);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<OfficeSuggestion> search(String facility) {
        // Searches the full-text table with the input as a prefix ('ban' becomes MATCH 'ban*');
        // matching against the table name searches every indexed column. FACILITY_TYPE is joined
        // for its description and SortOrder, and an empty delivery code is both shown and sorted
        // as 'Z'.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT FacilityID,FaciltyType,FacilityIDDescription,ReceiverPincode," +
                "ReceiverCityDistrict,Taluk,FacilityTypeDescription," +
                "  CASE WHEN DeliveryNonDeliveryOffice=='' THEN 'Z' ELSE DeliveryNonDeliveryOffice END DeliveryNonDeliveryOffice" +
                " FROM fts_pincode LEFT JOIN FACILITY_TYPE ON  fts_pincode.FaciltyType " +
                "= FACILITY_TYPE.FacilityType WHERE fts_pincode MATCH ? || '*' ORDER BY" +
                " CASE WHEN (? GLOB '*[^0-9]*') == 1 THEN FacilityIDDescription ELSE " +
                " ReceiverPincode END ASC," +
                " CASE WHEN (? GLOB '*[^0-9]*') == 1 THEN ReceiverPincode " +
                "\t  " +
                " ELSE  SortOrder END ASC," +
                " CASE WHEN (? GLOB '*[^0-9]*') == 1 THEN SortOrder " +
                "            ELSE  CASE WHEN DeliveryNonDeliveryOffice == '' THEN 'Z' ELSE " +
                "DeliveryNonDeliveryOffice END END ASC", 4);
        // The same text fills all four placeholders: MATCH, then the three ORDER BY tests. GLOB
        // '*[^0-9]*' is true when the input has any non-digit. So 'Bangalore' sorts by name,
        // pincode, then SortOrder, while '5600' sorts by pincode, SortOrder, then delivery code.
        if (facility == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, facility);
        }
        if (facility == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, facility);
        }
        if (facility == null) {
            _statement.bindNull(3);
        } else {
            _statement.bindString(3, facility);
        }
        if (facility == null) {
            _statement.bindNull(4);
        } else {
            _statement.bindString(4, facility);
        }
        database.assertNotSuspendingTransaction();
        // setTransactionSuccessful() is reached only after every row has been mapped. If mapping
        // throws, it is skipped, while endTransaction() in the outer finally runs either way.
        database.beginTransaction();
        try {
            final Cursor _cursor = DBUtil.query(database, _statement, false, null);
            try {
                final int _cursorIndexOfFacilityID = CursorUtil.getColumnIndexOrThrow(_cursor, "FacilityID");
                final int _cursorIndexOfFaciltyType = CursorUtil.getColumnIndexOrThrow(_cursor, "FaciltyType");
                final int _cursorIndexOfFacilityIDDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "FacilityIDDescription");
                final int _cursorIndexOfReceiverPincode = CursorUtil.getColumnIndexOrThrow(_cursor, "ReceiverPincode");
                final int _cursorIndexOfReceiverCityDistrict = CursorUtil.getColumnIndexOrThrow(_cursor, "ReceiverCityDistrict");
                final int _cursorIndexOfTaluk = CursorUtil.getColumnIndexOrThrow(_cursor, "Taluk");
                final int _cursorIndexOfFacilityTypeDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "FacilityTypeDescription");
                final int _cursorIndexOfDeliveryNonDeliveryOffice = CursorUtil.getColumnIndexOrThrow(_cursor, "DeliveryNonDeliveryOffice");
                // Each row becomes a new OfficeSuggestion, in ORDER BY sequence.
                final List<OfficeSuggestion> _result = new ArrayList<OfficeSuggestion>(_cursor.getCount());
                while (_cursor.moveToNext()) {
                    final OfficeSuggestion _item;
                    _item = new OfficeSuggestion();
                    _item.facilityId = _cursor.getString(_cursorIndexOfFacilityID);
                    _item.facilityType = _cursor.getString(_cursorIndexOfFaciltyType);
                    _item.facilityIdDescription = _cursor.getString(_cursorIndexOfFacilityIDDescription);
                    _item.receiverPincode = _cursor.getString(_cursorIndexOfReceiverPincode);
                    _item.receiverCityDistrict = _cursor.getString(_cursorIndexOfReceiverCityDistrict);
                    _item.taluk = _cursor.getString(_cursorIndexOfTaluk);
                    _item.facilityTypeDescription = _cursor.getString(_cursorIndexOfFacilityTypeDescription);
                    // This reads the aliased column, so an empty code arrives as 'Z'.
                    _item.deliveryNonDeliveryOffice = _cursor.getString(_cursorIndexOfDeliveryNonDeliveryOffice);
                    _result.add(_item);
                }
                database.setTransactionSuccessful();
                return _result;
            } finally {
                _cursor.close();
                // Cursor and statement are released before endTransaction runs in the outer
                // finally.
                _statement.release();
            }
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public int getCount() {
        // Counts the rows of facility_type, not of the pincode tables.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM facility_type", 0);
        database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // COUNT(*) yields one row, so the 0 fallback covers only a cursor that cannot move.
            return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
