package TorviNix;

/** Reads the entries of a result. */
public interface EntryReader {
}
