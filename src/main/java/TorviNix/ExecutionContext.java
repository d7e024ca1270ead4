package TorviNix;

/** The run in which rule trees are resolved. */
interface ExecutionContext {
}
