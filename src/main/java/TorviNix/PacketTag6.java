/*
 * Packet with tag 6 set on construction; the rest comes from Packet.
 */
package TorviNix;

public class PacketTag6 extends Packet {
    public PacketTag6() {
        setTag(6);
    }
}
