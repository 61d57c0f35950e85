/*
 * Runs fixed SQL lookups on the master rate tables and turns the result rows into objects of the
 * app.layout types. Every method follows the same steps on the shared RoomDatabase: acquire a
 * pooled statement, bind the age (and the difference where there is one) as 1-based long
 * arguments, run the query, read the cursor, then close the cursor and release the statement in
 * finally. getFactor and getPliYsRates both derive an entry age from AGE_MAPPING as the bound age
 * plus FACTOR, while the other lookups match ENTRY against the age directly. The list lookups read
 * their columns by name, and with no matching row they return an empty list while getFactor
 * returns 0.
 */
package evvidor.Calculators.Insurance.PLIMaster;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import app.layout.Borders;
import app.layout.Bounds;
import app.layout.Corners;
import app.layout.Dimensions;
import app.layout.Extents;
import app.layout.Gaps;
import app.layout.Insets;
import app.layout.Margins;
import app.layout.Offsets;
import app.layout.Padding;
import app.layout.Spacing;

import java.util.ArrayList;
import java.util.List;

public final class PLIMasterDaoImpl implements PLIMasterDao
{
  /**
   * The Room database every query runs on. Each method closes what it opens before returning, so
   * the DAO keeps no other state between calls.
   */
  private final RoomDatabase database;

  public PLIMasterDaoImpl(RoomDatabase __db) {
    this.database = __db;
  }

  /**
   * Adds the age to FACTOR inside SQL and returns that sum for the first AGE_MAPPING row whose
   * DIFFERENCE matches. For example, age 30 and a row with DIFFERENCE 5 and FACTOR 2 give 32.
   * There is no ORDER BY, so when several rows share a DIFFERENCE, SQLite decides which comes
   * first.
   */
  @Override
  public int getFactor(int age, int difference) {
    final String _sql = "SELECT (?+FACTOR) FROM AGE_MAPPING WHERE DIFFERENCE = ?";
    // acquire hands out a pooled statement sized for two arguments, and the release in finally
    // gives it back to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Argument indexes start at 1 and follow the order of the ? marks: the age first, then the
    // difference.
    _statement.bindLong(_argIndex, age);
    _argIndex = 2;
    _statement.bindLong(_argIndex, difference);
    // Room's check that this blocking query is not being run inside a suspending transaction; if
    // it is, the call throws instead of querying.
    database.assertNotSuspendingTransaction();
    // false keeps the live cursor instead of copying it into memory, and null passes no
    // cancellation signal.
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _result;
      // Column 0 is the only column the SELECT returns.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      }
      else {
        // A missing DIFFERENCE row and a real sum of 0 both come back as 0.
        _result = 0;
      }
      return _result;
    } finally {
      // The cursor is closed before the statement is released, and both steps run even when
      // reading throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every RPLI_WLA row whose ENTRY equals the age, each as a Corners with id, type, entry,
   * maturity and the four MONTHLY, QUARTERLY, HALFYEARLY and YEARLY values. With no ORDER BY, the
   * list is in the order SQLite returns the rows.
   */
  @Override
  public List<Corners> getRpliWlaRates(int age) {
    final String _sql = "SELECT * FROM RPLI_WLA WHERE ENTRY=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, age);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Each column index is looked up by name once, before the loop. A column missing from the
      // table throws here, before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "TYPE");
      final int _cursorIndexOfEntry = CursorUtil.getColumnIndexOrThrow(_cursor, "ENTRY");
      final int _cursorIndexOfMaturity = CursorUtil.getColumnIndexOrThrow(_cursor, "MATURITY");
      final int _cursorIndexOfMonthly = CursorUtil.getColumnIndexOrThrow(_cursor, "MONTHLY");
      final int _cursorIndexOfQuarterly = CursorUtil.getColumnIndexOrThrow(_cursor, "QUARTERLY");
      final int _cursorIndexOfHalfyearly = CursorUtil.getColumnIndexOrThrow(_cursor, "HALFYEARLY");
      final int _cursorIndexOfYearly = CursorUtil.getColumnIndexOrThrow(_cursor, "YEARLY");
      // Sized to the row count up front, so adding the rows does not make the list grow.
      final List<Corners> _result = new ArrayList<Corners>(_cursor.getCount());
      // A new cursor starts before the first row, so moveToNext first lands on row one and returns
      // false once the rows run out. With no rows, the loop never runs and the empty list is
      // returned.
      while(_cursor.moveToNext()) {
        final Corners _item;
        _item = new Corners();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpType;
        // TYPE is read as text, and a NULL in the table leaves the object with a null type.
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _item.setType(_tmpType);
        final int _tmpEntry;
        _tmpEntry = _cursor.getInt(_cursorIndexOfEntry);
        _item.setEntry(_tmpEntry);
        final int _tmpMaturity;
        _tmpMaturity = _cursor.getInt(_cursorIndexOfMaturity);
        _item.setMaturity(_tmpMaturity);
        final float _tmpMonthly;
        // The stored rate is read with getFloat, so the object keeps it at float precision.
        _tmpMonthly = _cursor.getFloat(_cursorIndexOfMonthly);
        _item.setMonthly(_tmpMonthly);
        final float _tmpQuarterly;
        _tmpQuarterly = _cursor.getFloat(_cursorIndexOfQuarterly);
        _item.setQuarterly(_tmpQuarterly);
        final float _tmpHalfyearly;
        _tmpHalfyearly = _cursor.getFloat(_cursorIndexOfHalfyearly);
        // Here the column is HALFYEARLY, without an underscore, and it feeds setHalfYearly.
        _item.setHalfYearly(_tmpHalfyearly);
        final float _tmpYearly;
        _tmpYearly = _cursor.getFloat(_cursorIndexOfYearly);
        _item.setYearly(_tmpYearly);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the PLI_EA rows for the age as Margins. Each row carries a single PREMIUM value
   * instead of the four per-period columns of the RPLI tables.
   */
  @Override
  public List<Margins> getPliEaRates(int age) {
    final String _sql = "SELECT * FROM PLI_EA WHERE ENTRY=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, age);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "TYPE");
      final int _cursorIndexOfEntry = CursorUtil.getColumnIndexOrThrow(_cursor, "ENTRY");
      final int _cursorIndexOfMaturity = CursorUtil.getColumnIndexOrThrow(_cursor, "MATURITY");
      final int _cursorIndexOfPremium = CursorUtil.getColumnIndexOrThrow(_cursor, "PREMIUM");
      // Holds only rows whose ENTRY equals the bound age; this query applies no maturity filter.
      final List<Margins> _result = new ArrayList<Margins>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Margins _item;
        _item = new Margins();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _item.setType(_tmpType);
        final int _tmpEntry;
        _tmpEntry = _cursor.getInt(_cursorIndexOfEntry);
        _item.setEntry(_tmpEntry);
        final int _tmpMaturity;
        _tmpMaturity = _cursor.getInt(_cursorIndexOfMaturity);
        _item.setMaturity(_tmpMaturity);
        final float _tmpPremium;
        _tmpPremium = _cursor.getFloat(_cursorIndexOfPremium);
        _item.setPremium(_tmpPremium);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Works out the entry age in SQL with the same AGE_MAPPING sum as getFactor, then returns the
   * PLI_YS rows at that ENTRY as Insets. For example, age 30 with difference 5 and FACTOR 2
   * selects ENTRY 32. If no AGE_MAPPING row matches, the subquery is NULL, ENTRY = NULL is never
   * true and the list is empty, whereas getFactor returns 0 in that case.
   */
  @Override
  public List<Insets> getPliYsRates(int age, int difference) {
    // NOT(...) drops only rows where MATURITY is 28 and PREMIUM is 136 together; a row matching
    // just one of the two is kept. If the subquery matches several AGE_MAPPING rows, SQLite uses
    // the first one.
    final String _sql = "SELECT * FROM PLI_YS WHERE ENTRY = ( SELECT (?+FACTOR) FROM AGE_MAPPING WHERE DIFFERENCE = ?) AND NOT( MATURITY = 28 and PREMIUM = 136 )";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // The age fills the ? inside the subquery and the difference fills the one after it, matching
    // their order in the text.
    _statement.bindLong(_argIndex, age);
    _argIndex = 2;
    _statement.bindLong(_argIndex, difference);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "TYPE");
      final int _cursorIndexOfEntry = CursorUtil.getColumnIndexOrThrow(_cursor, "ENTRY");
      final int _cursorIndexOfMaturity = CursorUtil.getColumnIndexOrThrow(_cursor, "MATURITY");
      final int _cursorIndexOfPremium = CursorUtil.getColumnIndexOrThrow(_cursor, "PREMIUM");
      final List<Insets> _result = new ArrayList<Insets>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Insets _item;
        _item = new Insets();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _item.setType(_tmpType);
        final int _tmpEntry;
        _tmpEntry = _cursor.getInt(_cursorIndexOfEntry);
        _item.setEntry(_tmpEntry);
        final int _tmpMaturity;
        _tmpMaturity = _cursor.getInt(_cursorIndexOfMaturity);
        _item.setMaturity(_tmpMaturity);
        final float _tmpPremium;
        _tmpPremium = _cursor.getFloat(_cursorIndexOfPremium);
        _item.setPremium(_tmpPremium);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the PLI_CWA rows for the age as Spacing, but only those with MATURITY 60. Other
   * maturities at the same entry age never reach the caller.
   */
  @Override
  public List<Spacing> getPliCwaRates(int age) {
    // The 60 is written into the SQL rather than bound, so changing it means editing this string;
    // only the age is an argument.
    final String _sql = "SELECT * FROM PLI_CWA WHERE ENTRY=? AND MATURITY=60";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, age);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "TYPE");
      final int _cursorIndexOfEntry = CursorUtil.getColumnIndexOrThrow(_cursor, "ENTRY");
      final int _cursorIndexOfMaturity = CursorUtil.getColumnIndexOrThrow(_cursor, "MATURITY");
      final int _cursorIndexOfPremium = CursorUtil.getColumnIndexOrThrow(_cursor, "PREMIUM");
      final List<Spacing> _result = new ArrayList<Spacing>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Spacing _item;
        _item = new Spacing();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _item.setType(_tmpType);
        final int _tmpEntry;
        _tmpEntry = _cursor.getInt(_cursorIndexOfEntry);
        _item.setEntry(_tmpEntry);
        final int _tmpMaturity;
        _tmpMaturity = _cursor.getInt(_cursorIndexOfMaturity);
        _item.setMaturity(_tmpMaturity);
        final float _tmpPremium;
        _tmpPremium = _cursor.getFloat(_cursorIndexOfPremium);
        _item.setPremium(_tmpPremium);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the PLI_AEA rows for the age as Dimensions. This table has a DURATION column where
   * most others have MATURITY, and that value goes to setDuration.
   */
  @Override
  public List<Dimensions> getPliAeaRates(int age) {
    final String _sql = "SELECT * FROM PLI_AEA WHERE ENTRY=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, age);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "TYPE");
      final int _cursorIndexOfEntry = CursorUtil.getColumnIndexOrThrow(_cursor, "ENTRY");
      // Reading MATURITY here would throw, because this mapping expects the table to have
      // DURATION.
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "DURATION");
      final int _cursorIndexOfPremium = CursorUtil.getColumnIndexOrThrow(_cursor, "PREMIUM");
      final List<Dimensions> _result = new ArrayList<Dimensions>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Dimensions _item;
        _item = new Dimensions();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _item.setType(_tmpType);
        final int _tmpEntry;
        _tmpEntry = _cursor.getInt(_cursorIndexOfEntry);
        _item.setEntry(_tmpEntry);
        final int _tmpDuration;
        _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
        _item.setDuration(_tmpDuration);
        final float _tmpPremium;
        _tmpPremium = _cursor.getFloat(_cursorIndexOfPremium);
        _item.setPremium(_tmpPremium);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the PLI_WLA rows for the age whose MATURITY is below 70; a row at 70 or above is left
   * out.
   */
  @Override
  public List<Borders> getPliWlaRates(int age) {
    // Like the 60 in the CWA queries, the limit of 70 is written into the text, and only the age
    // is bound.
    final String _sql = "SELECT * FROM PLI_WLA WHERE ENTRY=? AND MATURITY < 70";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, age);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "TYPE");
      final int _cursorIndexOfEntry = CursorUtil.getColumnIndexOrThrow(_cursor, "ENTRY");
      final int _cursorIndexOfMaturity = CursorUtil.getColumnIndexOrThrow(_cursor, "MATURITY");
      final int _cursorIndexOfPremium = CursorUtil.getColumnIndexOrThrow(_cursor, "PREMIUM");
      final List<Borders> _result = new ArrayList<Borders>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Borders _item;
        _item = new Borders();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _item.setType(_tmpType);
        final int _tmpEntry;
        _tmpEntry = _cursor.getInt(_cursorIndexOfEntry);
        _item.setEntry(_tmpEntry);
        final int _tmpMaturity;
        _tmpMaturity = _cursor.getInt(_cursorIndexOfMaturity);
        _item.setMaturity(_tmpMaturity);
        final float _tmpPremium;
        _tmpPremium = _cursor.getFloat(_cursorIndexOfPremium);
        _item.setPremium(_tmpPremium);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the PLI_EA_X rows for the age as Padding, each with quarterly, half-yearly and yearly
   * values and no monthly one.
   */
  @Override
  public List<Padding> getPliEaXRates(int age) {
    final String _sql = "SELECT * FROM PLI_EA_X WHERE ENTRY=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, age);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "TYPE");
      final int _cursorIndexOfEntry = CursorUtil.getColumnIndexOrThrow(_cursor, "ENTRY");
      final int _cursorIndexOfMaturity = CursorUtil.getColumnIndexOrThrow(_cursor, "MATURITY");
      final int _cursorIndexOfQuarterly = CursorUtil.getColumnIndexOrThrow(_cursor, "QUARTERLY");
      // This table spells the column HALF_YEARLY with an underscore. Renaming it to match the RPLI
      // tables would make this lookup throw at this line.
      final int _cursorIndexOfHalfYearly = CursorUtil.getColumnIndexOrThrow(_cursor, "HALF_YEARLY");
      final int _cursorIndexOfYearly = CursorUtil.getColumnIndexOrThrow(_cursor, "YEARLY");
      final List<Padding> _result = new ArrayList<Padding>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Padding _item;
        _item = new Padding();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _item.setType(_tmpType);
        final int _tmpEntry;
        _tmpEntry = _cursor.getInt(_cursorIndexOfEntry);
        _item.setEntry(_tmpEntry);
        final int _tmpMaturity;
        _tmpMaturity = _cursor.getInt(_cursorIndexOfMaturity);
        _item.setMaturity(_tmpMaturity);
        final float _tmpQuarterly;
        _tmpQuarterly = _cursor.getFloat(_cursorIndexOfQuarterly);
        _item.setQuarterly(_tmpQuarterly);
        final float _tmpHalfYearly;
        _tmpHalfYearly = _cursor.getFloat(_cursorIndexOfHalfYearly);
        _item.setHalfYearly(_tmpHalfYearly);
        final float _tmpYearly;
        _tmpYearly = _cursor.getFloat(_cursorIndexOfYearly);
        _item.setYearly(_tmpYearly);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the RPLI_CWA rows for the age with MATURITY 60 as Bounds, each with the four MONTHLY,
   * QUARTERLY, HALFYEARLY and YEARLY values.
   */
  @Override
  public List<Bounds> getRpliCwaRates(int age) {
    // As in getPliCwaRates, rows at any maturity other than 60 are excluded by the fixed value in
    // the SQL.
    final String _sql = "SELECT * FROM RPLI_CWA WHERE ENTRY=? AND MATURITY=60";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, age);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "TYPE");
      final int _cursorIndexOfEntry = CursorUtil.getColumnIndexOrThrow(_cursor, "ENTRY");
      final int _cursorIndexOfMaturity = CursorUtil.getColumnIndexOrThrow(_cursor, "MATURITY");
      final int _cursorIndexOfMonthly = CursorUtil.getColumnIndexOrThrow(_cursor, "MONTHLY");
      final int _cursorIndexOfQuarterly = CursorUtil.getColumnIndexOrThrow(_cursor, "QUARTERLY");
      final int _cursorIndexOfHalfyearly = CursorUtil.getColumnIndexOrThrow(_cursor, "HALFYEARLY");
      final int _cursorIndexOfYearly = CursorUtil.getColumnIndexOrThrow(_cursor, "YEARLY");
      final List<Bounds> _result = new ArrayList<Bounds>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Bounds _item;
        _item = new Bounds();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _item.setType(_tmpType);
        final int _tmpEntry;
        _tmpEntry = _cursor.getInt(_cursorIndexOfEntry);
        _item.setEntry(_tmpEntry);
        final int _tmpMaturity;
        _tmpMaturity = _cursor.getInt(_cursorIndexOfMaturity);
        _item.setMaturity(_tmpMaturity);
        final float _tmpMonthly;
        _tmpMonthly = _cursor.getFloat(_cursorIndexOfMonthly);
        _item.setMonthly(_tmpMonthly);
        final float _tmpQuarterly;
        _tmpQuarterly = _cursor.getFloat(_cursorIndexOfQuarterly);
        _item.setQuarterly(_tmpQuarterly);
        final float _tmpHalfyearly;
        _tmpHalfyearly = _cursor.getFloat(_cursorIndexOfHalfyearly);
        _item.setHalfYearly(_tmpHalfyearly);
        final float _tmpYearly;
        _tmpYearly = _cursor.getFloat(_cursorIndexOfYearly);
        _item.setYearly(_tmpYearly);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the RPLI_GY rows for the age as Gaps. Rows are described by DURATION rather than
   * MATURITY and carry the four per-period values.
   */
  @Override
  public List<Gaps> getRpliGyRates(int age) {
    final String _sql = "SELECT * FROM RPLI_GY WHERE ENTRY=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, age);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "TYPE");
      final int _cursorIndexOfEntry = CursorUtil.getColumnIndexOrThrow(_cursor, "ENTRY");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "DURATION");
      final int _cursorIndexOfMonthly = CursorUtil.getColumnIndexOrThrow(_cursor, "MONTHLY");
      final int _cursorIndexOfQuarterly = CursorUtil.getColumnIndexOrThrow(_cursor, "QUARTERLY");
      // RPLI_GY uses HALFYEARLY without an underscore, like the other RPLI tables.
      final int _cursorIndexOfHalfyearly = CursorUtil.getColumnIndexOrThrow(_cursor, "HALFYEARLY");
      final int _cursorIndexOfYearly = CursorUtil.getColumnIndexOrThrow(_cursor, "YEARLY");
      final List<Gaps> _result = new ArrayList<Gaps>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Gaps _item;
        _item = new Gaps();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _item.setType(_tmpType);
        final int _tmpEntry;
        _tmpEntry = _cursor.getInt(_cursorIndexOfEntry);
        _item.setEntry(_tmpEntry);
        final int _tmpDuration;
        _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
        _item.setDuration(_tmpDuration);
        final float _tmpMonthly;
        _tmpMonthly = _cursor.getFloat(_cursorIndexOfMonthly);
        _item.setMonthly(_tmpMonthly);
        final float _tmpQuarterly;
        _tmpQuarterly = _cursor.getFloat(_cursorIndexOfQuarterly);
        _item.setQuarterly(_tmpQuarterly);
        final float _tmpHalfyearly;
        _tmpHalfyearly = _cursor.getFloat(_cursorIndexOfHalfyearly);
        _item.setHalfYearly(_tmpHalfyearly);
        final float _tmpYearly;
        _tmpYearly = _cursor.getFloat(_cursorIndexOfYearly);
        _item.setYearly(_tmpYearly);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the RPLI_EA rows for the age as Extents, with maturity and the four per-period values.
   * Unlike the CWA lookups, it applies no maturity filter.
   */
  @Override
  public List<Extents> getRpliEaRates(int age) {
    final String _sql = "SELECT * FROM RPLI_EA WHERE ENTRY=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, age);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "TYPE");
      final int _cursorIndexOfEntry = CursorUtil.getColumnIndexOrThrow(_cursor, "ENTRY");
      final int _cursorIndexOfMaturity = CursorUtil.getColumnIndexOrThrow(_cursor, "MATURITY");
      final int _cursorIndexOfMonthly = CursorUtil.getColumnIndexOrThrow(_cursor, "MONTHLY");
      final int _cursorIndexOfQuarterly = CursorUtil.getColumnIndexOrThrow(_cursor, "QUARTERLY");
      final int _cursorIndexOfHalfyearly = CursorUtil.getColumnIndexOrThrow(_cursor, "HALFYEARLY");
      final int _cursorIndexOfYearly = CursorUtil.getColumnIndexOrThrow(_cursor, "YEARLY");
      final List<Extents> _result = new ArrayList<Extents>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Extents _item;
        _item = new Extents();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _item.setType(_tmpType);
        final int _tmpEntry;
        _tmpEntry = _cursor.getInt(_cursorIndexOfEntry);
        _item.setEntry(_tmpEntry);
        final int _tmpMaturity;
        _tmpMaturity = _cursor.getInt(_cursorIndexOfMaturity);
        _item.setMaturity(_tmpMaturity);
        final float _tmpMonthly;
        _tmpMonthly = _cursor.getFloat(_cursorIndexOfMonthly);
        _item.setMonthly(_tmpMonthly);
        final float _tmpQuarterly;
        _tmpQuarterly = _cursor.getFloat(_cursorIndexOfQuarterly);
        _item.setQuarterly(_tmpQuarterly);
        final float _tmpHalfyearly;
        _tmpHalfyearly = _cursor.getFloat(_cursorIndexOfHalfyearly);
        _item.setHalfYearly(_tmpHalfyearly);
        final float _tmpYearly;
        _tmpYearly = _cursor.getFloat(_cursorIndexOfYearly);
        _item.setYearly(_tmpYearly);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the RPLI_AEA rows for the age as Offsets, with DURATION and the four per-period
   * values. When no row matches, it returns an empty list rather than null.
   */
  @Override
  public List<Offsets> getRpliAeaRates(int age) {
    final String _sql = "SELECT * FROM RPLI_AEA WHERE ENTRY=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, age);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "TYPE");
      final int _cursorIndexOfEntry = CursorUtil.getColumnIndexOrThrow(_cursor, "ENTRY");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "DURATION");
      final int _cursorIndexOfMonthly = CursorUtil.getColumnIndexOrThrow(_cursor, "MONTHLY");
      final int _cursorIndexOfQuarterly = CursorUtil.getColumnIndexOrThrow(_cursor, "QUARTERLY");
      final int _cursorIndexOfHalfyearly = CursorUtil.getColumnIndexOrThrow(_cursor, "HALFYEARLY");
      final int _cursorIndexOfYearly = CursorUtil.getColumnIndexOrThrow(_cursor, "YEARLY");
      final List<Offsets> _result = new ArrayList<Offsets>(_cursor.getCount());
      // Builds one Offsets per row and sets every field from the indexes found before the loop.
      while(_cursor.moveToNext()) {
        final Offsets _item;
        _item = new Offsets();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _item.setType(_tmpType);
        final int _tmpEntry;
        _tmpEntry = _cursor.getInt(_cursorIndexOfEntry);
        _item.setEntry(_tmpEntry);
        final int _tmpDuration;
        _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
        _item.setDuration(_tmpDuration);
        final float _tmpMonthly;
        _tmpMonthly = _cursor.getFloat(_cursorIndexOfMonthly);
        _item.setMonthly(_tmpMonthly);
        final float _tmpQuarterly;
        _tmpQuarterly = _cursor.getFloat(_cursorIndexOfQuarterly);
        _item.setQuarterly(_tmpQuarterly);
        final float _tmpHalfyearly;
        _tmpHalfyearly = _cursor.getFloat(_cursorIndexOfHalfyearly);
        _item.setHalfYearly(_tmpHalfyearly);
        final float _tmpYearly;
        _tmpYearly = _cursor.getFloat(_cursorIndexOfYearly);
        _item.setYearly(_tmpYearly);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
