package app.layout;

/**
 * A row of the RPLI_GY rate table, which has the columns of Offsets.
 */
public class Gaps extends Offsets
{
}
