package TorviNix;

/** What rewrite rules share across one statement. */
interface RuleContext {
}
