package TorviNix;

/** A packet whose data stays in its input: only its header is read into the body. */
public interface StreamingPacket {
    void readFrom(PacketInput input);

    void setPartialFlag(boolean partial);

    int getHeaderLength();

    void setLength(long length);
}
