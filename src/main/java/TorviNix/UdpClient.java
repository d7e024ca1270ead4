/*
 * Sends datagrams to a set host and port, and receives replies on a daemon thread started by
 * setActive(true), which passes each reply to processResponse. The monitor guards the socket's
 * lifecycle and a count of callers blocked in waitFor. On a receive timeout the thread calls
 * onTimeoutRetry only when no caller is waiting and its socket is still the current one. The
 * receive timeout is waitLimit times waitUnit milliseconds and is set only when the socket opens,
 * so setTimeout must come before activation.
 */
package TorviNix;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.Arrays;

/**
 * A datagram client: sends to the remote host and port, and a receive thread hands each datagram to
 * processResponse. Waits on monitor last waitLimit times waitUnit milliseconds.
 */
public abstract class UdpClient {
    protected final Object monitor = new Object();
    protected int waitLimit;
    protected int waitUnit = 1000;

    private String remoteHost = "";
    private int remotePort;
    private volatile DatagramSocket socket;
    private int waiting;

    protected UdpClient(Object owner, Object context) {
    }

    public void setTimeout(int limit) {
        waitLimit = limit;
    }

    public void setRemotePort(int port) throws NetException {
        if (port < 0 || port > 65535) {
            throw new NetException(102, "Invalid port: " + port + ".");
        }
        remotePort = port;
    }

    public void setRemoteHost(String host) throws NetException {
        remoteHost = host == null ? "" : host;
    }

    public String getRemoteHost() {
        return remoteHost;
    }

    public boolean isActive() {
        return socket != null;
    }

    /** Opens the socket and starts the receive thread, or closes the socket, which ends the thread. */
    public void setActive(boolean active) throws NetException {
        synchronized (monitor) {
            if (active == isActive()) {
                return;
            }
            if (!active) {
                socket.close();
                socket = null;
                return;
            }
            try {
                socket = new DatagramSocket();
                // A limit of 5 gives 5000 ms, while a limit of 0 gives zero, which DatagramSocket
                // treats as no timeout, so onTimeoutRetry never fires.
                socket.setSoTimeout(waitLimit * waitUnit);
            } catch (IOException e) {
                throw new NetException(300, "Cannot open the socket: " + CodedException.describe(e));
            }
            // The thread keeps its own socket reference, so after a close and reopen an old thread
            // can tell its socket is no longer current.
            final DatagramSocket s = socket;
            Thread t = new Thread(() -> receive(s), "UdpClient");
            t.setDaemon(true);
            t.start();
        }
    }

    public void send(byte[] data) throws NetException {
        DatagramSocket s = socket;
        if (s == null) {
            throw new NetException(301, "Not active.");
        }
        try {
            s.send(new DatagramPacket(data, data.length, InetAddress.getByName(remoteHost), remotePort));
        } catch (IOException e) {
            throw new NetException(302, "Cannot send to " + remoteHost + ":" + remotePort + ": "
                    + CodedException.describe(e));
        }
    }

    /** Waits on the monitor (whose lock the caller holds) for at most ms milliseconds. */
    protected void waitFor(int ms) {
        // waiting is changed under the monitor's lock, which wait releases and takes back, and the
        // receive thread reads it under the same lock.
        waiting++;
        try {
            monitor.wait(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new NetException(303, "Interrupted.");
        } finally {
            waiting--;
        }
    }

    private void receive(DatagramSocket s) {
        // One 64 KiB buffer is reused for every packet, and each delivery gets a copy trimmed to
        // the packet's length, so processResponse may keep its array.
        byte[] buf = new byte[65536];
        while (!s.isClosed()) {
            DatagramPacket p = new DatagramPacket(buf, buf.length);
            try {
                s.receive(p);
            } catch (SocketTimeoutException e) {
                // Nothing came within the wait limit and no caller is waiting for it.
                synchronized (monitor) {
                    if (waiting == 0 && s == socket) {
                        onTimeoutRetry();
                    }
                }
                continue;
            } catch (IOException e) {
                synchronized (monitor) {
                    // A socket that is already closed means setActive(false) ended the thread, so
                    // it exits without a report; any other failure closes the socket, clears it if
                    // it is still current, and reports code 304 after the lock is released.
                    if (s.isClosed()) {
                        return;
                    }
                    s.close();
                    if (s == socket) {
                        socket = null;
                    }
                }
                onFailure(304, "Receive failed: " + CodedException.describe(e));
                return;
            }
            processResponse(Arrays.copyOf(buf, p.getLength()), p.getAddress().getHostAddress(), p.getPort());
        }
    }

    void onTimeoutRetry() {
    }

    public abstract void processResponse(byte[] buffer, String host, int port);

    public void onFailure(int code, String description) {
    }
}
