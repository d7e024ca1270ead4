package TorviNix;

/** One part of an AS2 message: its type, data, transfer encoding and content type. */
public class MessagePart {
    final int type;
    final String data;
    final String encoding;
    final String contentType;

    /**
     * A plain part is type 0, with no encoding and no content type.
     */
    public MessagePart(String data) {
        this(0, data, "", "");
    }

    public MessagePart(int type, String data, String encoding, String contentType) {
        this.type = type;
        this.data = data;
        // A null encoding or content type becomes "", so readers never see null there. Data may
        // still be null.
        this.encoding = encoding == null ? "" : encoding;
        this.contentType = contentType == null ? "" : contentType;
    }
}
