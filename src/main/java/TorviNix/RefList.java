package TorviNix;

import java.util.ArrayList;

/** A list of column references. */
public class RefList extends ArrayList<ColumnRef> {
}
