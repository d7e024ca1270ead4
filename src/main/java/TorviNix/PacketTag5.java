/*
 * Packet with tag 5 set on construction; the rest comes from Packet.
 */
package TorviNix;

public class PacketTag5 extends Packet {
    public PacketTag5() {
        setTag(5);
    }
}
