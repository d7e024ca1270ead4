/*
 * Decodes a constructed element's content into components made by createComponent, and writes it
 * through the subclass's encode.
 */
package TorviNix;

import java.util.ArrayList;
import java.util.List;

/** A constructed element holding a list of components of one kind. */
abstract class AbstractSequence extends Codec {
    List<Codec> elements = new ArrayList<>();

    public abstract void encode(EncodeBuffer enc) throws EncodingException;

    protected abstract Codec createComponent();

    @Override
    public void writeTo(EncodeBuffer buffer) throws EncodingException {
        encode(buffer);
    }

    @Override
    protected int decode(byte[] data, int offset) {
        // Clearing first keeps a repeated decode from appending to earlier components.
        elements.clear();
        while (offset < end) {
            Codec c = createComponent();
            int next = c.parse(data, offset);
            // Each component must move the offset forward and stay within end, so a zero-length
            // parse cannot loop forever and an overrun is rejected.
            if (next == offset || next > end) throw new EncodingException(221, "Unexpected element in sequence.");
            elements.add(c);
            offset = next;
        }
        return offset;
    }
}
