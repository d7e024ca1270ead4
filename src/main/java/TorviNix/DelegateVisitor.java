package TorviNix;

/** Handed a request that is passed on to it. */
interface DelegateVisitor {
    /**
     * Receives the request that is being delegated.
     */
    void visitDelegate(ProcessBase request);
}
