package TorviNix;

public final class PgpConstants {
    /** What follows the packet header in the HKDF info of a v6 session-key packet: nothing (RFC 9580 5.3). */
    public static final byte[] KDF_INFO = {};

    /**
     * Holds constants only, so it is never instantiated.
     */
    private PgpConstants() {
    }
}
