package TorviNix;

/** How far a search got. */
public enum SearchStatus {
    None, Partial, Complete
}
