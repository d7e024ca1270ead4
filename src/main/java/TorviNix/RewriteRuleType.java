package TorviNix;

/** The kinds of statement rewrite. */
enum RewriteRuleType {
    /**
     * The only kind of rewrite this enum defines.
     */
    AppendNestedQueryTableName
}
