package TorviNix;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.server.shell.ProcessShellFactory;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Commands run on Apache MINA SSHD's server on 127.0.0.1, which runs them as local processes. */
class CommandProcessTest implements CommandListener {
    private final List<String> events = new ArrayList<>();
    private final StringBuilder out = new StringBuilder();
    private final StringBuilder err = new StringBuilder();
    private SshServer sshd;

    @Override
    public void onConnected(int code, String description) {
        events.add("connected");
    }

    @Override
    public void onDisconnected(int code, String description) {
        events.add("disconnected");
    }

    @Override
    public void onError(int code, String description) {
        events.add("error " + code);
    }

    @Override
    public void onStdout(byte[] data) {
        out.append(new String(data));
    }

    @Override
    public void onStderr(byte[] data) {
        err.append(new String(data));
    }

    private CommandProcess connectTo(String password) throws Exception {
        sshd = SshServer.setUpDefaultServer();
        sshd.setHost("127.0.0.1");
        // Port 0 lets the system pick a free port, which is read back with getPort once the server
        // has started.
        sshd.setPort(0);
        sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
        // Only user tester with password secret is accepted, so any other password fails
        // authentication.
        sshd.setPasswordAuthenticator((user, pass, session) -> "tester".equals(user) && "secret".equals(pass));
        sshd.setCommandFactory((channel, command) ->
                new ProcessShellFactory(command, "/bin/sh", "-c", command).createShell(channel));
        sshd.start();
        CommandProcess cp = new CommandProcess(this, null);
        cp.setSshHost("127.0.0.1");
        cp.setSshPort(sshd.getPort());
        cp.setSshUser("tester");
        cp.setSshPassword(password);
        cp.setTimeout(20);
        return cp;
    }

    @AfterEach
    void stop() throws Exception {
        sshd.stop(true);
    }

    @Test
    void runsACommandAndReportsItsOutputAndExit() throws Exception {
        CommandProcess cp = connectTo("secret");
        // The sleep keeps the command running, so the first CommandHasExited read is false.
        cp.execute("sleep 1; echo hello; echo oops >&2; exit 3");
        assertEquals("false", cp.config("CommandHasExited"));
        // CloseStdIn returns an empty string, and the next read shows the command has exited, so
        // this call returns only after the command has run to its end.
        assertEquals("", cp.config("CloseStdIn"));
        // Config names match regardless of case.
        assertEquals("true", cp.config("commandhasexited"));
        assertEquals("hello\n", out.toString());
        assertEquals("oops\n", err.toString());
        assertEquals(3, cp.getExitStatus());
        cp.sshDisconnect();
        assertEquals(List.of("connected", "disconnected"), events);
    }

    @Test
    void refusedPasswordFiresAnError() throws Exception {
        CommandProcess cp = connectTo("wrong");
        ClientException e = assertThrows(ClientException.class, () -> cp.execute("echo hello"));
        // A refused password raises ClientException 1100 and fires onError with the same code;
        // onConnected is never fired.
        assertEquals(1100, e.getCode());
        assertEquals(List.of("error 1100"), events);
        assertFalse(cp.isConnected());
    }

    @Test
    void serverGoneBeforeExitIsAnError() throws Exception {
        CommandProcess cp = connectTo("secret");
        cp.execute("sleep 30");
        // The server stops while sleep 30 is still running, so the next call that waits on the
        // command gets 1001 and a disconnected event instead of an exit status.
        sshd.stop(true);
        ClientException e = assertThrows(ClientException.class, () -> cp.config("CloseStdIn"));
        assertEquals(1001, e.getCode());
        assertEquals(List.of("connected", "disconnected"), events);
    }
}
