/*
 * Keeps only the flags, name, label and child count of a tree line; the constructor accepts the
 * full set of display attributes but stores just these four.
 */
package TorviNix;

import java.util.List;

/** One line of a rule tree as shown to a user. */
class TreeEntry {
    final int flags;
    final String name;
    final String label;
    final int childCount;

    TreeEntry(int flags, String path, String key, String search, String text, String name, String label, int type,
            int value, int childCount, int min, int max, boolean selected, boolean checked, boolean hidden,
            boolean expandable, boolean group, boolean range, boolean fixed, String format, String tip, List<?> items) {
        this.flags = flags;
        this.name = name;
        this.label = label;
        this.childCount = childCount;
    }
}
