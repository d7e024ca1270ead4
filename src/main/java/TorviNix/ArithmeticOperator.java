package TorviNix;

/** The arithmetic operators. */
public enum ArithmeticOperator {
    /**
     * compute treats any operator not matched earlier in its chain as MODULO.
     */
    ADD, SUBTRACT, MULTIPLY, DIVIDE, MODULO
}
