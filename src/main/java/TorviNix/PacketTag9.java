/*
 * Packet with tag 9 set on construction; the rest comes from Packet.
 */
package TorviNix;

public class PacketTag9 extends Packet {
    public PacketTag9() {
        setTag(9);
    }
}
