package TorviNix;

/** Receives a JsonParser's events; the document root comes first as the token "json". */
public interface JsonParserListener {
    void onStartDocument();

    void onEndDocument();

    /** A key name, the root "json", or "{" / "[" when bracket events are on. */
    void startToken(String name);

    /** Closes a key or the root by name, "}" / "]" with bracket events, or "" after an array element value. */
    void endToken(String name);

    void onKey(String key);

    void onText(String text);

    /** A scalar value as written, strings with their quotes. */
    void setValue(String value);

    void onError(int position, String message);
}
