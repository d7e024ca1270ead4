package TorviNix;

import java.util.ArrayList;
import java.util.List;

/** What a visit over a statement collects: the table names of its queries. */
class VisitContext {
    /**
     * Filled in visit order; nothing here removes duplicates.
     */
    final List<String> tableNames = new ArrayList<>();
}
