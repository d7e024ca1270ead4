package TorviNix;

/** Receives the rows a Bindings produces. */
public interface RowSink {
}
