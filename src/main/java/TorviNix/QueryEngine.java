package TorviNix;

/** The engine running a statement, as function nodes are given it; nothing is called on it here. */
public interface QueryEngine {
}
