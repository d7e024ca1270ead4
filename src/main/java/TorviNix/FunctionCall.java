package TorviNix;

/** name(arguments) [AS alias]; CASE and CAST are calls too. As a select item it is its own value. */
public class FunctionCall extends Assignment {
    private final ArgumentList arguments;
    private WindowSpec window;

    public FunctionCall(String name, ArgumentList arguments) {
        this(name, null, arguments);
    }

    public FunctionCall(String name, String alias, ArgumentList arguments) {
        // The Assignment's value slot stays null; getValue returns the call itself.
        super(name, alias, null);
        this.arguments = arguments;
    }

    public ArgumentList getArguments() {
        return arguments;
    }

    /**
     * Same list as getArguments.
     */
    public ArgumentList getArgs() {
        return arguments;
    }

    /** The OVER clause, or null. */
    public WindowSpec getWindow() {
        return window;
    }

    void setWindow(WindowSpec window) {
        this.window = window;
    }

    @Override
    public EntityArray getValue() {
        // A call is its own value, so as a select item it is read like any other expression.
        return this;
    }
}
