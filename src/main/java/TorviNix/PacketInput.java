package TorviNix;

/** The byte source packets are read from: readByte gives below zero at the end, read up to len bytes. */
public interface PacketInput {
    int readByte();

    int read(byte[] buffer, int len);
}
