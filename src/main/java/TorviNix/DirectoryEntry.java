package TorviNix;

/** An entry of the directory, by its DN. */
interface DirectoryEntry {
    /**
     * The entry is identified by this DN text.
     */
    String getDn();
}
