/*
 * Describes a node of a rule tree: tests against single values, value lists or another rule, flags
 * for the node's kind and constraints, naming and search text, an index and a limit, and access to
 * its leaves and parent. It also covers a lifecycle of attaching to and detaching from an engine
 * and closing. RuleMatcher relies on getAllLeaves to compare a filter rule's leaves with a group's
 * items.
 */
package TorviNix;

import java.util.List;

/** A node of a rule tree. */
interface Rule {
    boolean matches(Object value);

    boolean matchesAny(List<Object> values);

    /**
     * This may throw any Exception, unlike the plain value tests.
     */
    boolean matchesRule(Rule filter, ResolverOptions options) throws Exception;

    boolean isSatisfied();

    boolean isGroup();

    boolean isRange();

    boolean isFlagged();

    boolean isPersistent();

    boolean isDefined();

    boolean isRequired();

    boolean isFixed();

    boolean isUnique();

    boolean isTerminal();

    boolean isWildcard();

    void setRecorder(Recorder recorder);

    void attach(Object engine);

    void detach(Object engine);

    int getTypeCode();

    String getName();

    String getLabel();

    String getSearch();

    int getIndexValue();

    void setIndexValue(int index);

    void setLimit(int count);

    int getMaxValue();

    Rule[] getAllLeaves();

    Item getParent();

    void close() throws Exception;
}
