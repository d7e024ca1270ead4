package TorviNix;

/** Translates a message into a culture's language. */
public interface MessageSource {
    String translate(String culture, String message);
}
