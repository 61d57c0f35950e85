package app.layout;

/**
 * A row of the RPLI_AEA rate table; the getters name its columns as the calculators read them.
 */
public class Offsets
{
    private int id;
    private String type;
    private int entry;
    private int duration;
    private float monthly;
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

    public void setDuration(int duration)
    {
        this.duration = duration;
    }

    public void setMonthly(float monthly)
    {
        this.monthly = monthly;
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
        return duration;
    }

    public float getLeft()
    {
        return monthly;
    }

    public float getRight()
    {
        return quarterly;
    }

    public float getTop()
    {
        return halfYearly;
    }

    public float getBottom()
    {
        return yearly;
    }
}
