/*
 * Packet with tag 1 set on construction; the rest comes from Packet.
 */
package TorviNix;

public class PacketTag1 extends Packet {
    public PacketTag1() {
        setTag(1);
    }
}
