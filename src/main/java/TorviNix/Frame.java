package TorviNix;

/** One level of a running request: the operation it runs. */
class Frame {
    /**
     * Fixed at construction; each frame runs one operation.
     */
    private final OperationInterface operation;

    Frame(OperationInterface operation) {
        this.operation = operation;
    }

    public OperationInterface getOperation() {
        return operation;
    }
}
