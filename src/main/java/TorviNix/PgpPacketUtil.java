/*
 * Builds, reads and writes PGP packets. createPacket turns a header octet into a packet object by
 * its tag. parseFromBytesRange splits a byte array into packets and joins partial-length chunks
 * into one body. readPackets reads one packet from a PacketInput, handing streamable packets their
 * header for them to read. writePacketRange writes new-format headers for partial packets or tags
 * above 15, and old-format headers otherwise.
 */
package TorviNix;

import java.util.Vector;

public class PgpPacketUtil
{
  public static Packet createPacket(byte tag)
  {
    // Bit 6 sets the partial flag. Tags outside 1..21 give null, tags 15 and 16 fall to a generic
    // Packet with the tag set, and every other tag gets its own class.
    boolean partial = PacketBits.isBitSet(tag, 6);
    int packetTag = PacketBits.tagNumber(tag);

    if ((packetTag <= 0) || (packetTag >= 22)) {
      return null;
    }

    Packet packet = null;
    switch (packetTag)
    {
    default:
      packet = new Packet();
      packet.setTag(packetTag);
      break;
    case 21:
      packet = new PacketTag21();
      break;
    case 20:
      packet = new PacketTag20();
      break;
    case 19:
      packet = new PacketTag19();
      break;
    case 18:
      packet = new PacketTag18();
      break;
    case 17:
      packet = new PacketTag17();
      break;
    case 14:
      packet = new PacketTag14();
      break;
    case 13:
      packet = new PacketTag13();
      break;
    case 12:
      packet = new PacketTag12();
      break;
    case 11:
      packet = new PacketTag11();
      break;
    case 10:
      packet = new PacketTag10();
      break;
    case 9:
      packet = new PacketTag9();
      break;
    case 8:
      packet = new PacketTag8();
      break;
    case 7:
      packet = new PacketTag7();
      break;
    case 6:
      packet = new PacketTag6();
      break;
    case 5:
      packet = new PacketTag5();
      break;
    case 4:
      packet = new PacketTag4();
      break;
    case 3:
      packet = new SymmetricKeyEncryptedSessionKeyPacket();
      break;
    case 2:
      packet = new PacketTag2();
      break;
    case 1:
      packet = new PacketTag1();
    }

    packet.setPartial(partial);
    return packet;
  }

  public static boolean isEmptyPacket(Packet packet)
  {
    return packet.getLength() <= 0;
  }

  public static void parseFromBytes(Vector vector, byte[] source, int len)
  {
    parseFromBytesRange(vector, source, 0, len);
  }

  public static void parseFromBytesRange(Vector vector, byte[] source, int offset, int len)
  {
    int maxAbsLen = offset + len;
    // Nothing is parsed, silently, when source is null or PacketBits.length(source) is below
    // offset+len.
    if ((source == null) || (PacketBits.length(source) < maxAbsLen)) {
      return;
    }
    ByteStore buffer = new ByteStore();
    byte[] hdr = new byte[5];
    while (offset < maxAbsLen)
    {
      buffer.reset();

      byte val = source[(offset++)];
      int moreChunks = 0;
      long bodyLen = 0;

      // Bit 7 must be set in each packet's first octet, otherwise error 105 is thrown.
      if (!PacketBits.isBitSet(val, 7)) {
        throw new EncodingException(105, PacketBits.errorMessage(105));
      }

      Packet pkt = createPacket(val);
      if (pkt == null) {
        throw new EncodingException(107, PacketBits.errorMessage(107));
      }
      do
      {
        if ((pkt.isPartial()) && (offset >= maxAbsLen)) {
          throw new EncodingException(105, PacketBits.errorMessage(105));
        }
        // A partial packet reads a fresh length octet from source for each chunk; otherwise the
        // header octet itself feeds readLength.
        hdr[0] = (pkt.isPartial() ? source[(offset++)] : val);

        // With true, readLength gives the number of length octets that follow hdr[0].
        int lenLen = (int)Packet.readLength(hdr, pkt.isPartial(), true);

        // More than 4 would overrun hdr, and more than the remaining bytes would read past
        // maxAbsLen.
        if ((lenLen < 0) || (lenLen > hdr.length - 1) || (lenLen > maxAbsLen - offset)) {
          throw new EncodingException(105, PacketBits.errorMessage(105));
        }

        for (int i = 0; i < lenLen; i++) {
          hdr[(i + 1)] = source[(offset++)];
        }

        // With the length octets now in hdr, the second call gives the body length.
        bodyLen = Packet.readLength(hdr, pkt.isPartial(), false);

        if (bodyLen > Integer.MAX_VALUE) {
          throw new EncodingException(105, "Cannot decode PGP Packet: packets larger than 2GB are not supported in memory mode.");
        }

        // a negative length on an old-format packet means the body runs to the end of the data
        if ((!pkt.isPartial()) && (bodyLen < 0L))
        {
          // e.g. offset 10 and maxAbsLen 100 give a 90-byte body, and the outer loop then ends.
          bodyLen = maxAbsLen - offset;
          buffer.write(ByteUtils.copyRange(source, offset, (int)bodyLen));
          offset = maxAbsLen;
        }
        else
        {
          // Partial chunks and definite lengths must be non-negative and fit within the remaining
          // data.
          if ((bodyLen < 0L) || (bodyLen > maxAbsLen - offset)) {
            throw new EncodingException(105, PacketBits.errorMessage(105));
          }
          buffer.write(ByteUtils.copyRange(source, offset, (int)bodyLen));
          offset += (int)bodyLen;
        }

        // Another chunk follows only for a partial packet whose current length octet is a partial
        // length; a definite length ends the chunks.
        moreChunks = (pkt.isPartial()) && (Packet.isPartialLength(hdr[0])) ? 1 : 0;
      }
      while (moreChunks != 0);

      // All chunks are written into one buffer, so the packet receives a single joined body; the
      // buffer is reset for the next packet.
      pkt.setBody(buffer.toByteArray(), buffer.size());
      vector.add(pkt);
    }
  }

  public static void readPackets(PacketInput input, Vector vector)
  {
    Packet pkt = null;
    int octet = 0;

    // A read result of 0 or less returns with nothing added.
    if ((octet = input.readByte()) <= 0) {
      return;
    }

    byte val = (byte)(octet & 0xFF);

    if (!PacketBits.isBitSet(val, 7)) {
      throw new EncodingException(105, PacketBits.errorMessage(105));
    }

    pkt = createPacket(val);
    if (pkt == null) {
      throw new EncodingException(107, PacketBits.errorMessage(107));
    }

    // Added before its body is read, so the packet stays in vector even if a later read throws.
    vector.add(pkt);

    byte[] hdr = new byte[5];

    int resume = 0;

    int read = 0;
    int bytesRead = 0;
    int lenLen = 0;

    // Body bytes are read in chunks of at most 131072 bytes.
    byte[] buffer = new byte[131072];
    ByteStore body = new ByteStore();
    // Loops again while the tag 11 header is still incomplete (resume) or while a non-streamable
    // partial packet has more chunks.
    do
    {
      if (pkt.isPartial())
      {
        if ((octet = input.readByte()) < 0) {
          throw new EncodingException(105, PacketBits.errorMessage(105));
        }

        hdr[0] = (byte)octet;
      }
      else
      {
        hdr[0] = val;
      }

      lenLen = (int)Packet.readLength(hdr, pkt.isPartial(), true);

      for (int i = 0; i < lenLen; i++)
      {
        if ((octet = input.readByte()) < 0) {
          throw new EncodingException(105, PacketBits.errorMessage(105));
        }

        hdr[(i + 1)] = (byte)octet;
      }

      long bodyLen = Packet.readLength(hdr, pkt.isPartial(), false);
      // Non-streamable packets collect their whole body here, one chunk per pass of the outer
      // loop.
      if (!pkt.isStreamable())
      {
        // a length of -1 means: read until the input ends
        while ((bodyLen > 0L) || (bodyLen == -1L))
        {
          int chunk = 131072;
          // e.g. bodyLen 200000 reads 131072 and then 68928; -1 always asks for a full chunk.
          if ((bodyLen != -1L) && (bodyLen < 131072L)) {
            chunk = (int)bodyLen;
          }
          if ((bytesRead = input.read(buffer, chunk)) > 0)
          {
            body.write(buffer, bytesRead);
            if (bodyLen != -1L) {
              bodyLen -= bytesRead;
            }
          }
          else {
            // With -1, end of input finishes the body normally; with a known length, running short
            // is an error.
            if (bodyLen == -1L)
            {
              break; }
            throw new EncodingException(105, PacketBits.errorMessage(105));
          }
        }
      }
      else
      {
        // Streamable packets read through readFrom, and only their header bytes are collected into
        // body; setLength records the remaining length.
        StreamingPacket spkt = (StreamingPacket)pkt;

        spkt.readFrom(input);
        boolean lastPartial = false;

        if (pkt.isPartial())
        {
          // Tells the packet whether more chunks follow this one.
          lastPartial = Packet.isPartialLength(hdr[0]);
          spkt.setPartialFlag(lastPartial);
        }

        if (pkt.getTag() == 11)
        {
          PacketTag11 literalPacket = (PacketTag11)pkt;
          if (lastPartial)
          {
            // read counts header bytes already collected in body by an earlier chunk; on the first
            // chunk the fixed header is read now.
            read = body.size();
            int consumed = 0;

            if (read == 0)
            {
              read = input.read(buffer, spkt.getHeaderLength());
              if (read != spkt.getHeaderLength()) {
                throw new EncodingException(105, PacketBits.errorMessage(105));
              }

              body.write(buffer, spkt.getHeaderLength());
              consumed = read;
            }

            bodyLen -= consumed;

            // res becomes the full header size: the fixed header plus what parseHeaderLength finds
            // in the collected bytes.
            int res = literalPacket.parseHeaderLength(body.toByteArray());
            res += spkt.getHeaderLength();
            long preread = read + bodyLen - res;

            // header not complete yet: keep reading the following partial chunks
            if (preread < 0L)
              resume = 1;
            else {
              // e.g. fixed header 6, chunk length 100 and parsed part 10: bodyLen drops to 94, res
              // is 16, preread is 6+94-16 = 84, and 10 more header bytes are read.
              resume = 0;
              bodyLen = res - read;
              spkt.setLength(preread);
            }
          }
          else
          {
            read = input.read(buffer, spkt.getHeaderLength());
            if (read < spkt.getHeaderLength()) {
              throw new EncodingException(105, PacketBits.errorMessage(105));
            }

            // e.g. bodyLen 100, fixed header 6 and parsed part 10 give a length of 84, and 10 more
            // header bytes are read below.
            spkt.setLength(bodyLen - spkt.getHeaderLength() - literalPacket.parseHeaderLength(buffer));
            bodyLen = literalPacket.parseHeaderLength(buffer);

            body.write(buffer, spkt.getHeaderLength());
          }
        }
        else
        {
          // Other streamable packets collect only the fixed header here and leave the rest as
          // their length.
          spkt.setLength(bodyLen - spkt.getHeaderLength());
          bodyLen = spkt.getHeaderLength();
        }

        // Reads exactly bodyLen header bytes; running out of input is an error.
        while (bodyLen > 0L)
        {
          int chunk = 131072;
          if ((bodyLen != -1L) && (bodyLen < 131072L)) {
            chunk = (int)bodyLen;
          }
          bytesRead = input.read(buffer, chunk);
          if (bytesRead > 0L) {
            body.write(buffer, bytesRead);
            bodyLen -= bytesRead;
          }
          else
          {
            throw new EncodingException(105, PacketBits.errorMessage(105));
          }
        }

      }

    }
    while ((resume != 0) || ((!pkt.isStreamable()) && (pkt.isPartial()) && (Packet.isPartialLength(hdr[0]))));

    // For streamable packets, body holds only the header bytes.
    pkt.setBody(body.toByteArray(), body.size());
  }

  public static void writePackets(Vector vector, ByteStore writer)
  {
    if (vector == null) {
      return;
    }
    writePacketRange(vector, 0, vector.size(), writer);
  }

  public static void writePacketRange(Vector vector, int startIndex, int endIndex, ByteStore writer)
  {
    ByteStore data = new ByteStore();
    Packet pkt = null;

    // A null vector writes nothing; endIndex is exclusive.
    for (int i = startIndex; (vector != null) && (i < endIndex); i++)
    {
      pkt = (Packet)vector.get(i);
      data.reset();

      // new-format header: bit 7 and bit 6 set, tag in the low six bits
      byte octet = -128;
      // e.g. tag 11 gives 0x80|0x40|0x0B = 0xCB.
      octet = (byte)(octet | 0x40 | pkt.getTag() & 0x3F);
      data.append(pkt.getBody(), pkt.getLength());

      // the old format holds tags up to 15 only
      if (pkt.isPartial() || pkt.getTag() > 15)
      {
        writer.write((byte)(octet & 0xFF));
        Packet.writeLength(writer, data.size(), false);
      }
      else
      {
        // old-format header: tag in bits 2-5, length type in the low two bits
        octet = -128;
        // e.g. tag 2 gives 0x80|(2<<2) = 0x88.
        octet = (byte)(octet | (pkt.getTag() & 0xF) << 2);
        int contentLen = 4;
        // Length type 2 uses four octets above 65535, type 1 uses two above 255, and type 0 uses
        // one otherwise; e.g. a 300-byte body for tag 2 gives 0x89 and a two-octet length.
        if (data.size() > 65535)
        {
          octet = (byte)(octet | 0x2);
          contentLen = 4;
        }
        else if (data.size() > 255)
        {
          octet = (byte)(octet | 0x1);
          contentLen = 2;
        }
        else
        {
          contentLen = 1;
        }

        writer.write((byte)(octet & 0xFF));
        PacketBits.writeNumber(writer, data.size(), contentLen);
      }

      // The body follows the header in both formats.
      writer.write(data.toByteArray(), data.size());
    }
  }
}
