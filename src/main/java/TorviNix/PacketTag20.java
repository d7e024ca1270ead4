/*
 * Packet with tag 20 set on construction; the rest comes from Packet.
 */
package TorviNix;

public class PacketTag20 extends Packet {
    public PacketTag20() {
        setTag(20);
    }
}
