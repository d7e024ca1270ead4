package TorviNix;

import java.util.Hashtable;
import java.util.List;

/** A search's status and result data. */
public interface ResultSource {
    SearchStatus getStatus();

    List<Object> getValues();

    /**
     * Value lists are grouped by ResultKey, which matches by name.
     */
    Hashtable<ResultKey, List<Object>> getValuesByKey();

    Hashtable<Object, Object> getProperties();
}
