/*
 * Packet with tag 10 set on construction; the rest comes from Packet.
 */
package TorviNix;

public class PacketTag10 extends Packet {
    public PacketTag10() {
        setTag(10);
    }
}
