package TorviNix;

import java.util.List;

/** A group entry: its direct members and its members through nested groups. */
interface GroupEntity extends Entity {
    /**
     * Members come back as an untyped list.
     */
    List<?> getMembers(Listener listener, boolean recurse) throws Exception;

    List<?> getNestedMembers(Listener listener, boolean recurse) throws Exception;
}
