package TorviNix;

/** A name that stands for a column. */
public class NameNode extends EntityArray {
    private final String name;

    public NameNode(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
