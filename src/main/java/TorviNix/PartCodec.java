package TorviNix;

/** The object identifier part of a pair. */
class PartCodec extends Codec {
    /**
     * Only the tag is set here; everything else comes from Codec.
     */
    PartCodec() {
        tag = 6;
    }
}
