package app.layout;

/**
 * A row of the PLI_EA_X rate table; the getters name its columns as the calculators read them.
 */
public class Padding
{
    private int id;
    private String type;
    private int entry;
    private int maturity;
    private float quarterly;
    private float halfYearly;
    private float yearly;

    public void setId(int id)
    {
        this.id = id;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public void setEntry(int entry)
    {
        this.entry = entry;
    }

    public void setMaturity(int maturity)
    {
        this.maturity = maturity;
    }

    public void setQuarterly(float quarterly)
    {
        this.quarterly = quarterly;
    }

    public void setHalfYearly(float halfYearly)
    {
        this.halfYearly = halfYearly;
    }

    public void setYearly(float yearly)
    {
        this.yearly = yearly;
    }

    public int getStart()
    {
        return entry;
    }

    public int getEnd()
    {
        return maturity;
    }

    public float getRatio()
    {
        return quarterly;
    }

    public float getDepth()
    {
        return halfYearly;
    }

    public float getScale()
    {
        return yearly;
    }
}
