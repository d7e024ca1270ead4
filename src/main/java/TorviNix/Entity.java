package TorviNix;

/** Something a query reads or resolves: a column source, a directory entry. */
public interface Entity {
}
