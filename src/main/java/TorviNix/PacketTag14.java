/*
 * Packet with tag 14 set on construction; the rest comes from Packet.
 */
package TorviNix;

public class PacketTag14 extends Packet {
    public PacketTag14() {
        setTag(14);
    }
}
