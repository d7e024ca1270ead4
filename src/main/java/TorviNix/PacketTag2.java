/*
 * Packet with tag 2 set on construction; the rest comes from Packet.
 */
package TorviNix;

public class PacketTag2 extends Packet {
    public PacketTag2() {
        setTag(2);
    }
}
