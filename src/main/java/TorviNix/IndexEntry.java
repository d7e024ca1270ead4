package TorviNix;

/** One indexed schema file. */
class IndexEntry {
    final String path;

    IndexEntry(String path) {
        this.path = path;
    }
}
