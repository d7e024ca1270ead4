/*
 * Packet with tag 18 set on construction; the rest comes from Packet.
 */
package TorviNix;

public class PacketTag18 extends Packet {
    public PacketTag18() {
        setTag(18);
    }
}
