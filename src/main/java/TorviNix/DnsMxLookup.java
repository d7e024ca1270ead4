/*
 * Builds one DNS MX query for the domain part of an address, sends it over the UDP client and
 * blocks the caller on monitor until a reply or a failure clears busyAction, or the time runs out.
 * busyAction and failure are the state shared, under monitor, between the calling thread and the
 * response and failure callbacks. processResponse parses the header and the question and answer
 * sections, reports each MX record, and keeps the lowest-preference server in exchangeHost. Only
 * one lookup may be pending; a second one is refused with code 530.
 */
package TorviNix;

/**
 * Performs a MX (Mail Exchange) lookup using a DNS Server. Each MX record found is passed to the listener.
 *
 */
public class DnsMxLookup extends UdpClient {

    /**
     * Best mail server from the last successful reply; empty until one arrives.
     */
    private String exchangeHost;

    private String queryName;
    /**
     * Next id to send, kept between 1 and 32767.
     */
    protected int queryId;
    /**
     * Id of the query a caller waits on, or 0 when none; processResponse and onFailure clear it to
     * release the caller.
     */
    private int busyAction;
    private String status;
    /**
     * Set by onFailure for the waiting caller to rethrow, and cleared when the lookup ends.
     */
    private NetException failure;

    private DnsListener listener;

    /**
     * Restores the defaults, including a timeout of 60 and port 53, the DNS port; a failure to set
     * the port is ignored.
     */
    private void reset() {
        exchangeHost = "";
        queryName = "";
        queryId = 1;
        busyAction = 0;
        status = "";
        setTimeout(60);

        try {
            setServerPort(53);
        } catch (NetException ex) {
        }
    }

    public DnsMxLookup(Object owner, Object context) {
        super(owner, context);

        exchangeHost = "";

        queryName = "";
        queryId = 1;
        listener = null;
        // The owner becomes the listener only if it implements DnsListener; otherwise replies are
        // parsed but reported to no one.
        if (owner instanceof DnsListener) {
            listener = (DnsListener) owner;
        }

        busyAction = 0;
        status = "";

        this.reset();
    }

    public void lookupMx(final String adr) throws NetException {
        // Checking and marking busy under the monitor keeps two callers from both starting a
        // lookup.
        synchronized (monitor) {

            // A null or empty address cancels: state is cleared and the client deactivated, and
            // any error from that is ignored.
            if (adr == null || adr.length() == 0) {
                exchangeHost = "";
                status = "";
                busyAction = 0;

                try {
                    setActive(false);
                } catch (NetException ex) {
                }

                return;
            } else {
                if (busyAction != 0) {
                    throw new NetException(530, "Busy performing current action.");
                }

                // With no wait limit, busyAction stays 0, so after sending, the method returns
                // without waiting for the reply.
                if (waitLimit > 0) {
                    busyAction = queryId;
                }
            }
        }

        exchangeHost = "";
        status = "";
        queryName = adr;

        byte[] nameBytes = ByteUtils.toBytes(adr);

        // Only the part after the last @ is queried; an address without @ gives -1 + 1 = 0 and
        // uses the whole string.
        int startIndex = adr.lastIndexOf('@') + 1;
        int labelLen = 0;

        byte query[] = new byte[13 + (adr.length() - startIndex) + 5]; // header, encoded name and question fields
        int queryPos = 0;
        query[queryPos++] = (byte) (queryId >> 8); // id
        query[queryPos++] = (byte) (queryId & 0xFF); // id
        // Flags byte 1 sets the recursion-desired bit, and the question count is 1.
        query[queryPos++] = 1; // flags
        query[queryPos++] = 0; // flags
        query[queryPos++] = 0; // qdcount
        query[queryPos++] = 1; // qdcount
        query[queryPos++] = 0; // ancount
        query[queryPos++] = 0; // ancount
        query[queryPos++] = 0; // nscount
        query[queryPos++] = 0; // nscount
        query[queryPos++] = 0; // arcount
        query[queryPos++] = 0; // arcount

        int index;
        // Each dot-separated label is written as its length byte followed by its bytes, so
        // mail.example.com becomes 4 mail 7 example 3 com.
        do {
            index = adr.indexOf('.', startIndex);
            if (index == -1) {
                labelLen = adr.length() - startIndex;
            } else {
                labelLen = index - startIndex;
            }
            query[queryPos++] = (byte) labelLen;
            System.arraycopy(nameBytes, startIndex, query, queryPos, labelLen);
            queryPos += labelLen;

            // Go to next position (make sure to skip ".")
            startIndex = index + 1;
        } while (index != -1);

        query[queryPos++] = 0; // end of name
        query[queryPos++] = 0; // qtype
        query[queryPos++] = 0x0F; // qtype
        query[queryPos++] = 0; // qclass
        query[queryPos++] = 1; // qclass

        // busyAction already holds the id just sent; the counter wraps from 32767 to 1 and never
        // reaches 0.
        queryId++;
        queryId &= 0x7FFF; // make sure it's never negative
        if (queryId == 0) {
            queryId++;
        }

        try {
            final long startTime = System.currentTimeMillis();
            if (!isActive()) {
                this.setActive(true);
            }

            send(query);

            synchronized (monitor) {
                // No response yet so wait
                while (isActive() && (busyAction != 0)) {
                    // The remaining time is measured from before sending, so repeated waits share
                    // one budget of waitLimit times waitUnit.
                    final int timeout = (int) ((startTime + waitLimit * waitUnit)
                            - System.currentTimeMillis());
                    if (timeout > 0) {
                        waitFor(timeout);
                    } else {
                        throw new NetException(201, "Timeout.");
                    }
                }
                // A failure reported while waiting is rethrown to the caller.
                if (failure != null) {
                    throw failure;
                }
            }
        } finally {
            // Whatever the outcome, the lookup ends not busy and with no failure, so the next call
            // can start.
            synchronized (monitor) {
                busyAction = 0;
                failure = null;
            }
        }
    }

    @Override
    void onTimeoutRetry() {
        // A timeout retry cancels through the empty-address path instead of resending.
        lookupMx(null);
    }

    public void setServerPort(int port) throws NetException {
        this.setRemotePort(port);
    }

    // The DNS server address that setServerAddress set; the records reach the listener.
    public String getServerAddress() {
        return getRemoteHost();
    }

    public void setServerAddress(final String dns) throws NetException {
        this.setRemoteHost(dns);
    }

    /**
     * Appends the dotted name at offset to nameBuff and returns the offset just past it in the
     * record; on truncated data it returns buffer.length, so later reads stop.
     */
    private int readName(byte[] buffer, int offset, StringBuffer nameBuff) {

        if (offset >= buffer.length) {
            return buffer.length;
        }
        int newOffset = 0;
        int jumps = 0;
        while (offset < buffer.length && buffer[offset] != 0) {
            // A byte with either top bit set is read as a two-byte pointer whose low 14 bits give
            // the offset to continue from.
            if ((buffer[offset] & 0xC0) > 0) {
                // compression pointer
                if (offset + 1 >= buffer.length || ++jumps > buffer.length) {
                    return buffer.length;
                }
                if (newOffset == 0) {
                    newOffset = offset + 2;
                }
                offset = ByteUtils.readInt(buffer, offset, 2) & 0x3FFF;
            } else {
                // Example: the bytes 3 c o m 0 append com and move offset by 4, onto the
                // terminating zero.
                int labelLen = buffer[offset];
                if (offset + 1 + labelLen > buffer.length) {
                    return buffer.length;
                }
                if (nameBuff.length() > 0) {
                    nameBuff.append('.');
                }
                nameBuff.append(ByteUtils.toText(buffer, offset + 1, labelLen));
                offset += labelLen + 1;
            }
        }

        if (newOffset > 0) {
            return newOffset;
        }
        if (offset >= buffer.length) {
            return buffer.length;
        }
        return offset + 1;
    }

    @Override
    public void processResponse(byte buffer[], String host, int port) {
        StringBuffer nameBuff = new StringBuffer();
        // Anything shorter than the 12-byte header is dropped.
        if (buffer.length < 12) {
            return;
        }
        int offset = 0;
        int id = ByteUtils.readInt(buffer, offset, 2);
        offset += 2;
        int flags = ByteUtils.readInt(buffer, offset, 2);
        offset += 2;

        // The response code is the low four bits of the flags; a nonzero code is reported with the
        // question name and ends the lookup.
        int rcode = flags & 0xF;
        int qCount = ByteUtils.readInt(buffer, offset, 2);
        offset += 2;
        int aCount = ByteUtils.readInt(buffer, offset, 2);
        offset += 2;
        int nsCount = ByteUtils.readInt(buffer, offset, 2);
        offset += 2;
        int arCount = ByteUtils.readInt(buffer, offset, 2);
        offset += 2;

        if (rcode != 0) {
            switch (rcode) {
                case 1:
                    status = "Format error";
                    break;
                case 2:
                    status = "Server failure";
                    break;
                case 3:
                    status = "Name error";
                    break;
                case 4:
                    status = "Not implemented";
                    break;
                case 5:
                    status = "Refused";
                    break;
                default:
                    status = "Unknown Error";
            }

            nameBuff = new StringBuffer();
            offset = readName(buffer, offset, nameBuff);

            notifyResult(id, nameBuff.toString(), "", 0, 0, rcode, status, false);
            wakeWaiter(id);
            return;
        }

        if (aCount == 0) {
            status = "No mail servers were found.";
            notifyResult(id, nameBuff.toString(), "", 0, 0, 100, status, false);
            wakeWaiter(id);
            return;
        }

        // Skips the question section: each entry is a name followed by a 2-byte type and a 2-byte
        // class.
        for (int loop = 0; loop < qCount; loop++) {
            offset = readName(buffer, offset, nameBuff);
            offset += 4;
        }

        String mxServer = "";
        // Starts at the largest 16-bit value; a record replaces the best server only when its
        // preference is strictly lower, so on a tie the earlier record stays.
        int priority = 0xFFFF;
        int ttl = 0;
        int dataLength = 0;
        int mxCount = 0;
        for (int loop = 0; loop < aCount; loop++) {
            StringBuffer rName = new StringBuffer();
            offset = readName(buffer, offset, rName);
            // A record without room for its 10 fixed bytes ends parsing.
            if (offset + 10 > buffer.length) {
                break;
            }

            int qtype = ByteUtils.readInt(buffer, offset, 2);
            offset += 2;
            int qclass = ByteUtils.readInt(buffer, offset, 2);
            offset += 2;
            ttl = ByteUtils.readInt(buffer, offset, 4);
            offset += 4;
            dataLength = ByteUtils.readInt(buffer, offset, 2);
            offset += 2;

            // Only type 15, MX, in class 1 is used; other records are stepped over by their data
            // length.
            if (qtype != 15 || qclass != 1) {
                offset += dataLength;
                continue;
            }

            if (offset + 2 > buffer.length) {
                break;
            }

            // MX data is a 2-byte preference followed by the server name; each record is reported
            // as it is read.
            int pri = ByteUtils.readInt(buffer, offset, 2);
            StringBuffer mxServ = new StringBuffer();
            readName(buffer, offset + 2, mxServ);

            if (pri < priority) {
                priority = pri;
                mxServer = mxServ.toString();
            }

            notifyResult(id, nameBuff.toString(), mxServ.toString(), pri, ttl, rcode, "OK", false);
            mxCount++;

            offset += dataLength;
        }

        // Answers without an MX record, e.g. only alias records, find no mail server either.
        if (mxCount == 0) {
            status = "No mail servers were found.";
            notifyResult(id, nameBuff.toString(), "", 0, 0, 100, status, false);
            wakeWaiter(id);
            return;
        }

        exchangeHost = mxServer;
        status = "OK";
        wakeWaiter(id);
    }

    // Only the reply to the pending query wakes the waiting lookup, once the whole reply is reported.
    private void wakeWaiter(int id) {
        // Replies carrying another id, or arriving when no caller waits, are still reported but
        // leave the waiting state alone.
        if (id == busyAction) {
            busyAction = 0;
            ThreadUtil.wake(monitor);
        }
    }

    public void notifyResult(int id, final String name,
            final String exchange, final int priority, final int ttl,
            final int rCode, final String status, final boolean terminated) {
        if (listener != null) {
            listener.onMxRecord(id, name, exchange, priority, ttl, rCode, status,
                    terminated);
        }
    }

    @Override
    public void onFailure(int code, String status) {
        // The listener hears every failure, even when no lookup is pending.
        if (listener != null) {
            listener.onError(code, status);
        }
        // Once the failure is reported, a pending lookup is woken and ends with it.
        synchronized (monitor) {
            if (busyAction != 0) {
                failure = new NetException(code, status);
                busyAction = 0;
                monitor.notifyAll();
            }
        }
    }
}
