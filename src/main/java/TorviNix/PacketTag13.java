/*
 * Packet with tag 13 set on construction; the rest comes from Packet.
 */
package TorviNix;

public class PacketTag13 extends Packet {
    public PacketTag13() {
        setTag(13);
    }
}
