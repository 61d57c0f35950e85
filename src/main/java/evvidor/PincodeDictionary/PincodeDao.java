/*
 * Declares the queries the pincode directory needs: counting rows, loading one facility's full
 * details, finding the nearest offices or those inside a latitude/longitude box, and prefix search
 * for suggestions.
 */
package evvidor.PincodeDictionary;

import androidx.sqlite.db.SupportSQLiteQuery;

import evvidor.PincodeDictionary.x.OfficeSuggestion;
import evvidor.PincodeDictionary.x.PincodeDetail;
import evvidor.PincodeDictionary.x.PostOffice;

import java.util.List;

public interface PincodeDao {
    int countQuery(SupportSQLiteQuery query);

    PincodeDetail findFacility(String facilityId);

    List<PostOffice> findNearest(double latitude, double longitude, int limit);

    List<PostOffice> findWithinBounds(float south, float north, float east, float west, List<String> facilityTypes);

    List<OfficeSuggestion> search(String facility);

    int getCount();
}
