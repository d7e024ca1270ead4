package TorviNix;

/** A dotted name a.b.c read as the column named by its last part. */
public class PathExpression extends ColumnExpression {
    /**
     * The path is handed to ColumnExpression unchanged.
     */
    public PathExpression(IdentifierPath path) {
        super(path);
    }
}
