package app.layout;

/**
 * A row of the PLI_EA rate table, which has the columns of Spacing.
 */
public class Margins extends Spacing
{
}
