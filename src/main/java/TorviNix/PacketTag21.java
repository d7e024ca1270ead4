/*
 * Packet with tag 21 set on construction; the rest comes from Packet.
 */
package TorviNix;

public class PacketTag21 extends Packet {
    public PacketTag21() {
        setTag(21);
    }
}
