/*
 * Evaluates a binary arithmetic expression by evaluating both operands and passing them to
 * compute. compute picks a result type from StateTransitionTable for the two value types and does
 * the arithmetic in long, BigDecimal or double. getType asks the same table from the declared
 * operand types, so the reported type matches what evaluation promotes to.
 */
package TorviNix;

import java.math.BigDecimal;
import java.math.MathContext;
import java.sql.Types;

/** left op right; the operands are promoted to the type StateTransitionTable gives for their two types. */
public class ArithmeticOperation extends Expression {
    private final Expression left;
    private final ArithmeticOperator operator;
    private final Expression right;

    public ArithmeticOperation(Expression left, ArithmeticOperator operator, Expression right) {
        this.left = left;
        this.operator = operator;
        this.right = right;
    }

    @Override
    public Object evaluate(EvalContext context, Bindings bindings) throws Exception {
        return compute(left.evaluate(context, bindings), operator, right.evaluate(context, bindings));
    }

    static Object compute(Object a, ArithmeticOperator op, Object b) throws LdapException {
        // Null on either side makes the result null before any type lookup.
        if (a == null || b == null) return null;
        int type = StateTransitionTable.lookup(ValueConverter.typeOf(a), ValueConverter.typeOf(b));
        // A VARCHAR result with ADD concatenates the two text forms; other operators on VARCHAR
        // fall to the decimal branch below.
        if (type == Types.VARCHAR && op == ArithmeticOperator.ADD) return ValueConverter.text(a) + ValueConverter.text(b);
        switch (type) {
            case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER: case Types.BIGINT:
            // Codes 5000 to 5003 share the integer path with the JDBC integer types.
            case 5000: case 5001: case 5002: case 5003: {
                long x = ValueConverter.number(a, type).longValue(), y = ValueConverter.number(b, type).longValue();
                // A zero divisor is checked first so DIVIDE or MODULO give Division by zero,
                // instead of the long ArithmeticException being reported as overflow below.
                if (y == 0 && (op == ArithmeticOperator.DIVIDE || op == ArithmeticOperator.MODULO)) throw divisionByZero();
                long r;
                try {
                    r = op == ArithmeticOperator.ADD ? Math.addExact(x, y) : op == ArithmeticOperator.SUBTRACT ? Math.subtractExact(x, y)
                        : op == ArithmeticOperator.MULTIPLY ? Math.multiplyExact(x, y) : op == ArithmeticOperator.DIVIDE ? x / y : x % y;
                } catch (ArithmeticException e) {
                    // addExact, subtractExact and multiplyExact throw on long overflow, which
                    // becomes this SQL error.
                    throw ExceptionFactory.create(ErrorSource.SQL, "Arithmetic overflow.");
                }
                // The result narrows to int when the type is neither BIGINT nor a 5000 code and
                // the value fits: INTEGER 2+3 gives Integer 5, while BIGINT 2+3 gives Long 5.
                return type != Types.BIGINT && type < 5000 && r == (int) r ? (Object) (int) r : (Object) r;
            }
            case Types.VARCHAR: case Types.NUMERIC: case Types.DECIMAL: {
                BigDecimal x = ValueConverter.number(a, type), y = ValueConverter.number(b, type);
                if (y.signum() == 0 && (op == ArithmeticOperator.DIVIDE || op == ArithmeticOperator.MODULO)) throw divisionByZero();
                // DIVIDE rounds to DECIMAL64, 16 digits, so a repeating quotient such as 1/3
                // cannot throw for a non-terminating expansion.
                return op == ArithmeticOperator.ADD ? x.add(y) : op == ArithmeticOperator.SUBTRACT ? x.subtract(y)
                    : op == ArithmeticOperator.MULTIPLY ? x.multiply(y) : op == ArithmeticOperator.DIVIDE ? x.divide(y, MathContext.DECIMAL64)
                    : x.remainder(y);
            }
            default: {
                // Every other type, such as DOUBLE, is computed in double; a zero divisor is still
                // rejected rather than giving infinity or NaN.
                double x = ValueConverter.number(a, Types.DOUBLE).doubleValue(), y = ValueConverter.number(b, Types.DOUBLE).doubleValue();
                if (y == 0 && (op == ArithmeticOperator.DIVIDE || op == ArithmeticOperator.MODULO)) throw divisionByZero();
                return op == ArithmeticOperator.ADD ? x + y : op == ArithmeticOperator.SUBTRACT ? x - y
                    : op == ArithmeticOperator.MULTIPLY ? x * y : op == ArithmeticOperator.DIVIDE ? x / y : x % y;
            }
        }
    }

    private static LdapException divisionByZero() {
        return ExceptionFactory.create(ErrorSource.SQL, "Division by zero.");
    }

    @Override
    public DataType getType(EvalContext context) throws Exception {
        // Uses the operands' declared types, not their values, so the type is known before any row
        // is evaluated.
        return DataType.of(StateTransitionTable.lookup(left.getType(context).typeCode, right.getType(context).typeCode));
    }

    @Override
    public boolean isResolvable() throws Exception {
        // Resolvable only when both operands are.
        return left.isResolvable() && right.isResolvable();
    }
}
