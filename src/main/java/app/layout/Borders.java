package app.layout;

/**
 * A row of the PLI_WLA rate table, which has the columns of Spacing.
 */
public class Borders extends Spacing
{
}
