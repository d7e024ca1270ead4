/*
 * Packet with tag 7 set on construction; the rest comes from Packet.
 */
package TorviNix;

public class PacketTag7 extends Packet {
    public PacketTag7() {
        setTag(7);
    }
}
