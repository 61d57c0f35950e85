/*
 * Turns a sum assured, the holder's age, an optional spouse age and an old/new flag into a list of
 * PolicyRow results, one for each plan whose rate rows the PLIMasterDao returns. calculateBenefits
 * first reloads the GST percentages and per-plan bonus rates from the insurance_settings store
 * into the static fields. It then queries each plan's rate rows and passes them to a matching
 * build method. Each build method reads those static fields and returns a map from payment-mode
 * key 0 to 3 (monthly, quarterly, half-yearly, yearly) to one MaturityRow per rate row, holding
 * premium, rebate, tax, net premium, bonus and maturity amount. Because the rates sit in shared
 * static fields, the build methods see the settings loaded by the latest calculateBenefits call.
 */
package evvidor.Calculators.Insurance.Calculator;

import android.content.Context;
import android.content.res.Resources;

import app.layout.Borders;
import app.layout.Dimensions;
import app.layout.Insets;
import app.layout.Margins;
import app.layout.Padding;
import app.layout.Spacing;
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

public final class PliBenefitCalculator {

    /** The default rates, which the settings screen restores; the fields below start from them. */
    public static final float DEFAULT_GST_RATE_NEW = 4.5f, DEFAULT_GST_RATE_OLD = 2.25f;
    public static final int DEFAULT_AEA_RATE = 48, DEFAULT_CWA_RATE = 76, DEFAULT_EA_RATE = 52,
            DEFAULT_WLA_RATE = 76, DEFAULT_YS_RATE = 52;

    /**
     * These fields are mutable working copies. calculateBenefits overwrites all seven on every
     * call, and the build methods read them instead of taking rates as parameters, so they must be
     * loaded before any build method runs.
     */
    public static float gstRateNew = DEFAULT_GST_RATE_NEW;
    public static float gstRateOld = DEFAULT_GST_RATE_OLD;
    public static int aeaRate = DEFAULT_AEA_RATE;
    public static int cwaRate = DEFAULT_CWA_RATE;
    public static int eaRate = DEFAULT_EA_RATE;
    public static int wlaRate = DEFAULT_WLA_RATE;
    public static int ysRate = DEFAULT_YS_RATE;

    /**
     * Locale.ROOT symbols keep '.' as the decimal separator. Float.parseFloat can then read the
     * formatted text back on devices whose locale writes decimals with a comma. The pattern rounds
     * every stored premium and tax to two decimals.
     */
    private static NumberFormat amountFormat = new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.ROOT));

    /**
     * Returns the plans in the fixed order AEA, CWA, EA, WLA, YS. A plan is left out when its DAO
     * result is null or its built map is empty. YS is tried only when spouseAge is not 0, so the
     * returned list can be empty.
     */
    public static List<PolicyRow> calculateBenefits(Context context, int sumAssured, int policyHolderAge, int spouseAge, boolean isNew) {
        // Load the latest GST and bonus rates from the insurance settings store
        PrefsStore prefsStore = new PrefsStore(context, "insurance_settings");
        // The object the store returns is parsed through its text, so any value whose toString is
        // a float works. Text that is not a number throws NumberFormatException. The current field
        // value is what gets passed as the default argument.
        gstRateNew = Float.parseFloat(prefsStore.getValue("pli_gst_rate_new", String.valueOf(gstRateNew)).toString());
        gstRateOld = Float.parseFloat(prefsStore.getValue("pli_gst_rate_old", String.valueOf(gstRateOld)).toString());
        // Bonus rates are cast to Double and truncated by intValue, so a stored 48.9 becomes 48.
        // The current int field is passed as the default argument in String form.
        aeaRate = ((Double) prefsStore.getValue("pli_aea", String.valueOf(aeaRate))).intValue();
        cwaRate = ((Double) prefsStore.getValue("pli_cwa", String.valueOf(cwaRate))).intValue();
        eaRate = ((Double) prefsStore.getValue("pli_ea", String.valueOf(eaRate))).intValue();
        wlaRate = ((Double) prefsStore.getValue("pli_wla", String.valueOf(wlaRate))).intValue();
        ysRate = ((Double) prefsStore.getValue("pli_ys", String.valueOf(ysRate))).intValue();

        // Get DAO
        PLIMasterDao pliMasterDao = PLIDatabase.getInstance(context).getMasterDao();

        // Get the resources objects
        Resources resources = context.getResources();

        // Temp variables
        Map<Integer, List<MaturityRow>> rowsMap;
        PolicyRow policy;
        List<PolicyRow> policies = new ArrayList<>();

        // Calculate AEA Premium
        List<Dimensions> aeaList = pliMasterDao.getPliAeaRates(policyHolderAge);
        // A null list skips AEA entirely, while an empty list reaches buildPolicyRows and yields
        // an empty map, which the size check below also skips.
        if (aeaList != null) {
            rowsMap = buildPolicyRows(aeaList, policyHolderAge, sumAssured, isNew);
            if (rowsMap.size() != 0) {
                policy = new PolicyRow();
                policy.setJoint(true);
                policy.setTitle(resources.getString(R.string.aea));
                // Term carries a fixed plan index: AEA 0, CWA 1, EA 2, WLA 3, YS 4. Spouse and
                // effective age stay 0 for every plan except YS.
                policy.setTerm(0);
                policy.setPolicyHolderAge(policyHolderAge);
                policy.setSpouseAge(0);
                policy.setEffectiveAge(0);
                policy.setSumAssured(sumAssured);
                policy.setBonusRate(aeaRate);
                // sumAssured / 1000 is integer division, so 25500 with rate 48 gives 25 * 48 =
                // 1200. The build methods compute their bonusAnnual the same way.
                policy.setBonusPerAnnum((sumAssured / 1000) * aeaRate);
                policy.setMaturityRowsByKey(rowsMap);
                policies.add(policy);
            }
        }

        // Calculate CWA Premium
        List<Spacing> cwaList = pliMasterDao.getPliCwaRates(policyHolderAge);
        if (cwaList != null) {
            rowsMap = buildCwaRows(cwaList, policyHolderAge, sumAssured, isNew);
            if (rowsMap.size() != 0) {
                policy = new PolicyRow();
                policy.setJoint(true);
                policy.setTitle(resources.getString(R.string.cwa));
                policy.setTerm(1);
                policy.setPolicyHolderAge(policyHolderAge);
                policy.setSpouseAge(0);
                policy.setEffectiveAge(0);
                policy.setSumAssured(sumAssured);
                policy.setBonusRate(cwaRate);
                policy.setBonusPerAnnum((sumAssured / 1000) * cwaRate);
                policy.setMaturityRowsByKey(rowsMap);
                policies.add(policy);
            }
        }

        // Calculate EA Premium
        List<Margins> eaList = pliMasterDao.getPliEaRates(policyHolderAge);
        // EA needs two tables. eaList feeds only the monthly rows, and eaXList feeds the
        // quarterly, half-yearly and yearly rows.
        List<Padding> eaXList = pliMasterDao.getPliEaXRates(policyHolderAge);
        if (eaList != null) {
            rowsMap = buildEaRows(eaList, eaXList, policyHolderAge, sumAssured, isNew);
            if (rowsMap.size() != 0) {
                policy = new PolicyRow();
                policy.setJoint(true);
                policy.setTitle(resources.getString(R.string.ea));
                policy.setTerm(2);
                policy.setPolicyHolderAge(policyHolderAge);
                policy.setSpouseAge(0);
                policy.setEffectiveAge(0);
                policy.setSumAssured(sumAssured);
                policy.setBonusRate(eaRate);
                policy.setBonusPerAnnum((sumAssured / 1000) * eaRate);
                policy.setMaturityRowsByKey(rowsMap);
                policies.add(policy);
            }
        }

        // Calculate WLA Premium
        List<Borders> wlaList = pliMasterDao.getPliWlaRates(policyHolderAge);
        if (wlaList != null) {
            rowsMap = buildWlaRows(wlaList, policyHolderAge, sumAssured, isNew);
            if (rowsMap.size() != 0) {
                policy = new PolicyRow();
                policy.setJoint(true);
                policy.setTitle(resources.getString(R.string.wla));
                policy.setTerm(3);
                policy.setPolicyHolderAge(policyHolderAge);
                policy.setSpouseAge(0);
                policy.setEffectiveAge(0);
                policy.setSumAssured(sumAssured);
                policy.setBonusRate(wlaRate);
                policy.setBonusPerAnnum((sumAssured / 1000) * wlaRate);
                policy.setMaturityRowsByKey(rowsMap);
                policies.add(policy);
            }
        }

        // Calculate YS Premium
        if (spouseAge != 0) {
            // The YS rate query uses the younger of the two ages and the absolute age gap. For
            // example, holder 35 and spouse 30 query with 30 and 5; holder 30 and spouse 35 query
            // with the same pair.
            int factor = Math.min(policyHolderAge, spouseAge);
            int diffInAge = Math.abs(policyHolderAge - spouseAge);
            List<Insets> ysList = pliMasterDao.getPliYsRates(factor, diffInAge);
            if (ysList != null) {
                rowsMap = buildYsRows(ysList, policyHolderAge, sumAssured, isNew);
                if (rowsMap.size() != 0) {
                    policy = new PolicyRow();
                    policy.setJoint(true);
                    policy.setTitle(resources.getString(R.string.ys));
                    policy.setTerm(4);
                    policy.setPolicyHolderAge(policyHolderAge);
                    // Effective age comes from a separate DAO lookup keyed by the same younger age
                    // and gap that the YS rate query used.
                    policy.setEffectiveAge(pliMasterDao.getFactor(Math.min(policyHolderAge, spouseAge), Math.abs(diffInAge)));
                    policy.setSpouseAge(spouseAge);
                    policy.setSumAssured(sumAssured);
                    policy.setBonusRate(ysRate);
                    policy.setBonusPerAnnum((sumAssured / 1000) * ysRate);
                    policy.setMaturityRowsByKey(rowsMap);
                    policies.add(policy);
                }
            }
        }

        // A new list is built on each call. Only the shared static rate fields carry over between
        // calls.
        return policies;
    }

    // Number of started 20000 blocks in the sum assured
    private static int ceilUnits(int sumAssured) {
        // Worked values: 50000 gives 2 whole blocks plus 1 for the remainder, so 3; 40000 gives
        // exactly 2; 0 gives 0. The build methods use the result as the monthly rebate and scale
        // it for the other modes.
        int units = sumAssured / 20000;
        if (sumAssured % 20000 != 0)
            units += 1;
        return units;
    }

    /**
     * Builds AEA rows. All four mode keys reuse the same rate rows, and only the rebate and the
     * premium factor change between modes. Duration is the holder age plus the row's width, the
     * maturity-age field holds the width itself, and the width also counts the bonus years.
     */
    private static HashMap<Integer, List<MaturityRow>> buildPolicyRows(List<Dimensions> dimensionsList, int policyHolderAge, int sumAssured, boolean isNew) {
        HashMap<Integer, List<MaturityRow>> rowsMap = new HashMap<>();
        MaturityRow row;
        List<MaturityRow> rows;
        // Monthly rebate. It is later multiplied in place by 3, 2 and 2, reaching 3, 6 and 12
        // times this value. The mode blocks must therefore stay in this order.
        int premBase = ceilUnits(sumAssured);
        int bonusAnnual = aeaRate * (sumAssured / 1000);
        // Rate values are applied per 5000 of sum assured. The float cast keeps fractions, so
        // 12500 gives 2.5 rather than 2.
        float factor = (float) sumAssured / (5 * 1000);
        // Converts the percentage to a fraction, so 4.5 becomes 0.045. isNew picks the same GST
        // rate for all four modes.
        float factorTax = ((isNew ? gstRateNew : gstRateOld) / 100);

        int size = dimensionsList.size();

        /* Monthly mode */
        Dimensions dimensionsFeb;
        float premFeb;
        float premFebTax;

        rows = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            dimensionsFeb = dimensionsList.get(i);

            row = new MaturityRow();
            row.setDuration(policyHolderAge + dimensionsFeb.getWidth());
            row.setMaturityAge(dimensionsFeb.getWidth());
            row.setRebate(premBase);

            // Example: with sumAssured 50000 the factor is 10 and the rebate 3. A height of 40
            // then gives premium 400, tax (400 - 3) * 0.045 ≈ 17.865 and net premium
            // round(414.865) = 415.
            premFeb = factor * (dimensionsFeb.getHeight());
            row.setPremium(Float.parseFloat(amountFormat.format(premFeb)));

            // Tax is charged on the premium after the rebate is taken off, not on the gross
            // premium.
            premFebTax = (premFeb - premBase) * factorTax;
            row.setTax(Float.parseFloat(amountFormat.format(premFebTax)));
            // Net premium uses the unrounded premium and tax, not the two-decimal values stored
            // above, and Math.round makes it a whole number.
            row.setNetPremium(Math.round((premFeb - premBase + premFebTax)));

            // Example: sumAssured 50000 and rate 48 give bonusAnnual 2400. A width of 15 then
            // gives total bonus 36000 and maturity amount 86000.
            row.setTotalBonus((dimensionsFeb.getWidth()) * bonusAnnual);
            row.setMaturityAmount((long) ((dimensionsFeb.getWidth()) * bonusAnnual + sumAssured));

            rows.add(row);
        }
        // An empty rate list leaves key 0 out. All four modes loop over the same list, so an empty
        // input yields an empty map, and calculateBenefits then drops AEA.
        if (rows.size() != 0) rowsMap.put(0, rows);

        /* Quarterly mode */
        premBase = premBase * 3;
        // The factor is recomputed from sumAssured rather than scaled, so it is exactly 3 times
        // the monthly factor. With 50000 it is 30, while the rebate becomes 9.
        factor = 3 * (float) sumAssured / (5 * 1000);

        rows = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            dimensionsFeb = dimensionsList.get(i);

            row = new MaturityRow();
            row.setDuration(policyHolderAge + dimensionsFeb.getWidth());
            row.setMaturityAge(dimensionsFeb.getWidth());
            row.setRebate(premBase);

            premFeb = factor * (dimensionsFeb.getHeight());
            row.setPremium(Float.parseFloat(amountFormat.format(premFeb)));

            premFebTax = (premFeb - premBase) * factorTax;
            row.setTax(Float.parseFloat(amountFormat.format(premFebTax)));
            row.setNetPremium(Math.round((premFeb - premBase + premFebTax)));

            row.setTotalBonus((dimensionsFeb.getWidth()) * bonusAnnual);
            row.setMaturityAmount((long) ((dimensionsFeb.getWidth()) * bonusAnnual + sumAssured));

            rows.add(row);
        }
        if (rows.size() != 0) rowsMap.put(1, rows);

        /* Half-yearly mode */
        premBase = premBase * 2;
        factor = 6 * (float) sumAssured / (5 * 1000);

        rows = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            dimensionsFeb = dimensionsList.get(i);

            row = new MaturityRow();
            row.setDuration(policyHolderAge + dimensionsFeb.getWidth());
            row.setMaturityAge(dimensionsFeb.getWidth());
            row.setRebate(premBase);

            premFeb = factor * (dimensionsFeb.getHeight());
            row.setPremium(Float.parseFloat(amountFormat.format(premFeb)));

            premFebTax = (premFeb - premBase) * factorTax;
            row.setTax(Float.parseFloat(amountFormat.format(premFebTax)));
            row.setNetPremium(Math.round((premFeb - premBase + premFebTax)));

            row.setTotalBonus((dimensionsFeb.getWidth()) * bonusAnnual);
            row.setMaturityAmount((long) ((dimensionsFeb.getWidth()) * bonusAnnual + sumAssured));

            rows.add(row);
        }
        if (rows.size() != 0) rowsMap.put(2, rows);

        /* Yearly mode */
        premBase = premBase * 2;
        factor = 12 * (float) sumAssured / (5 * 1000);

        rows = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            dimensionsFeb = dimensionsList.get(i);

            row = new MaturityRow();
            row.setDuration(policyHolderAge + dimensionsFeb.getWidth());
            row.setMaturityAge(dimensionsFeb.getWidth());
            row.setRebate(premBase);

            premFeb = factor * (dimensionsFeb.getHeight());
            row.setPremium(Float.parseFloat(amountFormat.format(premFeb)));

            premFebTax = (premFeb - premBase) * factorTax;
            row.setTax(Float.parseFloat(amountFormat.format(premFebTax)));
            row.setNetPremium(Math.round((premFeb - premBase + premFebTax)));

            row.setTotalBonus((dimensionsFeb.getWidth()) * bonusAnnual);
            row.setMaturityAmount((long) ((dimensionsFeb.getWidth()) * bonusAnnual + sumAssured));

            rows.add(row);
        }
        if (rows.size() != 0) rowsMap.put(3, rows);

        // Keys present are exactly those whose loop added rows, which here means all four or none.
        return rowsMap;
    }

    /**
     * Builds EA rows from two tables: marginsList for monthly (key 0) and paddingList for the
     * rest. Quarterly, half-yearly and yearly each read their own column (ratio, depth, scale).
     * All three columns are multiplied by the monthly per-5000 factor, and the code applies no 3,
     * 6 or 12 multiplier to them. The rebate still grows to 3, 6 and 12 times the monthly value.
     */
    private static HashMap<Integer, List<MaturityRow>> buildEaRows(List<Margins> marginsList, List<Padding> paddingList, int policyHolderAge, int sumAssured, boolean isNew) {
        HashMap<Integer, List<MaturityRow>> rowsMap = new HashMap<>();
        MaturityRow row;
        List<MaturityRow> rows;
        int premBase = ceilUnits(sumAssured);
        int bonusAnnual = eaRate * (sumAssured / 1000);
        float factor = (float) sumAssured / (5 * 1000);
        float factorTax = ((isNew ? gstRateNew : gstRateOld) / 100);

        Margins marginsFeb;
        float premFeb;
        float premFebTax;
        int size = marginsList.size();

        rows = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            marginsFeb = marginsList.get(i);

            row = new MaturityRow();
            // Duration is the row's end value and maturity age is end minus start. Bonus years,
            // below, count from the holder's age to end.
            row.setDuration(marginsFeb.getEnd());
            row.setMaturityAge(marginsFeb.getEnd() - marginsFeb.getStart());
            row.setRebate(premBase);

            premFeb = factor * (marginsFeb.getRatio());
            row.setPremium(Float.parseFloat(amountFormat.format(premFeb)));

            premFebTax = (premFeb - premBase) * factorTax;
            row.setTax(Float.parseFloat(amountFormat.format(premFebTax)));
            row.setNetPremium(Math.round((premFeb - premBase + premFebTax)));

            // Example: holder 30, end 50, eaRate 52 and sumAssured 50000 give bonusAnnual 2600 and
            // 20 bonus years, so total bonus 52000 and maturity amount 102000.
            row.setTotalBonus((marginsFeb.getEnd() - policyHolderAge) * bonusAnnual);
            row.setMaturityAmount((long) (((marginsFeb.getEnd() - policyHolderAge) * bonusAnnual) + sumAssured));

            rows.add(row);
        }
        if (rows.size() != 0) rowsMap.put(0, rows);

        /* Quarterly mode, own rate column */
        Padding paddingFeb;
        // Tripling here and doubling twice below keeps the rebate at 3, 6 and 12 times the monthly
        // value even though factor stays unchanged.
        premBase = premBase * 3;

        rows = new ArrayList<>();
        // size is reassigned, so the three remaining loops run over paddingList, whose row count
        // can differ from the monthly list.
        size = paddingList.size();
        for (int i = 0; i < size; i++) {
            paddingFeb = paddingList.get(i);

            row = new MaturityRow();
            row.setDuration(paddingFeb.getEnd());
            row.setMaturityAge(paddingFeb.getEnd() - paddingFeb.getStart());
            row.setRebate(premBase);

            // Unlike the monthly rows, these premiums are rounded to whole units before
            // formatting. With factor 10, a ratio of 123.4 gives 1234.
            premFeb = Math.round(paddingFeb.getRatio() * factor);
            row.setPremium(Float.parseFloat(amountFormat.format(premFeb)));

            premFebTax = (premFeb - premBase) * factorTax;
            row.setTax(Float.parseFloat(amountFormat.format(premFebTax)));
            row.setNetPremium(Math.round((premFeb - premBase + premFebTax)));

            row.setTotalBonus((paddingFeb.getEnd() - policyHolderAge) * bonusAnnual);
            row.setMaturityAmount((long) (((paddingFeb.getEnd() - policyHolderAge) * bonusAnnual) + sumAssured));

            rows.add(row);
        }
        // Key 0 and keys 1 to 3 depend on different lists. The map can therefore hold only the
        // monthly entry, only the other three, or all four.
        if (rows.size() != 0) rowsMap.put(1, rows);

        premBase = premBase * 2;

        rows = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            paddingFeb = paddingList.get(i);

            row = new MaturityRow();
            row.setDuration(paddingFeb.getEnd());
            row.setMaturityAge(paddingFeb.getEnd() - paddingFeb.getStart());
            row.setRebate(premBase);

            // Half-yearly reads the depth column of the same paddingList rows, again with the
            // monthly factor.
            premFeb = Math.round(paddingFeb.getDepth() * factor);
            row.setPremium(Float.parseFloat(amountFormat.format(premFeb)));

            premFebTax = (premFeb - premBase) * factorTax;
            row.setTax(Float.parseFloat(amountFormat.format(premFebTax)));
            row.setNetPremium(Math.round((premFeb - premBase + premFebTax)));

            row.setTotalBonus((paddingFeb.getEnd() - policyHolderAge) * bonusAnnual);
            row.setMaturityAmount((long) (((paddingFeb.getEnd() - policyHolderAge) * bonusAnnual) + sumAssured));

            rows.add(row);
        }
        if (rows.size() != 0) rowsMap.put(2, rows);

        premBase = premBase * 2;

        rows = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            paddingFeb = paddingList.get(i);

            row = new MaturityRow();
            row.setDuration(paddingFeb.getEnd());
            row.setMaturityAge(paddingFeb.getEnd() - paddingFeb.getStart());
            row.setRebate(premBase);

            // Yearly reads the scale column, with the same whole-unit rounding as the other
            // paddingList modes.
            premFeb = Math.round(paddingFeb.getScale() * factor);
            row.setPremium(Float.parseFloat(amountFormat.format(premFeb)));

            premFebTax = (premFeb - premBase) * factorTax;
            row.setTax(Float.parseFloat(amountFormat.format(premFebTax)));
            row.setNetPremium(Math.round((premFeb - premBase + premFebTax)));

            row.setTotalBonus((paddingFeb.getEnd() - policyHolderAge) * bonusAnnual);
            row.setMaturityAmount((long) (((paddingFeb.getEnd() - policyHolderAge) * bonusAnnual) + sumAssured));

            rows.add(row);
        }
        if (rows.size() != 0) rowsMap.put(3, rows);

        return rowsMap;
    }

    /**
     * Builds CWA rows with the same rebate, tax and net-premium steps as buildPolicyRows, using
     * Spacing rows that supply start, end and ratio. Duration is end, maturity age is end minus
     * start, and bonus years run from the holder's age to end. All four modes reuse the ratio
     * column with factors 1, 3, 6 and 12 per 5000 of sum assured.
     */
    private static HashMap<Integer, List<MaturityRow>> buildCwaRows(List<Spacing> spacingList, int policyHolderAge, int sumAssured, boolean isNew) {
        HashMap<Integer, List<MaturityRow>> rowsMap = new HashMap<>();
        MaturityRow row;
        List<MaturityRow> rows;
        int premBase = ceilUnits(sumAssured);
        int bonusAnnual = cwaRate * (sumAssured / 1000);
        float factor = (float) sumAssured / (5 * 1000);
        // The GST fraction comes from the static fields as loaded by the latest calculateBenefits
        // call.
        float factorTax = ((isNew ? gstRateNew : gstRateOld) / 100);

        int size = spacingList.size();

        Spacing spacingFeb;
        float premFeb;
        float premFebTax;

        rows = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            spacingFeb = spacingList.get(i);

            row = new MaturityRow();
            row.setDuration(spacingFeb.getEnd());
            row.setMaturityAge(spacingFeb.getEnd() - spacingFeb.getStart());
            row.setRebate(premBase);

            premFeb = factor * (spacingFeb.getRatio());
            row.setPremium(Float.parseFloat(amountFormat.format(premFeb)));

            premFebTax = (premFeb - premBase) * factorTax;
            row.setTax(Float.parseFloat(amountFormat.format(premFebTax)));
            row.setNetPremium(Math.round((premFeb - premBase + premFebTax)));

            // Example: holder 40, end 55, cwaRate 76 and sumAssured 100000 give bonusAnnual 7600,
            // total bonus 15 * 7600 = 114000 and maturity amount 214000.
            row.setTotalBonus((spacingFeb.getEnd() - policyHolderAge) * bonusAnnual);
            row.setMaturityAmount((long) (((spacingFeb.getEnd() - policyHolderAge) * bonusAnnual) + sumAssured));

            rows.add(row);
        }
        if (rows.size() != 0) rowsMap.put(0, rows);

        /* Quarterly mode */
        premBase = premBase * 3;
        factor = 3 * (float) sumAssured / (5 * 1000);

        rows = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            spacingFeb = spacingList.get(i);

            row = new MaturityRow();
            row.setDuration(spacingFeb.getEnd());
            row.setMaturityAge(spacingFeb.getEnd() - spacingFeb.getStart());
            row.setRebate(premBase);

            premFeb = factor * (spacingFeb.getRatio());
            row.setPremium(Float.parseFloat(amountFormat.format(premFeb)));

            premFebTax = (premFeb - premBase) * factorTax;
            row.setTax(Float.parseFloat(amountFormat.format(premFebTax)));
            row.setNetPremium(Math.round((premFeb - premBase + premFebTax)));

            row.setTotalBonus((spacingFeb.getEnd() - policyHolderAge) * bonusAnnual);
            row.setMaturityAmount((long) (((spacingFeb.getEnd() - policyHolderAge) * bonusAnnual) + sumAssured));

            rows.add(row);
        }
        if (rows.size() != 0) rowsMap.put(1, rows);

        /* Half-yearly mode */
        premBase = premBase * 2;
        // Half-yearly factor: with sumAssured 30000 it is 36, and the rebate is 12.
        factor = 6 * (float) sumAssured / (5 * 1000);

        rows = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            spacingFeb = spacingList.get(i);

            row = new MaturityRow();
            row.setDuration(spacingFeb.getEnd());
            row.setMaturityAge(spacingFeb.getEnd() - spacingFeb.getStart());
            row.setRebate(premBase);

            premFeb = factor * (spacingFeb.getRatio());
            row.setPremium(Float.parseFloat(amountFormat.format(premFeb)));

            premFebTax = (premFeb - premBase) * factorTax;
            row.setTax(Float.parseFloat(amountFormat.format(premFebTax)));
            row.setNetPremium(Math.round((premFeb - premBase + premFebTax)));

            row.setTotalBonus((spacingFeb.getEnd() - policyHolderAge) * bonusAnnual);
            row.setMaturityAmount((long) (((spacingFeb.getEnd() - policyHolderAge) * bonusAnnual) + sumAssured));

            rows.add(row);
        }
        if (rows.size() != 0) rowsMap.put(2, rows);

        /* Yearly mode */
        premBase = premBase * 2;
        // Yearly factor: with sumAssured 30000 it is 72, and the rebate is 24.
        factor = 12 * (float) sumAssured / (5 * 1000);

        rows = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            spacingFeb = spacingList.get(i);

            row = new MaturityRow();
            row.setDuration(spacingFeb.getEnd());
            row.setMaturityAge(spacingFeb.getEnd() - spacingFeb.getStart());
            row.setRebate(premBase);

            premFeb = factor * (spacingFeb.getRatio());
            row.setPremium(Float.parseFloat(amountFormat.format(premFeb)));

            premFebTax = (premFeb - premBase) * factorTax;
            row.setTax(Float.parseFloat(amountFormat.format(premFebTax)));
            row.setNetPremium(Math.round((premFeb - premBase + premFebTax)));

            row.setTotalBonus((spacingFeb.getEnd() - policyHolderAge) * bonusAnnual);
            row.setMaturityAmount((long) (((spacingFeb.getEnd() - policyHolderAge) * bonusAnnual) + sumAssured));

            rows.add(row);
        }
        // As in the other builders, an empty spacingList yields an empty map, and
        // calculateBenefits then omits CWA.
        if (rows.size() != 0) rowsMap.put(3, rows);

        return rowsMap;
    }

    /**
     * Builds WLA rows the same way as buildCwaRows, using Borders rows and wlaRate. The difference
     * is that duration is the constant 80 for every row and mode.
     */
    private static HashMap<Integer, List<MaturityRow>> buildWlaRows(List<Borders> bordersList, int policyHolderAge, int sumAssured, boolean isNew) {
        HashMap<Integer, List<MaturityRow>> rowsMap = new HashMap<>();
        MaturityRow row;
        List<MaturityRow> rows;
        int premBase = ceilUnits(sumAssured);
        int bonusAnnual = wlaRate * (sumAssured / 1000);
        float factor = (float) sumAssured / (5 * 1000);
        float factorTax = ((isNew ? gstRateNew : gstRateOld) / 100);

        int size = bordersList.size();

        Borders bordersFeb;
        float premFeb;
        float premFebTax;

        rows = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            bordersFeb = bordersList.get(i);

            row = new MaturityRow();
            // Duration ignores the row values. Only maturity age, premium and bonus vary by row.
            row.setDuration(80);
            row.setMaturityAge(bordersFeb.getEnd() - bordersFeb.getStart());
            row.setRebate(premBase);

            premFeb = factor * (bordersFeb.getRatio());
            row.setPremium(Float.parseFloat(amountFormat.format(premFeb)));

            premFebTax = (premFeb - premBase) * factorTax;
            row.setTax(Float.parseFloat(amountFormat.format(premFebTax)));
            row.setNetPremium(Math.round((premFeb - premBase + premFebTax)));

            // Example: holder 30, end 80, wlaRate 76 and sumAssured 20000 give bonusAnnual 1520
            // and 50 years, so total bonus 76000 and maturity amount 96000.
            row.setTotalBonus((bordersFeb.getEnd() - policyHolderAge) * bonusAnnual);
            row.setMaturityAmount((long) (((bordersFeb.getEnd() - policyHolderAge) * bonusAnnual) + sumAssured));

            rows.add(row);
        }
        if (rows.size() != 0) rowsMap.put(0, rows);

        /* Quarterly mode */
        premBase = premBase * 3;
        // Quarterly: with sumAssured 20000, ceilUnits gives 1, so the rebate is 3 and the factor
        // 12.
        factor = 3 * (float) sumAssured / (5 * 1000);

        rows = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            bordersFeb = bordersList.get(i);

            row = new MaturityRow();
            row.setDuration(80);
            row.setMaturityAge(bordersFeb.getEnd() - bordersFeb.getStart());
            row.setRebate(premBase);

            premFeb = factor * (bordersFeb.getRatio());
            row.setPremium(Float.parseFloat(amountFormat.format(premFeb)));

            premFebTax = (premFeb - premBase) * factorTax;
            row.setTax(Float.parseFloat(amountFormat.format(premFebTax)));
            row.setNetPremium(Math.round((premFeb - premBase + premFebTax)));

            row.setTotalBonus((bordersFeb.getEnd() - policyHolderAge) * bonusAnnual);
            row.setMaturityAmount((long) (((bordersFeb.getEnd() - policyHolderAge) * bonusAnnual) + sumAssured));

            rows.add(row);
        }
        if (rows.size() != 0) rowsMap.put(1, rows);

        /* Half-yearly mode */
        premBase = premBase * 2;
        factor = 6 * (float) sumAssured / (5 * 1000);

        rows = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            bordersFeb = bordersList.get(i);

            row = new MaturityRow();
            row.setDuration(80);
            row.setMaturityAge(bordersFeb.getEnd() - bordersFeb.getStart());
            row.setRebate(premBase);

            premFeb = factor * (bordersFeb.getRatio());
            row.setPremium(Float.parseFloat(amountFormat.format(premFeb)));

            premFebTax = (premFeb - premBase) * factorTax;
            row.setTax(Float.parseFloat(amountFormat.format(premFebTax)));
            row.setNetPremium(Math.round((premFeb - premBase + premFebTax)));

            row.setTotalBonus((bordersFeb.getEnd() - policyHolderAge) * bonusAnnual);
            row.setMaturityAmount((long) (((bordersFeb.getEnd() - policyHolderAge) * bonusAnnual) + sumAssured));

            rows.add(row);
        }
        if (rows.size() != 0) rowsMap.put(2, rows);

        /* Yearly mode */
        premBase = premBase * 2;
        // Yearly: with sumAssured 20000 the rebate is 12 and the factor 48.
        factor = 12 * (float) sumAssured / (5 * 1000);

        rows = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            bordersFeb = bordersList.get(i);

            row = new MaturityRow();
            row.setDuration(80);
            row.setMaturityAge(bordersFeb.getEnd() - bordersFeb.getStart());
            row.setRebate(premBase);

            premFeb = factor * (bordersFeb.getRatio());
            row.setPremium(Float.parseFloat(amountFormat.format(premFeb)));

            premFebTax = (premFeb - premBase) * factorTax;
            row.setTax(Float.parseFloat(amountFormat.format(premFebTax)));
            row.setNetPremium(Math.round((premFeb - premBase + premFebTax)));

            row.setTotalBonus((bordersFeb.getEnd() - policyHolderAge) * bonusAnnual);
            row.setMaturityAmount((long) (((bordersFeb.getEnd() - policyHolderAge) * bonusAnnual) + sumAssured));

            rows.add(row);
        }
        // Key 3 holds the yearly rows whenever bordersList is non-empty.
        if (rows.size() != 0) rowsMap.put(3, rows);

        return rowsMap;
    }

    /**
     * YS differs from the other builders in three ways. Its rebate uses the 40000 threshold rule,
     * premiums are priced per 10000 of sum assured, and bonus years are end minus start rather
     * than counted from the holder's age.
     */
    private static HashMap<Integer, List<MaturityRow>> buildYsRows(List<Insets> insetsList, int policyHolderAge, int sumAssured, boolean isNew) {
        HashMap<Integer, List<MaturityRow>> rowsMap = new HashMap<>();
        MaturityRow row;
        List<MaturityRow> rows;
        // Rebate applies only from 40000 upward: one unit plus one per started 10000 above it
        int premBase = sumAssured >= 40000 ? ((sumAssured - 40000) / 10000 + 1) : 0;

        // Worked values: 40000 gives 1; 45000 gives 0 + 1 + 1 = 2; 50000 gives 1 + 1 = 2; 55000
        // gives 1 + 1 + 1 = 3. Anything below 40000 keeps 0, so tax is charged on the full
        // premium.
        if (sumAssured >= 40000 && (sumAssured - 40000) % 10000 != 0) premBase += 1;
        int bonusAnnual = ysRate * (sumAssured / 1000);
        // Rates apply per 10000 here rather than 5000, so 50000 gives a factor of 5.
        float factor = (float) sumAssured / (10 * 1000);
        float factorTax = ((isNew ? gstRateNew : gstRateOld) / 100);

        Insets insetsFeb;
        float premFeb;
        float premFebTax;
        int size = insetsList.size();

        rows = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            insetsFeb = insetsList.get(i);

            row = new MaturityRow();
            row.setDuration(insetsFeb.getEnd());
            row.setMaturityAge(insetsFeb.getEnd() - insetsFeb.getStart());
            row.setRebate(premBase);

            // Example: sumAssured 50000 gives rebate 2 and factor 5. A ratio of 100 gives premium
            // 500, tax 498 * 0.045 = 22.41 and net premium round(520.41) = 520.
            premFeb = factor * (insetsFeb.getRatio());
            row.setPremium(Float.parseFloat(amountFormat.format(premFeb)));

            premFebTax = (premFeb - premBase) * factorTax;
            row.setTax(Float.parseFloat(amountFormat.format(premFebTax)));
            row.setNetPremium(Math.round((premFeb - premBase + premFebTax)));

            // Bonus years are end minus start, so the holder's age plays no part. With ysRate 52
            // and sumAssured 50000, bonusAnnual is 2600, and a 20-year row gives total bonus 52000
            // and maturity amount 102000.
            row.setTotalBonus((insetsFeb.getEnd() - insetsFeb.getStart()) * bonusAnnual);
            row.setMaturityAmount((long) (((insetsFeb.getEnd() - insetsFeb.getStart()) * bonusAnnual) + sumAssured));

            rows.add(row);
        }
        if (rows.size() != 0) rowsMap.put(0, rows);

        /* Quarterly mode */
        // The rebate and the factor triple together. The doublings below bring both to 6 and then
        // 12 times the monthly value.
        premBase = premBase * 3;
        factor = 3 * (float) sumAssured / (10 * 1000);

        rows = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            insetsFeb = insetsList.get(i);

            row = new MaturityRow();
            row.setDuration(insetsFeb.getEnd());
            row.setMaturityAge(insetsFeb.getEnd() - insetsFeb.getStart());
            row.setRebate(premBase);

            premFeb = factor * (insetsFeb.getRatio());
            row.setPremium(Float.parseFloat(amountFormat.format(premFeb)));

            premFebTax = (premFeb - premBase) * factorTax;
            row.setTax(Float.parseFloat(amountFormat.format(premFebTax)));
            row.setNetPremium(Math.round((premFeb - premBase + premFebTax)));

            row.setTotalBonus((insetsFeb.getEnd() - insetsFeb.getStart()) * bonusAnnual);
            row.setMaturityAmount((long) (((insetsFeb.getEnd() - insetsFeb.getStart()) * bonusAnnual) + sumAssured));

            rows.add(row);
        }
        if (rows.size() != 0) rowsMap.put(1, rows);

        /* Half-yearly mode */
        premBase = premBase * 2;
        // Half-yearly: with sumAssured 50000 the factor is 30 and the rebate 12.
        factor = 6 * (float) sumAssured / (10 * 1000);

        rows = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            insetsFeb = insetsList.get(i);

            row = new MaturityRow();
            row.setDuration(insetsFeb.getEnd());
            row.setMaturityAge(insetsFeb.getEnd() - insetsFeb.getStart());
            row.setRebate(premBase);

            premFeb = factor * (insetsFeb.getRatio());
            row.setPremium(Float.parseFloat(amountFormat.format(premFeb)));

            premFebTax = (premFeb - premBase) * factorTax;
            row.setTax(Float.parseFloat(amountFormat.format(premFebTax)));
            row.setNetPremium(Math.round((premFeb - premBase + premFebTax)));

            row.setTotalBonus((insetsFeb.getEnd() - insetsFeb.getStart()) * bonusAnnual);
            row.setMaturityAmount((long) (((insetsFeb.getEnd() - insetsFeb.getStart()) * bonusAnnual) + sumAssured));

            rows.add(row);
        }
        if (rows.size() != 0) rowsMap.put(2, rows);

        /* Yearly mode */
        premBase = premBase * 2;
        // Yearly: with sumAssured 50000 the factor is 60 and the rebate 24, so a ratio of 100
        // gives premium 6000 and net premium round(5976 * 1.045) = 6245.
        factor = 12 * (float) sumAssured / (10 * 1000);

        rows = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            insetsFeb = insetsList.get(i);

            row = new MaturityRow();
            row.setDuration(insetsFeb.getEnd());
            row.setMaturityAge(insetsFeb.getEnd() - insetsFeb.getStart());
            row.setRebate(premBase);

            premFeb = factor * (insetsFeb.getRatio());
            row.setPremium(Float.parseFloat(amountFormat.format(premFeb)));

            premFebTax = (premFeb - premBase) * factorTax;
            row.setTax(Float.parseFloat(amountFormat.format(premFebTax)));
            row.setNetPremium(Math.round((premFeb - premBase + premFebTax)));

            row.setTotalBonus((insetsFeb.getEnd() - insetsFeb.getStart()) * bonusAnnual);
            row.setMaturityAmount((long) (((insetsFeb.getEnd() - insetsFeb.getStart()) * bonusAnnual) + sumAssured));

            rows.add(row);
        }
        if (rows.size() != 0) rowsMap.put(3, rows);

        // An empty insetsList gives an empty map, and calculateBenefits then leaves YS out of the
        // result.
        return rowsMap;
    }
}
