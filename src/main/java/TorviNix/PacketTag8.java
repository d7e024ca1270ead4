/*
 * Packet with tag 8 set on construction; the rest comes from Packet.
 */
package TorviNix;

public class PacketTag8 extends Packet {
    public PacketTag8() {
        setTag(8);
    }
}
