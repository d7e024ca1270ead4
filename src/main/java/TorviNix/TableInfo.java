package TorviNix;

/** One table of the connection's table list. */
public class TableInfo {
    private final String name;

    /**
     * Only the name is held; nothing else of the table is kept here.
     */
    public TableInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
