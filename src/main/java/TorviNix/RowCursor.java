package TorviNix;

/** A position over rows: the number of the current row within its row set. */
public interface RowCursor {
    int getPosition();
}
