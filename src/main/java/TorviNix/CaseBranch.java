/*
 * Holds one WHEN/THEN pair; CaseExpression also uses it for ELSE, reading only its THEN part.
 */
package TorviNix;

/** WHEN condition THEN result. */
public class CaseBranch {
    private final Expression when;
    private final Expression then;

    public CaseBranch(Expression when, Expression then) {
        this.when = when;
        this.then = then;
    }

    public Expression getWhen() {
        return when;
    }

    public Expression getThen() {
        return then;
    }
}
