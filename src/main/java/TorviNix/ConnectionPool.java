/*
 * Lends connections through acquire and takes them back through release, reusing the most recently
 * returned idle one first. total counts every open connection, idle or lent; open raises it and
 * retire lowers it. All state is guarded by the pool's monitor: acquire waits on it, while release
 * and close wake waiters with notifyAll. prune runs before each acquire and isExhausted to retire
 * stale idle connections.
 */
package TorviNix;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Connections for one pool key: PoolMinSize opened at start, at most PoolMaxSize in use, idle ones
 * closed after PoolIdleTimeout seconds (down to the minimum), all retired after ConnectionLifeTime
 * seconds (0: never). acquire() waits up to PoolWaitTime seconds for a free one, then fails.
 */
public class ConnectionPool {
    private final String driver;
    private final String key;
    private final String url;
    private final Hashtable props;
    private final Deque<DirectConnection> idle = new ArrayDeque<DirectConnection>();
    private final Hashtable<DirectConnection, Long> idleSince = new Hashtable<DirectConnection, Long>();
    private ConnectionFactory factory;
    private ConnectionListener listener;
    private int total;
    private boolean closed;
    private final int minSize, maxSize, idleTimeout, waitTime, lifeTime;

    public ConnectionPool(String driver, String key, String url, Hashtable props) {
        this.driver = driver;
        this.key = key;
        this.url = url;
        this.props = props;
        minSize = setting("PoolMinSize");
        // A PoolMaxSize of 0 or less becomes 1, so at least one connection can be opened.
        maxSize = Math.max(1, setting("PoolMaxSize"));
        idleTimeout = setting("PoolIdleTimeout");
        waitTime = setting("PoolWaitTime");
        lifeTime = setting("ConnectionLifeTime");
    }

    private int setting(String name) {
        // Keys are looked up in lower case; an absent setting falls back to DirectConnection's
        // default, with 0 as toInt's fallback.
        Object v = props.get(name.toLowerCase());
        return StringUtil.toInt(v != null ? v.toString() : DirectConnection.defaultOf(name), 0);
    }

    public void setFactory(ConnectionFactory factory) {
        this.factory = factory;
    }

    public void setListener(ConnectionListener listener) {
        this.listener = listener;
    }

    public synchronized void start() throws Exception {
        // Opens up to the smaller of minimum and maximum, e.g. PoolMinSize 5 with PoolMaxSize 3
        // opens 3; if an open fails, those already opened stay idle.
        while (total < Math.min(minSize, maxSize)) {
            idle.push(open());
            idleSince.put(idle.peek(), System.currentTimeMillis());
        }
    }

    /**
     * Copies every pool property onto the new connection and links it to this pool before
     * connecting; total grows only after connect returns, so a failed connect is not counted.
     */
    private DirectConnection open() throws Exception {
        DirectConnection c = factory == null ? new DirectConnection(driver) : factory.create(driver);
        c.setUrl(url);
        c.setPoolKey(key);
        Enumeration keys = props.keys();
        while (keys.hasMoreElements()) {
            String k = (String) keys.nextElement();
            c.setProperty(k, props.get(k));
        }
        c.setPool(this);
        if (factory != null) factory.register(c);
        c.connect();
        total++;
        return c;
    }

    public synchronized boolean isExhausted() {
        prune();
        return idle.isEmpty() && total >= maxSize;
    }

    public synchronized DirectConnection acquire() throws Exception {
        // The deadline is fixed once, so wakeups do not extend it; with PoolWaitTime 0 a full pool
        // fails at once.
        long end = System.currentTimeMillis() + waitTime * 1000L;
        while (true) {
            if (closed) throw new LdapException("ConnectionPool", "The connection pool is closed.");
            prune();
            if (!idle.isEmpty()) {
                DirectConnection c = idle.pop();
                idleSince.remove(c);
                return c;
            }
            // Below the maximum a new connection is opened rather than waiting.
            if (total < maxSize) return open();
            long left = end - System.currentTimeMillis();
            if (left <= 0) throw new LdapException("ConnectionPool", "Timed out after " + waitTime + " seconds waiting for a pooled connection.");
            // wait releases the monitor so release or close can run; the loop then rechecks closed
            // and the idle stack.
            wait(left);
        }
    }

    public synchronized void release(DirectConnection c) throws Exception {
        // After close, or past its life time, a returned connection is closed instead of going
        // idle; waiters are woken either way, since a retire frees room under the maximum.
        if (closed || expired(c)) {
            retire(c);
        } else {
            idle.push(c);
            idleSince.put(c, System.currentTimeMillis());
        }
        notifyAll();
    }

    private boolean expired(DirectConnection c) {
        // E.g. a ConnectionLifeTime of 60 expires a connection more than 60000 ms after its
        // created time.
        return lifeTime > 0 && System.currentTimeMillis() - c.created > lifeTime * 1000L;
    }

    private void retire(DirectConnection c) throws Exception {
        // total drops before close, so a failing close still frees the slot; its exception goes to
        // the caller.
        total--;
        idleSince.remove(c);
        c.close();
    }

    /** Closes idle connections past their life time, or idle too long above the minimum. */
    private void prune() {
        long now = System.currentTimeMillis();
        // Iterates over a copy because idle is modified inside the loop.
        for (DirectConnection c : idle.toArray(new DirectConnection[0])) {
            Long since = idleSince.get(c);
            // total is rechecked for each connection as retire lowers it, so idle timeouts stop at
            // PoolMinSize; life-time expiry ignores the minimum.
            boolean tooLong = idleTimeout > 0 && since != null && now - since > idleTimeout * 1000L && total > minSize;
            if (expired(c) || tooLong) {
                idle.remove(c);
                try {
                    retire(c);
                } catch (Exception e) {
                    // A failing close is reported and pruning goes on with the rest.
                    ErrorLogger.report(e);
                }
            }
        }
    }

    public synchronized void close() {
        closed = true;
        // Only idle connections are closed here; lent ones are retired when released, because
        // closed is now set.
        while (!idle.isEmpty()) {
            try {
                retire(idle.pop());
            } catch (Exception e) {
                ErrorLogger.report(e);
            }
        }
        notifyAll();
    }
}
