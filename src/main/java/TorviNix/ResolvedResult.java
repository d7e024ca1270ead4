package TorviNix;

import java.util.List;

/** Entities and the groups they were resolved into. */
class ResolvedResult {
    final EntityArray[] entities;
    final List<?> groups;

    /**
     * The array and the list are kept as given, not copied.
     */
    ResolvedResult(EntityArray[] entities, List<?> groups) {
        this.entities = entities;
        this.groups = groups;
    }
}
