/*
 * Builds a ColumnDef for each ColumnMeta, positioned at its array index, so column i of the result
 * has index i.
 */
package TorviNix;

/** Turns ColumnMeta arrays into ColumnDef arrays. */
public final class ColumnDefs {
    private ColumnDefs() {
    }

    public static ColumnDef[] wrap(ColumnMeta[] columns) {
        ColumnDef[] defs = new ColumnDef[columns.length];
        for (int i = 0; i < columns.length; i++) defs[i] = new ColumnDef(i, columns[i]);
        return defs;
    }
}
