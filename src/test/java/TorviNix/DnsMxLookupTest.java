/*
 * Starts dnsmasq once for the class on a free loopback UDP port, serving MX, address and alias
 * records for the test zone only. DnsMxLookup runs against it with the test as DnsListener, and
 * each MX record or error is recorded as one line under the test's lock, which the checks also
 * take. lookupMx returns only after its records have been reported. A silent port and an injected
 * onFailure exercise the timeout and failure paths.
 */
package TorviNix;

import static org.junit.jupiter.api.Assertions.*;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** MX lookups against Debian's dnsmasq on a loopback port. */
class DnsMxLookupTest implements DnsListener {
    private static Process dnsmasq;
    private static int port;
    private final List<String> records = new ArrayList<>();

    @BeforeAll
    static void startDnsmasq() throws Exception {
        // Binding to port 0 and closing the socket at once yields a free port number for dnsmasq.
        try (DatagramSocket s = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            port = s.getLocalPort();
        }
        // -k keeps dnsmasq in the foreground so the Process is dnsmasq itself; the other options
        // keep it off the system config, resolvers and hosts file and make it answer for the test
        // domain from its own records.
        dnsmasq = new ProcessBuilder("/usr/sbin/dnsmasq", "-k", "--port=" + port, "--listen-address=127.0.0.1",
                "--bind-interfaces", "--no-resolv", "--no-hosts", "-C", "/dev/null", "--pid-file=", "--local=/test/",
                "--mx-host=example.test,mail0.example.test,10", "--mx-host=example.test,mail1.example.test,20",
                "--host-record=host.test,127.0.0.2", "--cname=alias.test,host.test")
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        // Polls /proc/net/udp for the loopback address and the port in that file's hex form, every
        // 100 ms for up to 30 seconds.
        String bound = String.format(":%04X ", port);
        for (int i = 0; i < 300 && dnsmasq.isAlive(); i++) {
            if (Files.readString(Path.of("/proc/net/udp")).contains("0100007F" + bound)) {
                return;
            }
            Thread.sleep(100);
        }
        fail("dnsmasq did not start");
    }

    @AfterAll
    static void stopDnsmasq() {
        // Kills dnsmasq outright through its process handle.
        ProcessHandle.of(dnsmasq.pid()).ifPresent(ProcessHandle::destroyForcibly);
    }

    @Override
    public synchronized void onMxRecord(int id, String name, String exchange, int priority, int ttl, int rCode,
            String status, boolean terminated) {
        records.add(name + " " + exchange + " " + priority + " " + rCode + " " + status);
    }

    @Override
    public synchronized void onError(int code, String description) {
        records.add("error " + code);
    }

    private DnsMxLookup lookup(int serverPort) {
        DnsMxLookup dns = new DnsMxLookup(this, null);
        dns.setServerAddress("127.0.0.1");
        dns.setServerPort(serverPort);
        dns.setTimeout(5);
        return dns;
    }

    @Test
    void reportsEveryMxRecordBeforeReturning() {
        DnsMxLookup dns = lookup(port);
        // Both MX records arrive, with preferences 10 and 20, rCode 0 and status OK.
        dns.lookupMx("example.test");
        synchronized (this) {
            assertEquals(2, records.size(), records.toString());
            assertTrue(records.contains("example.test mail0.example.test 10 0 OK"), records.toString());
            assertTrue(records.contains("example.test mail1.example.test 20 0 OK"), records.toString());
            records.clear();
        }
        // An address with a local part is looked up by the domain after the @.
        dns.lookupMx("postmaster@example.test");
        synchronized (this) {
            assertEquals(2, records.size(), records.toString());
            assertTrue(records.get(0).startsWith("example.test mail"), records.toString());
        }
    }

    @Test
    void unknownNameGivesTheCodesStatus() {
        lookup(port).lookupMx("nothing.test");
        // An unknown name gives rCode 3 with an empty exchange and priority 0.
        assertEquals(List.of("nothing.test  0 3 Name error"), records);
        // an answer with an alias record only
        records.clear();
        lookup(port).lookupMx("alias.test");
        // Code 100 is reported when the answer holds no MX record.
        assertEquals(List.of("alias.test  0 100 No mail servers were found."), records);
    }

    @Test
    void noServerTimesOut() throws Exception {
        // The port was just freed, so nothing answers there.
        int silent;
        try (DatagramSocket s = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            silent = s.getLocalPort();
        }
        DnsMxLookup dns = lookup(silent);
        dns.setTimeout(1);
        // With a 1-second timeout, silence gives NetException 201 and no listener call at all.
        NetException e = assertThrows(NetException.class, () -> dns.lookupMx("example.test"));
        assertEquals(201, e.getCode());
        assertTrue(records.isEmpty());

        // a transport failure ends the waiting lookup at once, as a failure
        DnsMxLookup failing = lookup(silent);
        // onFailure is called from another thread after one second, while lookupMx is waiting
        // under a 5-second timeout.
        new Thread(() -> {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ex) {
            }
            failing.onFailure(304, "Receive failed.");
        }).start();
        long start = System.currentTimeMillis();
        assertEquals(304, assertThrows(NetException.class, () -> failing.lookupMx("example.test")).getCode());
        // Finishing in under 4 seconds shows that the failure ended the wait before the 5-second
        // timeout.
        assertTrue(System.currentTimeMillis() - start < 4000);
        assertEquals(List.of("error 304"), records);
    }
}
