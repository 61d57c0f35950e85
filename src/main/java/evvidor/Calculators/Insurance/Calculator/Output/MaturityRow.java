/*
 * Holds the figures for one row of a maturity table, which PliResultFragment reads through the
 * getters to print one table row. It does no calculation of its own, and every field stays zero
 * until its setter is called.
 */
package evvidor.Calculators.Insurance.Calculator.Output;

public final class MaturityRow {
    private int maturityAge;
    private int duration;
    /**
     * Fractional value: PliResultFragment prints premium and tax with its decimal format and
     * netPremium with its currency format.
     */
    private float premium;
    /**
     * Whole-number fields; the renderer prints rebate, totalBonus and maturityAmount with its
     * whole-number format.
     */
    private int rebate;
    private float tax;
    private float netPremium;
    private int totalBonus;
    /**
     * Held as a long, unlike the other whole-number fields, so it has the wider range of the row's
     * amounts.
     */
    private long maturityAmount;

    public int getMaturityAge() {
        return this.maturityAge;
    }

    public void setNetPremium(final float f) {
        this.netPremium = f;
    }

    public void setMaturityAge(final int i) {
        this.maturityAge = i;
    }

    public void setMaturityAmount(final long j) {
        this.maturityAmount = j;
    }

    public int getDuration() {
        return this.duration;
    }

    public void setPremium(final float f) {
        this.premium = f;
    }

    public void setDuration(final int i) {
        this.duration = i;
    }

    public long getMaturityAmount() {
        return this.maturityAmount;
    }

    public void setTax(final float f) {
        this.tax = f;
    }

    public void setRebate(final int i) {
        this.rebate = i;
    }

    public float getNetPremium() {
        return this.netPremium;
    }

    public void setTotalBonus(final int i) {
        this.totalBonus = i;
    }

    public float getPremium() {
        return this.premium;
    }

    public int getRebate() {
        return this.rebate;
    }

    public float getTax() {
        return this.tax;
    }

    public int getTotalBonus() {
        return this.totalBonus;
    }
}
