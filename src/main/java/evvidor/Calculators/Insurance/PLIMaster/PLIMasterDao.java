/*
 * Declares the lookups the calculators run on the master rate tables, each answered by one SQL
 * query in PLIMasterDaoImpl. getFactor returns a single integer, and every other method returns
 * the matching rows of one table as a list of one app.layout type.
 */
package evvidor.Calculators.Insurance.PLIMaster;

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

import java.util.List;

public abstract interface PLIMasterDao
{
	//Master Tables
	int getFactor(int age, int difference);

	List<Insets> getPliYsRates(int age, int difference);

	List<Spacing> getPliCwaRates(int age);

	List<Padding> getPliEaXRates(int age);

	List<Margins> getPliEaRates(int age);

	List<Dimensions> getPliAeaRates(int age);

	List<Borders> getPliWlaRates(int age);

	List<Corners> getRpliWlaRates(int age);

	List<Bounds> getRpliCwaRates(int age);

	List<Extents> getRpliEaRates(int age);

	List<Offsets> getRpliAeaRates(int age);

	List<Gaps> getRpliGyRates(int age);
}
