package TorviNix;

/** A dotted name a.b.c; the last part names the column. */
public class IdentifierPath extends EntityArray {
    private final Identifier[] parts;

    public IdentifierPath(Identifier... parts) {
        this.parts = parts;
    }

    public String getName() {
        return parts[parts.length - 1].getName();
    }
}
