/*
 * Packet with tag 4 set on construction; the rest comes from Packet.
 */
package TorviNix;

public class PacketTag4 extends Packet {
    public PacketTag4() {
        setTag(4);
    }
}
