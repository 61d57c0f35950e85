/*
 * Holds one policy's summary figures and a map from a result-type key to that policy's maturity
 * rows. PliResultFragment prints the summary from the plain fields and looks up the rows with its
 * pageType as the key. It does no calculation and returns exactly what was set.
 */
package evvidor.Calculators.Insurance.Calculator.Output;

import java.util.List;
import java.util.Map;

public final class PolicyRow {
    private String title;
    /**
     * Defaults to true, so a row uses the joint layout with spouse and effective age columns
     * unless setJoint(false) is called.
     */
    private boolean joint = true;
    private int policyHolderAge;
    /**
     * In the joint layout, a spouse or effective age of zero is shown as "-".
     */
    private int spouseAge;
    private int effectiveAge;
    private int sumAssured;
    private int bonusRate;
    private int bonusPerAnnum;
    /**
     * Null until setMaturityRowsByKey is called, and it must be set before rendering. A key with
     * no entry makes the renderer skip this policy.
     */
    private Map<Integer, List<MaturityRow>> maturityRowsByKey;
    private int term;

    public int getPolicyHolderAge() {
        return policyHolderAge;
    }

    public void setPolicyHolderAge(int policyHolderAge) {
        this.policyHolderAge = policyHolderAge;
    }

    public void setTitle(final String str) {
        this.title = str;
    }

    public void setMaturityRowsByKey(final Map<Integer, List<MaturityRow>> map) {
        this.maturityRowsByKey = map;
    }

    public void setJoint(final boolean z) {
        this.joint = z;
    }

    public int getBonusPerAnnum() {
        return this.bonusPerAnnum;
    }

    public void setBonusPerAnnum(final int i) {
        this.bonusPerAnnum = i;
    }

    public int getBonusRate() {
        return this.bonusRate;
    }

    public void setBonusRate(final int i) {
        this.bonusRate = i;
    }

    public int getEffectiveAge() {
        return this.effectiveAge;
    }

    public void setEffectiveAge(final int i) {
        this.effectiveAge = i;
    }

    public int getTerm() {
        return this.term;
    }

    public void setTerm(final int i) {
        this.term = i;
    }

    /**
     * Returns the stored map itself, so changes a caller makes through it are seen by this row.
     */
    public Map<Integer, List<MaturityRow>> getMaturityRowsByKey() {
        return this.maturityRowsByKey;
    }

    public void setSumAssured(final int i) {
        this.sumAssured = i;
    }

    public int getSumAssured() {
        return this.sumAssured;
    }

    public void setSpouseAge(final int i) {
        this.spouseAge = i;
    }

    public int getSpouseAge() {
        return this.spouseAge;
    }

    public String getTitle() {
        return this.title;
    }

    public boolean isJoint() {
        return this.joint;
    }
}
