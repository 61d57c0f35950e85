/*
 * Builds RPLI premium and maturity tables for five policy kinds, aea, cwa, ea, wla and gy, for one
 * sum assured and one maturity age. buildPremiumReport first reloads into static fields the two
 * GST rates on PliBenefitCalculator, the surcharge rate and the five bonus rates from the
 * insurance_settings store. It then fetches a rate list for each kind from the PLI master DAO and
 * hands it to the matching private method, which reads those static fields, so the reload must
 * come first. Each method returns a map from keys 0 to 3 to lists of MaturityRow, one list per
 * rate column with a rebate that grows from key to key. Each non-empty map becomes one PolicyRow
 * in the returned list.
 */
package evvidor.Calculators.Insurance.Calculator;

import android.content.Context;
import android.content.res.Resources;

import app.layout.Bounds;
import app.layout.Corners;
import app.layout.Extents;
import app.layout.Gaps;
import app.layout.Offsets;
import app.ui.PrefsStore;

import evvidor.Calculators.Insurance.Calculator.Output.MaturityRow;
import evvidor.Calculators.Insurance.Calculator.Output.PolicyRow;
import evvidor.Calculators.Insurance.PLIMaster.PLIDatabase;
import evvidor.Calculators.Insurance.PLIMaster.PLIMasterDao;

import info.evvidor.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Calculator class for RPLI Premium  */

public final class PremiumCalculator
{
    /**
     * Percentage surcharge on the premium net of rebate, added only when the age proof is not
     * standard; 5 means five percent.
     */
    public static final float DEFAULT_EXTRA_PREMIUM_RATE = 5;
    /**
     * Live surcharge rate read by all five calculation methods. buildPremiumReport overwrites it
     * from the stored setting on every call and uses its current value as the fallback, so a value
     * loaded once persists across later calls and reports.
     */
    public static float extraPremiumRate = DEFAULT_EXTRA_PREMIUM_RATE;

    /**
     * Default bonus rates per 1000 of sum assured per year. The bonus per annum is (sumAssured /
     * 1000) * rate, so 45 on a 100000 sum gives 100 * 45 = 4500.
     */
    public static final int DEFAULT_AEA_RATE = 45, DEFAULT_CWA_RATE = 60, DEFAULT_EA_RATE = 48,
            DEFAULT_WLA_RATE = 60, DEFAULT_GY_RATE = 45;
    /**
     * Live bonus rates, one per policy kind, replaced from the settings store at the start of
     * buildPremiumReport and read by aea, cwa, ea, wla and gy respectively when they compute
     * tBonus.
     */
    public static int aeaRate = DEFAULT_AEA_RATE;
    public static int cwaRate = DEFAULT_CWA_RATE;
    public static int eaRate = DEFAULT_EA_RATE;
    public static int wlaRate = DEFAULT_WLA_RATE;
    public static int gyRate = DEFAULT_GY_RATE;

    /**
     * This shared format rounds premium and tax to two decimals by formatting and parsing back.
     * DecimalFormat rounds half-even by default. Its decimal point stays a point in every locale,
     * so that parseFloat reads it back.
     */
    private static NumberFormat twoDecimalFormat
            = new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.ROOT));


    /**
     * Counts started blocks of 20000 in the sum assured: 20000 gives 1, 20001 gives 2, 50000 gives
     * 3 and 0 gives 0. Each calculation method takes this as the base rebate for its key 0 table,
     * then multiplies it by 3, by 2 and by 2 again for keys 1 to 3.
     */
    private static int getInstalmentUnits(int sumAssured)
    {
        // One unit for every started 20000 of the sum assured
        int units = sumAssured / 20000;
        // A remainder means a partly filled block, which still counts as a whole unit, so 50000 is
        // 2 full blocks plus 10000 and yields 3.
        if (sumAssured % 20000 != 0)
        {
            ++units;
        }

        // Never below zero for a non-negative sum assured, so the rebate and all its multiples
        // stay non-negative.
        return units;
    }

    /**
     * Builds the four aea tables from one offset list, keyed 0 to 3 and read from the left, right,
     * top and bottom columns of each Offsets in that order. Every table has one row per offset, so
     * either all four keys are filled or, for an empty list, the map is empty. Each row treats the
     * column value as a rate per 1000 of sum assured, adds the surcharge when standardAgeProof is
     * false, subtracts the key's rebate and adds GST on what remains. Duration, maturity age,
     * bonus and maturity amount do not depend on the column, so they repeat across the four
     * tables.
     */
    private static HashMap<Integer, List<MaturityRow>> aea(
            List<Offsets> offsets, int sumAssured,
            boolean newGSTApplied, boolean standardAgeProof)
    {
        HashMap<Integer, List<MaturityRow>> premiumMap
                = new HashMap<Integer, List<MaturityRow>>();

        float gstRate;
        // Base rebate for key 0. The later multiplications by 3, 2 and 2 are cumulative, giving 1,
        // 3, 6 and 12 times the units for keys 0 to 3; for a 50000 sum that is 3, 9, 18 and 36.
        int instalmentRibate
                = getInstalmentUnits(sumAssured);

        // Bonus per year counted in whole thousands: integer division drops any fraction, so 25500
        // gives 25 * 45 = 1125 at the default rate, while preFactor below keeps 25.5 for the
        // premium.
        int tBonus = aeaRate
                * (sumAssured / 1000);
        // Float scale that turns a rate per 1000 into an amount; for 50000 it is 50, so a column
        // rate of 40 gives a premium of 2000.
        float preFactor = (float) sumAssured / 1000.0f;

        // Picks the stored percentage by the flag and then scales it to a fraction, so a stored 18
        // becomes 0.18 for the tax multiplication in every row.
        gstRate = newGSTApplied
                ? PliBenefitCalculator.gstRateNew
                : PliBenefitCalculator.gstRateOld;
        gstRate = gstRate / 100;

        // Read once and reused by all four passes, so each table has exactly this many rows.
        int rowCount = offsets.size();
        float premium;
        float netPremium;
        float tax;
        int totalBonus;
        MaturityRow maturityRow;

        // A fresh list per pass keeps each key's rows separate; the map stores the list itself.
        List<MaturityRow> rows = new ArrayList<MaturityRow>();

        // Key 0 pass: the rebate equals the base units and the left column supplies the rate.
        for (int i = 0; i < rowCount; ++i)
        {
            Offsets offset = offsets.get(i);

            maturityRow = new MaturityRow();
            // For aea the duration is start plus end and the maturity age is end itself, unlike
            // cwa, ea and wla, which use end and end minus start; start 5 and end 10 give duration
            // 15 and maturity age 10.
            maturityRow.setDuration(offset.getStart() + offset.getEnd());
            maturityRow.setMaturityAge(offset.getEnd());
            maturityRow.setRebate(instalmentRibate);

            // Example: preFactor 50 and a left rate of 40 give 2000; with a rebate of 3 and the
            // default surcharge of 5, the surcharge below is (2000 - 3) * 5 / 100 = 99.85, giving
            // 2099.85.
            premium = preFactor * offset.getLeft();

            if (!standardAgeProof)
            {
                // Add Extra Premium
                premium += ((premium - instalmentRibate)
                        * extraPremiumRate) / 100;
            }

            // The stored premium is rounded to two decimals, but the unrounded float carries on
            // into the net premium and tax computed below.
            maturityRow.setPremium(
                    Float.parseFloat(
                            twoDecimalFormat.format(premium)
                    )
            );

            // The rebate is subtracted after the surcharge, so the surcharge is figured on premium
            // less rebate and the rebate is then taken off the full premium: 2099.85 - 3 =
            // 2096.85.
            netPremium = premium - instalmentRibate;

            // GST applies to the net premium only; at 0.18, 2096.85 gives 377.433, stored as
            // 377.43.
            tax = netPremium * gstRate;
            maturityRow.setTax(
                    Float.parseFloat(
                            twoDecimalFormat.format(tax)
                    )
            );

            // The payable amount adds the unrounded tax and rounds to a whole number: 2096.85 +
            // 377.433 = 2474.283 becomes 2474. Math.round on a float yields an int, cast back to
            // float for the setter.
            maturityRow.setNetPremium(
                    (float) Math.round(netPremium + tax)
            );

            // Bonus scales with the end value of the offset: an end of 10 with tBonus 2250 gives
            // 22500.
            totalBonus = offset.getEnd() * tBonus;
            maturityRow.setTotalBonus(totalBonus);

            // Maturity is sum assured plus total bonus, added in int arithmetic and then widened
            // to long: 50000 + 22500 = 72500.
            maturityRow.setMaturityAmount(
                    (long) (totalBonus + sumAssured)
            );

            rows.add(maturityRow);
        }

        // The key is put only when rows exist, so callers can test the map's size to detect an
        // empty rate list.
        if (rows.size() != 0)
        {
            premiumMap.put(0, rows);
        }

        // Key 1 uses three times the base rebate, both in the surcharge base and in the net
        // premium; a 50000 sum goes from 3 to 9.
        instalmentRibate *= 3;
        rows = new ArrayList<MaturityRow>();
        for (int i = 0; i < rowCount; ++i)
        {
            Offsets offset = offsets.get(i);

            maturityRow = new MaturityRow();
            maturityRow.setDuration(offset.getStart() + offset.getEnd());
            maturityRow.setMaturityAge(offset.getEnd());
            maturityRow.setRebate(instalmentRibate);

            // Right column feeds key 1; the bonus and maturity figures below match key 0 because
            // they ignore the column.
            premium = preFactor * offset.getRight();

            if (!standardAgeProof)
            {
                // Add Extra Premium
                premium += ((premium - instalmentRibate)
                        * extraPremiumRate) / 100;
            }

            maturityRow.setPremium(
                    Float.parseFloat(
                            twoDecimalFormat.format(premium)
                    )
            );

            netPremium = premium - instalmentRibate;

            tax = netPremium * gstRate;
            maturityRow.setTax(
                    Float.parseFloat(
                            twoDecimalFormat.format(tax)
                    )
            );

            maturityRow.setNetPremium(
                    (float) Math.round(netPremium + tax)
            );

            totalBonus = offset.getEnd() * tBonus;
            maturityRow.setTotalBonus(totalBonus);

            maturityRow.setMaturityAmount(
                    (long) (totalBonus + sumAssured)
            );

            rows.add(maturityRow);
        }

        if (rows.size() != 0)
        {
            premiumMap.put(1, rows);
        }

        rows = new ArrayList<MaturityRow>();
        // Doubling the tripled rebate gives six times the base units for key 2, e.g. 18 for a
        // 50000 sum.
        instalmentRibate *= 2;
        for (int i = 0; i < rowCount; ++i)
        {
            Offsets offset = offsets.get(i);
            maturityRow = new MaturityRow();
            maturityRow.setDuration(offset.getStart() + offset.getEnd());
            maturityRow.setMaturityAge(offset.getEnd());
            maturityRow.setRebate(instalmentRibate);

            // Top column feeds key 2.
            premium = preFactor * offset.getTop();

            if (!standardAgeProof)
            {
                // Add Extra Premium
                premium += ((premium - instalmentRibate)
                        * extraPremiumRate) / 100;
            }

            maturityRow.setPremium(
                    Float.parseFloat(
                            twoDecimalFormat.format(premium)
                    )
            );

            netPremium = premium - instalmentRibate;

            tax = netPremium * gstRate;
            maturityRow.setTax(
                    Float.parseFloat(
                            twoDecimalFormat.format(tax)
                    )
            );

            maturityRow.setNetPremium(
                    (float) Math.round(netPremium + tax)
            );

            totalBonus = offset.getEnd() * tBonus;
            maturityRow.setTotalBonus(totalBonus);

            maturityRow.setMaturityAmount(
                    (long) (totalBonus + sumAssured)
            );

            rows.add(maturityRow);
        }

        if (rows.size() != 0)
        {
            premiumMap.put(2, rows);
        }

        rows = new ArrayList<MaturityRow>();

        // Doubled again, to twelve times the base units for key 3, e.g. 36 for a 50000 sum.
        // Because each step multiplies the previous value, reordering or removing a pass would
        // shift which key gets which rebate.
        instalmentRibate *= 2;

        for (int i = 0; i < rowCount; ++i)
        {
            Offsets offset = offsets.get(i);

            maturityRow = new MaturityRow();
            maturityRow.setDuration(offset.getStart() + offset.getEnd());
            maturityRow.setMaturityAge(offset.getEnd());
            maturityRow.setRebate(instalmentRibate);

            // Bottom column feeds key 3, the table with the largest rebate.
            premium = preFactor * offset.getBottom();

            if (!standardAgeProof)
            {
                // Add Extra Premium
                premium += ((premium - instalmentRibate)
                        * extraPremiumRate) / 100;
            }
            maturityRow.setPremium(
                    Float.parseFloat(
                            twoDecimalFormat.format(premium)
                    )
            );

            netPremium = premium - instalmentRibate;

            tax = netPremium * gstRate;
            maturityRow.setTax(
                    Float.parseFloat(
                            twoDecimalFormat.format(tax)
                    )
            );

            maturityRow.setNetPremium(
                    (float) Math.round(netPremium + tax)
            );

            totalBonus = offset.getEnd() * tBonus;
            maturityRow.setTotalBonus(totalBonus);

            maturityRow.setMaturityAmount(
                    (long) (totalBonus + sumAssured)
            );

            rows.add(maturityRow);
        }

        if (rows.size() != 0)
        {
            premiumMap.put(3, rows);
        }

        // Holds keys 0 to 3 when offsets is non-empty and nothing otherwise. offsets must not be
        // null; buildPremiumReport checks for null before calling.
        return premiumMap;
    }

    /**
     * Returns up to five PolicyRow entries, in the order aea, cwa, ea, wla, gy, for the given sum
     * and maturity age; a kind is left out when the DAO returns null for it or its rate list is
     * empty. The context supplies the settings store, the database and the string resources used
     * for row titles. gstApplied picks the new or old GST rate inside each calculation method.
     */
    public static List<PolicyRow> buildPremiumReport(Context context,
                                                     int sumAssured,
                                                     int maturityAge,
                                                     boolean gstApplied,
                                                     boolean standardAgeProof)
    {
        // Settings are read on every call, so a rate changed in the store takes effect on the next
        // report.
        PrefsStore store = new PrefsStore(context,
                "insurance_settings"
        );

        // The current field value, as text, is the fallback, so a missing key keeps the last
        // loaded rate rather than resetting it to a default. The GST rates are static fields of
        // PliBenefitCalculator, so this assignment changes them for every reader of that class.
        PliBenefitCalculator.gstRateNew = Float.parseFloat(
                store.getValue("pli_gst_rate_new",
                        String.valueOf(PliBenefitCalculator.gstRateNew)
                ).toString()
        );

        // The old GST rate is reloaded as well, so either choice of gstApplied sees the stored
        // value.
        PliBenefitCalculator.gstRateOld = Float.parseFloat(
                store.getValue("pli_gst_rate_old",
                        String.valueOf(PliBenefitCalculator.gstRateOld)
                ).toString()
        );

        // Float.parseFloat throws NumberFormatException when the stored text is not a number,
        // which stops the report before any row is built.
        extraPremiumRate = Float.parseFloat(
                store.getValue("rpli_extra_premium_rate",
                        String.valueOf(extraPremiumRate)
                ).toString()
        );

        // The stored value is cast to Double and truncated with intValue, so 45.9 becomes 45;
        // bonus rates are whole numbers from here on.
        aeaRate = ((Double) store.getValue(
                "rpli_aea",
                String.valueOf(aeaRate)
        )).intValue();

        cwaRate = ((Double) store.getValue(
                "rpli_cwa",
                String.valueOf(cwaRate)
        )).intValue();

        eaRate = ((Double) store.getValue(
                "rpli_ea",
                String.valueOf(eaRate)
        )).intValue();

        wlaRate = ((Double) store.getValue(
                "rpli_wla",
                String.valueOf(wlaRate)
        )).intValue();

        gyRate = ((Double) store.getValue(
                "rpli_gy",
                String.valueOf(gyRate)
        )).intValue();

        // One DAO serves all five rate queries, each filtered by the maturity age.
        PLIMasterDao masterDao = PLIDatabase.getInstance(context)
                .getMasterDao();

        // Resources are needed only for the row titles.
        Resources resources = context.getResources();

        PolicyRow policyRow;
        Map<Integer, List<MaturityRow>> maturityPremiumMap;
        List<PolicyRow> policyRows = new ArrayList<PolicyRow>();

        // Each kind has its own row type from the DAO; a null list skips the kind entirely.
        List<Offsets> offsets = masterDao
                .getRpliAeaRates(maturityAge);
        if (offsets != null)
        {
            maturityPremiumMap = aea(offsets, sumAssured,
                    gstApplied, standardAgeProof
            );
            // An empty map means the DAO returned no rates for this age, so no PolicyRow is added
            // for aea.
            if (maturityPremiumMap.size() != 0)
            {
                policyRow = new PolicyRow();
                policyRow.setJoint(false);
                policyRow.setTitle(resources.getString(R.string.aea));
                // Term codes set here are 0 for aea, 1 for cwa, 2 for ea, 3 for wla and 5 for gy.
                policyRow.setTerm(0);
                // Policy Holder's Age
                policyRow.setPolicyHolderAge(maturityAge);
                // Eligible Age for Spouse
                policyRow.setSpouseAge(0);
                // Effective Age of Life Insured
                policyRow.setEffectiveAge(0);
                // The bonus per annum set below uses the same integer division as tBonus in aea,
                // so the two agree: 50000 at 45 gives 2250.
                policyRow.setSumAssured(sumAssured);
                // Bonus Rate for AEA Policy
                policyRow.setBonusRate(aeaRate);
                // Bonus per Annum for AEA Policy
                policyRow.setBonusPerAnnum((sumAssured / 1000) * aeaRate);
                // The map is passed on as built, keys 0 to 3 holding the four rebate tables.
                policyRow.setMaturityRowsByKey(maturityPremiumMap);
                policyRows.add(policyRow);
            }
        }

        // cwa rates come as Bounds and pass through the same null and empty checks as aea.
        List<Bounds> bounds = masterDao
                .getRpliCwaRates(maturityAge);
        if (bounds != null)
        {
            maturityPremiumMap = cwa(bounds, sumAssured,
                    gstApplied, standardAgeProof
            );
            if (maturityPremiumMap.size() != 0)
            {
                policyRow = new PolicyRow();
                policyRow.setJoint(false);
                policyRow.setTitle(resources.getString(R.string.cwa));
                policyRow.setTerm(1);
                // Policy Holder's Age
                policyRow.setPolicyHolderAge(maturityAge);
                // Eligible Age for Spouse
                policyRow.setSpouseAge(0);
                // Effective Age of Life Insured
                policyRow.setEffectiveAge(0);
                policyRow.setSumAssured(sumAssured);
                // Bonus Rate for CWA Policy
                policyRow.setBonusRate(cwaRate);
                // Bonus per Annum for CWA Policy
                policyRow.setBonusPerAnnum((sumAssured / 1000) * cwaRate);
                policyRow.setMaturityRowsByKey(maturityPremiumMap);
                policyRows.add(policyRow);
            }
        }

        // ea rates come as Extents, again skipped when null or empty.
        List<Extents> policyExtents = masterDao
                .getRpliEaRates(maturityAge);
        if (policyExtents != null)
        {
            maturityPremiumMap = ea(policyExtents, sumAssured,
                    gstApplied, standardAgeProof
            );
            if (maturityPremiumMap.size() != 0)
            {
                policyRow = new PolicyRow();
                policyRow.setJoint(false);
                policyRow.setTitle(resources.getString(R.string.ea));
                policyRow.setTerm(2);
                // Policy Holder's Age
                policyRow.setPolicyHolderAge(maturityAge);
                // Eligible Age for Spouse
                policyRow.setSpouseAge(0);
                // Effective Age of Life Insured
                policyRow.setEffectiveAge(0);
                policyRow.setSumAssured(sumAssured);
                // Bonus Rate for EA Policy
                policyRow.setBonusRate(eaRate);
                // Bonus per Annum for EA Policy
                policyRow.setBonusPerAnnum((sumAssured / 1000) * eaRate);
                policyRow.setMaturityRowsByKey(maturityPremiumMap);
                policyRows.add(policyRow);
            }
        }

        // wla rates come as Corners; wla is computed fourth even though its method is defined
        // last.
        List<Corners> corners = masterDao
                .getRpliWlaRates(maturityAge);
        if (corners != null)
        {
            maturityPremiumMap = wla(corners,
                    sumAssured, gstApplied, standardAgeProof
            );
            if (maturityPremiumMap.size() != 0)
            {
                policyRow = new PolicyRow();
                policyRow.setJoint(false);
                policyRow.setTitle(resources.getString(R.string.wla));
                policyRow.setTerm(3);
                // Policy Holder's Age
                policyRow.setPolicyHolderAge(maturityAge);
                // Eligible Age for Spouse
                policyRow.setSpouseAge(0);
                // Effective Age of Life Insured
                policyRow.setEffectiveAge(0);
                policyRow.setSumAssured(sumAssured);
                // Bonus Rate for WLA Policy
                policyRow.setBonusRate(wlaRate);
                // Bonus per Annum for WLA Policy
                policyRow.setBonusPerAnnum(
                        (sumAssured / 1000) * wlaRate
                );
                policyRow.setMaturityRowsByKey(maturityPremiumMap);
                policyRows.add(policyRow);
            }
        }

        // gy is handled last, so its row, when present, is always the final entry.
        List<Gaps> gaps = masterDao.getRpliGyRates(maturityAge);
        if (gaps != null)
        {
            maturityPremiumMap = gy(gaps, sumAssured,
                    gstApplied, standardAgeProof
            );
            if (maturityPremiumMap.size() != 0)
            {
                policyRow = new PolicyRow();
                policyRow.setJoint(false);
                policyRow.setTitle(resources.getString(R.string.gy));
                // Term 5 is used for gy; no entry here takes term 4.
                policyRow.setTerm(5);
                policyRow.setPolicyHolderAge(maturityAge);
                // Eligible Age for Spouse
                policyRow.setSpouseAge(0);
                // Effective Age of Life Insured
                policyRow.setEffectiveAge(0);
                policyRow.setSumAssured(sumAssured);
                // Bonus Rate for GY Policy
                policyRow.setBonusRate(gyRate);
                // Bonus per Annum for GY Policy
                policyRow.setBonusPerAnnum((sumAssured / 1000) * gyRate);
                policyRow.setMaturityRowsByKey(maturityPremiumMap);
                policyRows.add(policyRow);
            }
        }

        // An empty list comes back when no kind has rates for this maturity age.
        return policyRows;
    }

    /**
     * Builds the four cwa tables in the same pass order and rebate steps as aea, but reads each
     * Bounds so that duration is end while maturity age and bonus years are end minus start. Key k
     * uses the left, right, top or bottom rate with a rebate of 1, 3, 6 or 12 times the instalment
     * units.
     */
    private static HashMap<Integer, List<MaturityRow>> cwa(
            List<Bounds> bounds, int sumAssured,
            boolean newGSTApplied, boolean standardAgeProof)
    {
        HashMap<Integer, List<MaturityRow>> premiumMap
                = new HashMap<Integer, List<MaturityRow>>();

        float gstRate;
        int instalmentRibate
                = getInstalmentUnits(sumAssured);

        // Same value as in aea with the operands swapped: whole thousands times cwaRate, so 50000
        // at the default 60 gives 3000.
        int tBonus = (sumAssured / 1000) * cwaRate;
        float preFactor = (float) sumAssured / 1000.0f;

        gstRate = newGSTApplied
                ? PliBenefitCalculator.gstRateNew
                : PliBenefitCalculator.gstRateOld;
        gstRate = gstRate / 100;

        int rowCount = bounds.size();
        float premium;
        float netPremium;
        float tax;
        int totalBonus;
        MaturityRow maturityRow;

        List<MaturityRow> rows = new ArrayList<MaturityRow>();
        for (int i = 0; i < rowCount; ++i)
        {
            Bounds bound = bounds.get(i);

            maturityRow = new MaturityRow();
            // Here end is the duration and end minus start the maturity age; end 15 with start 5
            // shows duration 15 and maturity age 10.
            maturityRow.setDuration(bound.getEnd());
            maturityRow.setMaturityAge(bound.getEnd() - bound.getStart());
            maturityRow.setRebate(instalmentRibate);

            // A 100000 sum gives preFactor 100 and 5 rebate units, so a left rate of 25 gives 2500
            // before surcharge and rebate.
            premium = preFactor * bound.getLeft();

            // As in aea, the surcharge on the premium net of rebate is added only when
            // standardAgeProof is false.
            if (!standardAgeProof)
            {
                premium += ((premium - instalmentRibate)
                        * extraPremiumRate) / 100;
            }

            maturityRow.setPremium(
                    Float.parseFloat(
                            twoDecimalFormat.format(premium)
                    )
            );

            netPremium = premium - instalmentRibate;

            tax = netPremium * gstRate;
            maturityRow.setTax(
                    Float.parseFloat(
                            twoDecimalFormat.format(tax)
                    )
            );

            maturityRow.setNetPremium(
                    (float) Math.round(netPremium + tax)
            );

            // Bonus years are end minus start, the same figure as the maturity age: 10 years at
            // 3000 gives 30000, for a maturity of 80000 on a 50000 sum.
            totalBonus = (bound.getEnd() - bound.getStart()) * tBonus;
            maturityRow.setTotalBonus(totalBonus);

            maturityRow.setMaturityAmount(
                    (long) (totalBonus + sumAssured)
            );

            rows.add(maturityRow);
        }

        if (rows.size() != 0)
        {
            premiumMap.put(0, rows);
        }

        // Key 1 rebate, three times the base.
        instalmentRibate *= 3;
        rows = new ArrayList<MaturityRow>();
        for (int i = 0; i < rowCount; ++i)
        {
            Bounds bound = bounds.get(i);

            maturityRow = new MaturityRow();
            maturityRow.setDuration(bound.getEnd());
            maturityRow.setMaturityAge(bound.getEnd() - bound.getStart());
            maturityRow.setRebate(instalmentRibate);

            // Right column for key 1.
            premium = preFactor * bound.getRight();

            if (!standardAgeProof)
            {
                premium += ((premium - instalmentRibate)
                        * extraPremiumRate) / 100;
            }

            maturityRow.setPremium(
                    Float.parseFloat(
                            twoDecimalFormat.format(premium)
                    )
            );

            netPremium = premium - instalmentRibate;

            tax = netPremium * gstRate;
            maturityRow.setTax(
                    Float.parseFloat(
                            twoDecimalFormat.format(tax)
                    )
            );

            maturityRow.setNetPremium(
                    (float) Math.round(netPremium + tax)
            );

            totalBonus = (bound.getEnd() - bound.getStart()) * tBonus;
            maturityRow.setTotalBonus(totalBonus);

            maturityRow.setMaturityAmount(
                    (long) (totalBonus + sumAssured)
            );

            rows.add(maturityRow);
        }

        if (rows.size() != 0)
        {
            premiumMap.put(1, rows);
        }

        rows = new ArrayList<MaturityRow>();

        // Six times the base for key 2.
        instalmentRibate *= 2;
        for (int i = 0; i < rowCount; ++i)
        {
            Bounds bound = bounds.get(i);

            maturityRow = new MaturityRow();
            maturityRow.setDuration(bound.getEnd());
            maturityRow.setMaturityAge(bound.getEnd() - bound.getStart());
            maturityRow.setRebate(instalmentRibate);

            // Top column for key 2.
            premium = preFactor * bound.getTop();

            if (!standardAgeProof)
            {
                premium += ((premium - instalmentRibate)
                        * extraPremiumRate) / 100;
            }

            maturityRow.setPremium(
                    Float.parseFloat(
                            twoDecimalFormat.format(premium)
                    )
            );

            netPremium = premium - instalmentRibate;

            tax = netPremium * gstRate;
            maturityRow.setTax(
                    Float.parseFloat(
                            twoDecimalFormat.format(tax)
                    )
            );

            maturityRow.setNetPremium(
                    (float) Math.round(netPremium + tax)
            );

            totalBonus = (bound.getEnd() - bound.getStart()) * tBonus;
            maturityRow.setTotalBonus(totalBonus);

            maturityRow.setMaturityAmount(
                    (long) (totalBonus + sumAssured)
            );

            rows.add(maturityRow);
        }

        if (rows.size() != 0)
        {
            premiumMap.put(2, rows);
        }

        rows = new ArrayList<MaturityRow>();

        // Twelve times the base for key 3.
        instalmentRibate *= 2;
        for (int i = 0; i < rowCount; ++i)
        {
            Bounds bound = bounds.get(i);

            maturityRow = new MaturityRow();
            maturityRow.setDuration(bound.getEnd());
            maturityRow.setMaturityAge(bound.getEnd() - bound.getStart());
            maturityRow.setRebate(instalmentRibate);

            // Bottom column for key 3.
            premium = preFactor * bound.getBottom();

            if (!standardAgeProof)
            {
                premium += ((premium - instalmentRibate)
                        * extraPremiumRate) / 100;
            }

            maturityRow.setPremium(
                    Float.parseFloat(
                            twoDecimalFormat.format(premium)
                    )
            );

            netPremium = premium - instalmentRibate;

            tax = netPremium * gstRate;
            maturityRow.setTax(
                    Float.parseFloat(
                            twoDecimalFormat.format(tax)
                    )
            );

            maturityRow.setNetPremium(
                    (float) Math.round(netPremium + tax)
            );

            totalBonus = (bound.getEnd() - bound.getStart()) * tBonus;
            maturityRow.setTotalBonus(totalBonus);

            maturityRow.setMaturityAmount(
                    (long) (totalBonus + sumAssured)
            );

            rows.add(maturityRow);
        }

        if (rows.size() != 0)
        {
            premiumMap.put(3, rows);
        }

        // Keys 0 to 3 when bounds is non-empty, otherwise an empty map.
        return premiumMap;
    }

    /**
     * Builds the four ea tables from Extents with the cwa layout: duration is end, maturity age
     * and bonus years are end minus start, and keys 0 to 3 take the left, right, top and bottom
     * rates with rebates of 1, 3, 6 and 12 times the units.
     */
    private static HashMap<Integer, List<MaturityRow>> ea(
            List<Extents> extents, int sumAssured,
            boolean newGSTApplied, boolean standardAgeProof)
    {
        HashMap<Integer, List<MaturityRow>> premiumMap
                = new HashMap<Integer, List<MaturityRow>>();

        float gstRate;
        int instalmentRibate
                = getInstalmentUnits(sumAssured);

        // eaRate defaults to 48, so 50000 gives 50 * 48 = 2400 per bonus year.
        int tBonus = (sumAssured / 1000) * eaRate;
        float preFactor = (float) sumAssured / 1000.0f;

        gstRate = newGSTApplied
                ? PliBenefitCalculator.gstRateNew
                : PliBenefitCalculator.gstRateOld;
        gstRate = gstRate / 100;

        int rowCount = extents.size();
        float premium;
        float netPremium;
        float tax;
        int totalBonus;
        MaturityRow maturityRow;

        List<MaturityRow> rows = new ArrayList<MaturityRow>();
        for (int i = 0; i < rowCount; ++i)
        {
            Extents extent = extents.get(i);

            maturityRow = new MaturityRow();
            // Duration is the end value alone; maturity age is the span from start to end.
            maturityRow.setDuration(extent.getEnd());
            maturityRow.setMaturityAge(extent.getEnd() - extent.getStart());
            maturityRow.setRebate(instalmentRibate);

            // Example with the default surcharge: a 100000 sum has 5 units and preFactor 100, so a
            // left rate of 30 gives 3000, plus (3000 - 5) * 5 / 100 = 149.75, for 3149.75.
            premium = preFactor * extent.getLeft();

            if (!standardAgeProof)
            {
                // Add Extra Charges
                premium += ((premium - instalmentRibate)
                        * extraPremiumRate) / 100;
            }

            maturityRow.setPremium(
                    Float.parseFloat(
                            twoDecimalFormat.format(premium)
                    )
            );

            // 3149.75 - 5 = 3144.75 carries into the tax and the rounded payable amount.
            netPremium = premium - instalmentRibate;

            tax = netPremium * gstRate;
            maturityRow.setTax(
                    Float.parseFloat(
                            twoDecimalFormat.format(tax)
                    )
            );

            maturityRow.setNetPremium(
                    (float) Math.round(netPremium + tax)
            );

            // Bonus years are end minus start: 12 years at 2400 gives 28800, a maturity of 78800
            // on a 50000 sum.
            totalBonus = (extent.getEnd() - extent.getStart()) * tBonus;
            maturityRow.setTotalBonus(totalBonus);

            maturityRow.setMaturityAmount(
                    (long) (totalBonus + sumAssured)
            );

            rows.add(maturityRow);
        }

        if (rows.size() != 0)
        {
            premiumMap.put(0, rows);
        }

        // Key 1 rebate, three times the base, e.g. 15 for a 100000 sum.
        instalmentRibate *= 3;
        rows = new ArrayList<MaturityRow>();
        for (int i = 0; i < rowCount; ++i)
        {
            Extents extent = extents.get(i);

            maturityRow = new MaturityRow();
            maturityRow.setDuration(extent.getEnd());
            maturityRow.setMaturityAge(extent.getEnd() - extent.getStart());
            maturityRow.setRebate(instalmentRibate);

            // Right column for key 1.
            premium = preFactor * extent.getRight();

            if (!standardAgeProof)
            {
                // Add Extra Charges
                premium += ((premium - instalmentRibate)
                        * extraPremiumRate) / 100;
            }

            maturityRow.setPremium(
                    Float.parseFloat(
                            twoDecimalFormat.format(premium)
                    )
            );

            netPremium = premium - instalmentRibate;

            tax = netPremium * gstRate;
            maturityRow.setTax(
                    Float.parseFloat(
                            twoDecimalFormat.format(tax)
                    )
            );

            maturityRow.setNetPremium(
                    (float) Math.round(netPremium + tax)
            );

            totalBonus = (extent.getEnd() - extent.getStart()) * tBonus;
            maturityRow.setTotalBonus(totalBonus);

            maturityRow.setMaturityAmount(
                    (long) (totalBonus + sumAssured)
            );

            rows.add(maturityRow);
        }

        if (rows.size() != 0)
        {
            premiumMap.put(1, rows);
        }

        rows = new ArrayList<MaturityRow>();
        // Six times the base for key 2, e.g. 30 for a 100000 sum.
        instalmentRibate *= 2;
        for (int i = 0; i < rowCount; ++i)
        {
            Extents extent = extents.get(i);

            maturityRow = new MaturityRow();
            maturityRow.setDuration(extent.getEnd());
            maturityRow.setMaturityAge(extent.getEnd() - extent.getStart());
            maturityRow.setRebate(instalmentRibate);

            // Top column for key 2.
            premium = preFactor * extent.getTop();

            if (!standardAgeProof)
            {
                // Add Extra Charges
                premium += ((premium - instalmentRibate)
                        * extraPremiumRate) / 100;
            }

            maturityRow.setPremium(
                    Float.parseFloat(
                            twoDecimalFormat.format(premium)
                    )
            );

            netPremium = premium - instalmentRibate;

            tax = netPremium * gstRate;
            maturityRow.setTax(
                    Float.parseFloat(
                            twoDecimalFormat.format(tax)
                    )
            );

            maturityRow.setNetPremium(
                    (float) Math.round(netPremium + tax)
            );

            totalBonus = (extent.getEnd() - extent.getStart()) * tBonus;
            maturityRow.setTotalBonus(totalBonus);

            // Maturity Amount Equals to Sum Assured
            // Plus Total Bonus
            maturityRow.setMaturityAmount(
                    (long) (totalBonus + sumAssured)
            );

            rows.add(maturityRow);
        }

        if (rows.size() != 0)
        {
            premiumMap.put(2, rows);
        }

        rows = new ArrayList<MaturityRow>();

        // Twelve times the base for key 3, e.g. 60 for a 100000 sum.
        instalmentRibate *= 2;
        for (int i = 0; i < rowCount; ++i)
        {
            Extents extent = extents.get(i);

            maturityRow = new MaturityRow();
            maturityRow.setDuration(extent.getEnd());
            maturityRow.setMaturityAge(extent.getEnd() - extent.getStart());
            maturityRow.setRebate(instalmentRibate);

            // Bottom column for key 3.
            premium = preFactor * extent.getBottom();

            if (!standardAgeProof)
            {
                // Add Extra Charges
                premium += ((premium - instalmentRibate)
                        * extraPremiumRate) / 100;
            }

            maturityRow.setPremium(
                    Float.parseFloat(
                            twoDecimalFormat.format(premium)
                    )
            );

            netPremium = premium - instalmentRibate;

            tax = netPremium * gstRate;
            maturityRow.setTax(
                    Float.parseFloat(
                            twoDecimalFormat.format(tax)
                    )
            );

            maturityRow.setNetPremium(
                    (float) Math.round(netPremium + tax)
            );

            totalBonus = (extent.getEnd() - extent.getStart()) * tBonus;
            maturityRow.setTotalBonus(totalBonus);

            maturityRow.setMaturityAmount(
                    (long) (totalBonus + sumAssured)
            );

            rows.add(maturityRow);
        }

        if (rows.size() != 0)
        {
            premiumMap.put(3, rows);
        }

        // Keys 0 to 3 when extents is non-empty, otherwise an empty map.
        return premiumMap;
    }

    /**
     * Builds the four gy tables from Gaps with the aea layout: duration is end plus start,
     * maturity age and bonus years are end. The rebate grows to 1, 3, 6 and 12 times the units
     * across keys 0 to 3, which read the left, right, top and bottom rates.
     */
    private static HashMap<Integer, List<MaturityRow>> gy(
            List<Gaps> gaps, int sumAssured,
            boolean newGSTApplied, boolean standardAgeProof)
    {
        HashMap<Integer, List<MaturityRow>> premiumMap
                = new HashMap<Integer, List<MaturityRow>>();

        float gstRate;
        int instalmentRibate
                = getInstalmentUnits(sumAssured);

        // gyRate defaults to 45, so 50000 gives 2250 per bonus year.
        int tBonus = (sumAssured / 1000) * gyRate;
        float preFactor = (float) sumAssured / 1000.0f;

        gstRate = newGSTApplied
                ? PliBenefitCalculator.gstRateNew
                : PliBenefitCalculator.gstRateOld;
        gstRate = gstRate / 100;

        int rowCount = gaps.size();
        float premium;
        float netPremium;
        float tax;
        int totalBonus;
        MaturityRow maturityRow;

        List<MaturityRow> rows = new ArrayList<MaturityRow>();
        for (int i = 0; i < rowCount; ++i)
        {
            Gaps gap = gaps.get(i);

            maturityRow = new MaturityRow();
            // Duration adds both fields, so start 5 and end 10 give 15 with maturity age 10.
            maturityRow.setDuration(gap.getEnd() + gap.getStart());
            maturityRow.setMaturityAge(gap.getEnd());
            maturityRow.setRebate(instalmentRibate);

            premium = preFactor * gap.getLeft();

            if (!standardAgeProof)
            {
                premium += ((premium - instalmentRibate)
                        * extraPremiumRate) / 100;
            }

            maturityRow.setPremium(
                    Float.parseFloat(
                            twoDecimalFormat.format(premium)
                    )
            );

            netPremium = premium - instalmentRibate;

            tax = netPremium * gstRate;
            maturityRow.setTax(
                    Float.parseFloat(
                            twoDecimalFormat.format(tax)
                    )
            );

            maturityRow.setNetPremium(
                    (float) Math.round(netPremium + tax)
            );

            // The bonus counts end years: 10 at 2250 gives 22500 and a maturity of 72500 on a
            // 50000 sum.
            totalBonus = gap.getEnd() * tBonus;
            maturityRow.setTotalBonus(totalBonus);

            maturityRow.setMaturityAmount(
                    (long) (totalBonus + sumAssured)
            );

            rows.add(maturityRow);
        }

        if (rows.size() != 0)
        {
            premiumMap.put(0, rows);
        }

        // Key 1 rebate, three times the base.
        instalmentRibate *= 3;
        rows = new ArrayList<MaturityRow>();
        for (int i = 0; i < rowCount; ++i)
        {
            Gaps gap = gaps.get(i);

            maturityRow = new MaturityRow();
            maturityRow.setDuration(gap.getEnd() + gap.getStart());
            maturityRow.setMaturityAge(gap.getEnd());
            maturityRow.setRebate(instalmentRibate);

            // Right column for key 1.
            premium = preFactor * gap.getRight();

            if (!standardAgeProof)
            {
                premium += ((premium - instalmentRibate)
                        * extraPremiumRate) / 100;
            }

            maturityRow.setPremium(
                    Float.parseFloat(
                            twoDecimalFormat.format(premium)
                    )
            );

            netPremium = premium - instalmentRibate;

            tax = netPremium * gstRate;
            maturityRow.setTax(
                    Float.parseFloat(
                            twoDecimalFormat.format(tax)
                    )
            );

            maturityRow.setNetPremium(
                    (float) Math.round(netPremium + tax)
            );

            totalBonus = gap.getEnd() * tBonus;
            maturityRow.setTotalBonus(totalBonus);

            maturityRow.setMaturityAmount(
                    (long) (totalBonus + sumAssured)
            );

            rows.add(maturityRow);
        }

        if (rows.size() != 0)
        {
            premiumMap.put(1, rows);
        }

        rows = new ArrayList<MaturityRow>();

        // Six times the base for key 2.
        instalmentRibate *= 2;
        for (int i = 0; i < rowCount; ++i)
        {
            Gaps gap = gaps.get(i);

            maturityRow = new MaturityRow();
            maturityRow.setDuration(gap.getEnd() + gap.getStart());
            maturityRow.setMaturityAge(gap.getEnd());
            maturityRow.setRebate(instalmentRibate);

            // Top column for key 2.
            premium = preFactor * gap.getTop();

            if (!standardAgeProof)
            {
                premium += ((premium - instalmentRibate)
                        * extraPremiumRate) / 100;
            }

            maturityRow.setPremium(
                    Float.parseFloat(
                            twoDecimalFormat.format(premium)
                    )
            );

            netPremium = premium - instalmentRibate;

            tax = netPremium * gstRate;
            maturityRow.setTax(
                    Float.parseFloat(
                            twoDecimalFormat.format(tax)
                    )
            );

            maturityRow.setNetPremium(
                    (float) Math.round(netPremium + tax)
            );

            totalBonus = gap.getEnd() * tBonus;
            maturityRow.setTotalBonus(totalBonus);

            maturityRow.setMaturityAmount(
                    (long) (totalBonus + sumAssured)
            );

            rows.add(maturityRow);
        }

        if (rows.size() != 0)
        {
            premiumMap.put(2, rows);
        }

        rows = new ArrayList<MaturityRow>();

        // Twelve times the base for key 3.
        instalmentRibate *= 2;
        for (int i = 0; i < rowCount; ++i)
        {
            Gaps gap = gaps.get(i);

            maturityRow = new MaturityRow();
            maturityRow.setDuration(gap.getEnd() + gap.getStart());
            maturityRow.setMaturityAge(gap.getEnd());
            maturityRow.setRebate(instalmentRibate);

            // Bottom column for key 3.
            premium = preFactor * gap.getBottom();

            if (!standardAgeProof)
            {
                premium += ((premium - instalmentRibate)
                        * extraPremiumRate) / 100;
            }

            maturityRow.setPremium(
                    Float.parseFloat(
                            twoDecimalFormat.format(premium)
                    )
            );

            netPremium = premium - instalmentRibate;

            tax = netPremium * gstRate;
            maturityRow.setTax(
                    Float.parseFloat(
                            twoDecimalFormat.format(tax)
                    )
            );

            maturityRow.setNetPremium(
                    (float) Math.round(netPremium + tax)
            );

            totalBonus = gap.getEnd() * tBonus;
            maturityRow.setTotalBonus(totalBonus);

            maturityRow.setMaturityAmount(
                    (long) (totalBonus + sumAssured)
            );

            rows.add(maturityRow);
        }

        if (rows.size() != 0)
        {
            premiumMap.put(3, rows);
        }

        // Keys 0 to 3 when gaps is non-empty, otherwise an empty map.
        return premiumMap;
    }

    /**
     * Builds the four wla tables from Corners with the cwa layout: duration is end, maturity age
     * and bonus years are end minus start. Keys 0 to 3 read the left, right, top and bottom rates
     * with rebates of 1, 3, 6 and 12 times the units.
     */
    private static HashMap<Integer, List<MaturityRow>> wla(
            List<Corners> corners, int sumAssured,
            boolean newGSTApplied, boolean standardAgeProof)
    {
        HashMap<Integer, List<MaturityRow>> premiumMap
                = new HashMap<Integer, List<MaturityRow>>();

        float gstRate;
        int instalmentRibate
                = getInstalmentUnits(sumAssured);

        // wlaRate defaults to 60, so 50000 gives 3000 per bonus year.
        int tBonus = (sumAssured / 1000) * wlaRate;
        float preFactor = (float) sumAssured / 1000.0f;

        gstRate = newGSTApplied
                ? PliBenefitCalculator.gstRateNew
                : PliBenefitCalculator.gstRateOld;
        gstRate = gstRate / 100;

        int rowCount = corners.size();
        float premium;
        float netPremium;
        float tax;
        int totalBonus;
        MaturityRow maturityRow;

        List<MaturityRow> rows = new ArrayList<MaturityRow>();
        for (int i = 0; i < rowCount; ++i)
        {
            Corners corner = corners.get(i);

            maturityRow = new MaturityRow();
            maturityRow.setDuration(corner.getEnd());
            // End 20 with start 5 shows duration 20 and maturity age 15.
            maturityRow.setMaturityAge(corner.getEnd() - corner.getStart());
            maturityRow.setRebate(instalmentRibate);

            premium = preFactor * corner.getLeft();

            if (!standardAgeProof)
            {
                premium += ((premium - instalmentRibate)
                        * extraPremiumRate) / 100;
            }

            maturityRow.setPremium(
                    Float.parseFloat(
                            twoDecimalFormat.format(premium)
                    )
            );

            netPremium = premium - instalmentRibate;

            tax = netPremium * gstRate;
            maturityRow.setTax(
                    Float.parseFloat(
                            twoDecimalFormat.format(tax)
                    )
            );

            maturityRow.setNetPremium(
                    (float) Math.round(netPremium + tax)
            );

            // Bonus years are end minus start: 15 years at 3000 gives 45000, a maturity of 95000
            // on a 50000 sum.
            totalBonus = (corner.getEnd() - corner.getStart()) * tBonus;
            maturityRow.setTotalBonus(totalBonus);

            maturityRow.setMaturityAmount(
                    (long) (totalBonus + sumAssured)
            );

            rows.add(maturityRow);
        }

        if (rows.size() != 0)
        {
            premiumMap.put(0, rows);
        }

        // Key 1 rebate, three times the base.
        instalmentRibate *= 3;
        rows = new ArrayList<MaturityRow>();
        for (int i = 0; i < rowCount; ++i)
        {
            Corners corner = corners.get(i);

            maturityRow = new MaturityRow();
            maturityRow.setDuration(corner.getEnd());
            maturityRow.setMaturityAge(corner.getEnd() - corner.getStart());
            maturityRow.setRebate(instalmentRibate);

            // Right column for key 1.
            premium = preFactor * corner.getRight();

            if (!standardAgeProof)
            {
                premium += ((premium - instalmentRibate)
                        * extraPremiumRate) / 100;
            }

            maturityRow.setPremium(
                    Float.parseFloat(
                            twoDecimalFormat.format(premium)
                    )
            );

            netPremium = premium - instalmentRibate;

            tax = netPremium * gstRate;
            maturityRow.setTax(
                    Float.parseFloat(
                            twoDecimalFormat.format(tax)
                    )
            );

            maturityRow.setNetPremium(
                    (float) Math.round(netPremium + tax)
            );

            totalBonus = (corner.getEnd() - corner.getStart()) * tBonus;
            maturityRow.setTotalBonus(totalBonus);

            maturityRow.setMaturityAmount(
                    (long) (totalBonus + sumAssured)
            );

            rows.add(maturityRow);
        }

        if (rows.size() != 0)
        {
            premiumMap.put(1, rows);
        }


        rows = new ArrayList<MaturityRow>();
        // Six times the base for key 2.
        instalmentRibate *= 2;
        for (int i = 0; i < rowCount; ++i)
        {
            Corners corner = corners.get(i);

            maturityRow = new MaturityRow();
            maturityRow.setDuration(corner.getEnd());
            maturityRow.setMaturityAge(corner.getEnd() - corner.getStart());
            maturityRow.setRebate(instalmentRibate);

            // Top column for key 2.
            premium = preFactor * corner.getTop();

            if (!standardAgeProof)
            {
                premium += ((premium - instalmentRibate)
                        * extraPremiumRate) / 100;
            }

            maturityRow.setPremium(
                    Float.parseFloat(
                            twoDecimalFormat.format(premium)
                    )
            );

            netPremium = premium - instalmentRibate;

            tax = netPremium * gstRate;
            maturityRow.setTax(
                    Float.parseFloat(
                            twoDecimalFormat.format(tax)
                    )
            );

            maturityRow.setNetPremium(
                    (float) Math.round(netPremium + tax)
            );

            totalBonus = (corner.getEnd() - corner.getStart()) * tBonus;
            maturityRow.setTotalBonus(totalBonus);

            maturityRow.setMaturityAmount(
                    (long) (totalBonus + sumAssured)
            );

            rows.add(maturityRow);
        }

        if (rows.size() != 0)
        {
            premiumMap.put(2, rows);
        }

        rows = new ArrayList<MaturityRow>();
        // Twelve times the base for key 3.
        instalmentRibate *= 2;
        for (int i = 0; i < rowCount; ++i)
        {
            Corners corner = corners.get(i);

            maturityRow = new MaturityRow();
            maturityRow.setDuration(corner.getEnd());
            maturityRow.setMaturityAge(corner.getEnd() - corner.getStart());
            maturityRow.setRebate(instalmentRibate);

            // Bottom column for key 3.
            premium = preFactor * corner.getBottom();

            if (!standardAgeProof)
            {
                premium += ((premium - instalmentRibate)
                        * extraPremiumRate) / 100;
            }

            maturityRow.setPremium(
                    Float.parseFloat(
                            twoDecimalFormat.format(premium)
                    )
            );

            netPremium = premium - instalmentRibate;

            tax = netPremium * gstRate;
            maturityRow.setTax(
                    Float.parseFloat(
                            twoDecimalFormat.format(tax)
                    )
            );

            maturityRow.setNetPremium(
                    (float) Math.round(netPremium + tax)
            );

            totalBonus = (corner.getEnd() - corner.getStart()) * tBonus;
            maturityRow.setTotalBonus(totalBonus);

            maturityRow.setMaturityAmount(
                    (long) (totalBonus + sumAssured)
            );

            rows.add(maturityRow);
        }

        if (rows.size() != 0)
        {
            premiumMap.put(3, rows);
        }

        // Keys 0 to 3 when corners is non-empty, otherwise an empty map.
        return premiumMap;
    }

}
