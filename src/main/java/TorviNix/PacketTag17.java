/*
 * Packet with tag 17 set on construction; the rest comes from Packet.
 */
package TorviNix;

public class PacketTag17 extends Packet {
    public PacketTag17() {
        setTag(17);
    }
}
