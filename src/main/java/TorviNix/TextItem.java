package TorviNix;

/** A list item shown by its text. */
abstract class TextItem {
    /**
     * The text the item is shown by; each subclass decides it.
     */
    public abstract String getText();
}
