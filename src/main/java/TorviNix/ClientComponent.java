package TorviNix;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.apache.sshd.client.SshClient;
import org.apache.sshd.client.channel.ChannelExec;
import org.apache.sshd.client.keyverifier.AcceptAllServerKeyVerifier;
import org.apache.sshd.client.session.ClientSession;
import org.apache.sshd.common.channel.Channel;
import org.apache.sshd.common.channel.ChannelListener;

/**
 * A component that runs commands on an SSH host through Apache MINA SSHD's client. Output, the command's
 * exit and a lost connection arrive on SSHD's threads and are queued; waitForEvents and completeConfig fire
 * them on the caller's thread.
 */
public class ClientComponent {
    protected boolean autoCloseStdin;
    protected boolean interactiveMode;
    protected volatile boolean commandExited;
    /**
     * Guards events, commandExited, exitStatus and the session swap; changes a waiter needs end in
     * notifyAll.
     */
    protected final Object stateLock = new Object();
    protected ExecChannel execChannel;

    private Object owner;
    private boolean stdoutEvents;
    private boolean stderrEvents;
    private String sshHost;
    private int sshPort;
    private String sshUser;
    private String sshPassword;
    private int timeout;
    private SshClient client;
    private volatile ClientSession session;
    private volatile boolean connected;
    private Integer exitStatus;
    private final List<Runnable> events = new ArrayList<>();

    public ClientComponent(Object owner, Object config) {
        this.owner = owner;
        // Also runs from the constructor; with no session yet, sshDisconnect fires nothing.
        reset();
    }

    /** Disconnects and puts every setting back to its default. */
    public void reset() {
        sshDisconnect();
        sshHost = "";
        sshPort = 22;
        sshUser = "";
        sshPassword = "";
        timeout = 60;
        synchronized (stateLock) {
            events.clear();
            commandExited = false;
            exitStatus = null;
        }
    }

    public void setOwner(Object owner) {
        this.owner = owner;
    }

    public void setStdoutEvents(boolean on) {
        stdoutEvents = on;
    }

    public void setStderrEvents(boolean on) {
        stderrEvents = on;
    }

    public void setSshHost(String host) {
        sshHost = host;
    }

    public void setSshPort(int port) {
        sshPort = port;
    }

    public void setSshUser(String user) {
        sshUser = user;
    }

    public void setSshPassword(String password) {
        sshPassword = password;
    }

    /** Seconds a connection or a wait for events may take; 0 waits without limit. */
    public void setTimeout(int seconds) {
        timeout = seconds;
    }

    /** False from the moment the disconnection is known (and its event queued or fired). */
    public boolean isConnected() {
        return connected;
    }

    /** The exit code of the last command, or -1 while it has none. */
    public int getExitStatus() {
        synchronized (stateLock) {
            // Also -1 while the command runs or after it was cut off without an exit status.
            return exitStatus == null ? -1 : exitStatus;
        }
    }

    public void sshConnect() throws ClientException {
        if (isConnected()) {
            return;
        }
        // Stops the client of a session the server closed, since isConnected is already false
        // then.
        closeQuietly(null); // the client of a connection the server dropped
        ClientSession s = null;
        try {
            client = SshClient.setUpDefaultClient();
            client.setServerKeyVerifier(AcceptAllServerKeyVerifier.INSTANCE);
            client.start();
            // Connecting and authenticating each get the full timeout, so together they may take
            // twice it.
            s = client.connect(sshUser, sshHost, sshPort).verify(timeout, TimeUnit.SECONDS).getSession();
            s.addPasswordIdentity(sshPassword);
            s.auth().verify(timeout, TimeUnit.SECONDS);
        } catch (IOException e) {
            closeQuietly(s);
            // fail throws, so a failed connection never reaches the lines below.
            fail(1100, "SSH connection to " + sshHost + ":" + sshPort + " failed: " + CodedException.describe(e));
        }
        final ClientSession opened = s;
        session = opened;
        connected = true;
        opened.addCloseFutureListener(f -> {
            synchronized (stateLock) {
                // sshDisconnect clears session before closing it, so only a close it did not cause
                // queues this event.
                if (session == opened) {
                    connected = false;
                    queue(() -> fireDisconnected(0, "Disconnected by the server."));
                }
            }
        });
        // Fired on the caller's thread, not queued.
        fireConnected(0, "Connected to " + sshHost + ":" + sshPort + ".");
    }

    public void sshDisconnect() {
        ClientSession s;
        synchronized (stateLock) {
            s = session;
            session = null;
            connected = false;
        }
        execChannel = null;
        closeQuietly(s);
        if (s != null) {
            fireDisconnected(0, "Disconnected.");
        }
    }

    /** Starts the command on an exec channel, connecting first when needed. */
    public void execute(String command) throws ClientException {
        // Reuses an open connection; sshConnect returns at once when connected.
        sshConnect();
        synchronized (stateLock) {
            // Cleared first so waitForEvents does not return on the previous command's exit.
            commandExited = false;
            exitStatus = null;
        }
        try {
            final ChannelExec ch = session.createExecChannel(command);
            ch.setUsePty(interactiveMode);
            ch.setOut(new EventStream(true));
            ch.setErr(new EventStream(false));
            ch.addChannelListener(new ChannelListener() {
                @Override
                public void channelClosed(Channel c, Throwable reason) {
                    // Runs on an SSHD thread; notifyAll wakes waitForEvents.
                    synchronized (stateLock) {
                        // A channel closed with no exit status or signal was cut off, not ended.
                        exitStatus = ch.getExitStatus();
                        commandExited = exitStatus != null || ch.getExitSignal() != null;
                        stateLock.notifyAll();
                    }
                }
            });
            ch.open().verify(timeout, TimeUnit.SECONDS);
            execChannel = new ExecChannel(ch);
            if (autoCloseStdin) {
                // Closing the inverted input ends the command's standard input right after the
                // channel opens.
                ch.getInvertedIn().close();
            }
        } catch (IOException e) {
            fail(1101, "Cannot run the command: " + CodedException.describe(e));
        }
    }

    public String config(String item) {
        return handleConfig(new ConfigRequest(item));
    }

    /** Answers the config items the component knows; this base knows none. */
    protected String handleConfig(ConfigRequest request) {
        return "";
    }

    /** Fires the events still queued when a config item is done. */
    protected void completeConfig() {
        dispatch();
    }

    /** Waits until an event is queued, the command exits or the connection drops, then fires the queue. */
    public void waitForEvents() throws ClientException {
        synchronized (stateLock) {
            // Computed in long: 3,000,000 seconds times 1000 would overflow an int.
            long end = System.currentTimeMillis() + timeout * 1000L;
            // Rechecked after every wake, covering spurious wakeups and notifications for other
            // changes.
            while (events.isEmpty() && !commandExited && isConnected()) {
                long left = end - System.currentTimeMillis();
                // Thrown only while the queue is empty, so no event is lost.
                if (timeout > 0 && left <= 0) {
                    throw new ClientException(1102, "Timeout.");
                }
                try {
                    // wait(0) waits until notified.
                    stateLock.wait(timeout > 0 ? left : 0);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag before reporting the interruption as a
                    // ClientException.
                    Thread.currentThread().interrupt();
                    throw new ClientException(1102, "Interrupted.");
                }
            }
        }
        dispatch();
    }

    public void fireConnected(int code, String description) {
    }

    public void fireDisconnected(int code, String description) {
    }

    public void fireError(int code, String description) {
    }

    public void fireStdout(byte[] data) {
    }

    public void fireStderr(byte[] data) {
    }

    private void fail(int code, String message) {
        // Handlers see the error before the caller gets the exception.
        fireError(code, message);
        throw new ClientException(code, message);
    }

    private void queue(Runnable event) {
        synchronized (stateLock) {
            events.add(event);
            stateLock.notifyAll();
        }
    }

    private void dispatch() {
        List<Runnable> due;
        synchronized (stateLock) {
            // Snapshot under the lock, run outside it: SSHD threads can keep queuing during slow
            // handlers, and what they add waits for the next dispatch.
            due = new ArrayList<>(events);
            events.clear();
        }
        for (Runnable r : due) {
            r.run();
        }
    }

    private void closeQuietly(ClientSession s) {
        try {
            if (s != null) {
                s.close();
            }
            if (client != null) {
                client.stop();
            }
        } catch (IOException e) {
            // already closed
        }
        // Cleared even when closing threw, so the next connect builds a new client.
        client = null;
    }

    /** The command's channel. */
    protected static final class ExecChannel {
        private final ChannelExec channel;

        ExecChannel(ChannelExec channel) {
            this.channel = channel;
        }

        /** Closes the channel, which also ends the command's standard input. */
        public void shutdown() throws ClientException {
            try {
                // Waits at most 10 seconds; close(false) lets pending data go out before the
                // channel closes.
                channel.close(false).await(10, TimeUnit.SECONDS);
            } catch (IOException e) {
                throw new ClientException(1103, "Cannot close the channel: " + CodedException.describe(e));
            }
        }
    }

    /** Queues what the command writes as stdout or stderr events. */
    private final class EventStream extends OutputStream {
        private final boolean stdout;

        EventStream(boolean stdout) {
            this.stdout = stdout;
        }

        @Override
        public void write(int b) {
            write(new byte[] {(byte) b}, 0, 1);
        }

        @Override
        public void write(byte[] b, int off, int len) {
            // Copied because the event fires later, after write has returned.
            final byte[] data = Arrays.copyOfRange(b, off, off + len);
            // With its event flag off, the output is discarded.
            if (stdout && stdoutEvents) {
                queue(() -> fireStdout(data));
            } else if (!stdout && stderrEvents) {
                queue(() -> fireStderr(data));
            }
        }
    }
}
