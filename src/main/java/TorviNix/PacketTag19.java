/*
 * Packet with tag 19 set on construction; the rest comes from Packet.
 */
package TorviNix;

public class PacketTag19 extends Packet {
    public PacketTag19() {
        setTag(19);
    }
}
