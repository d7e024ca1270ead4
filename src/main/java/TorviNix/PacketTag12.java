/*
 * Packet with tag 12 set on construction; the rest comes from Packet.
 */
package TorviNix;

public class PacketTag12 extends Packet {
    public PacketTag12() {
        setTag(12);
    }
}
