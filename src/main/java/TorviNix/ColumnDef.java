package TorviNix;

/** A column as a row set holds it. */
public class ColumnDef extends ColumnMeta {
    /**
     * Shares source's name, type and property bag; only the position differs.
     */
    public ColumnDef(int index, ColumnMeta source) {
        super(index, source);
    }
}
