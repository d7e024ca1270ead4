package TorviNix;

/** One value of a window: a row's input or a function's output. */
public interface Row {
    Object getValue();
}
