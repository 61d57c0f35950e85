package app.layout;

/**
 * A row of the PLI_EA rate table; the getters name its columns as the calculators read them.
 */
public class Margins
{
    private int id;
    private String type;
    private int entry;
    private int maturity;
    private float premium;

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

    public void setPremium(float premium)
    {
        this.premium = premium;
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
        return premium;
    }
}
