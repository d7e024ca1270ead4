/*
 * Runs CommandExecution with the test itself as the ServerSession, overriding reportError,
 * reportResult and trace so that each appends one line to a shared log. accept starts the command.
 * processState returns null for a synchronous run and the job id for an asynchronous one. finish
 * is called before the output lines are checked. The log methods are synchronized, and the
 * asynchronous check reads the log inside synchronized(this).
 */
package TorviNix;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Command requests run as local processes for a server session. */
class CommandExecutionTest extends ServerSession {
    private final List<String> log = new ArrayList<>();

    @Override
    synchronized void reportError(String jobId, int code, String description) {
        log.add("error " + jobId + " " + code);
    }

    @Override
    synchronized void reportResult(String jobId, int code, String description, int exitCode) {
        log.add("result " + jobId + " " + code + " " + exitCode);
    }

    @Override
    synchronized void trace(String line) {
        log.add(line);
    }

    @Test
    void catEchoesStdInAndTheSynchronousRunEnds() {
        CommandExecution ce = new CommandExecution("cat");
        // stdIn feeds the process's standard input, and each line of output is traced with a
        // [StdOut] prefix.
        ce.stdIn = new ByteArrayInputStream("hello\nworld\n".getBytes());
        ce.accept(this);
        assertNull(ce.processState());
        assertEquals(0, ce.getExitCode());
        ce.finish();
        assertEquals(List.of("[StdOut] hello", "[StdOut] world"), log);
    }

    @Test
    void asyncRunSendsTheFileInChunksAndReportsTheResult(@TempDir Path dir) throws Exception {
        StringBuilder text = new StringBuilder();
        // With a one-byte newline each line is 10 bytes, 20000 bytes in all, which is the total
        // the sent-bytes trace must report.
        for (int i = 0; i < 2000; i++) {
            text.append(String.format("line %04d%n", i));
        }
        Path file = Files.writeString(dir.resolve("in.txt"), text);
        CommandExecution ce = new CommandExecution("cat");
        ce.setStdInFile(file.toString());
        ce.async = true;
        ce.accept(this);
        assertEquals("job1", ce.processState());
        // state becomes 0 once the asynchronous run is over, and resumeIfPending is polled until
        // then to move the file sending on.
        while (ce.state != 0) {
            ce.resumeIfPending();
        }
        ce.finish();
        synchronized (this) {
            assertTrue(log.contains("[StdInFile] Start sending \"" + file + "\"."), log.get(0));
            // The file goes out in 16384-byte chunks, with one trace after the first chunk and one
            // at the 20000-byte total.
            assertTrue(log.contains("[StdInFile] 16384 bytes sent for \"" + file + "\"."));
            assertTrue(log.contains("[StdInFile] 20000 bytes sent for \"" + file + "\"."));
            assertTrue(log.contains("[StdOut] line 1999"));
            assertEquals(2000, log.stream().filter(l -> l.startsWith("[StdOut]")).count());
            // The result must be the last line logged: job1, code 0, exit code 0.
            assertEquals("result job1 0 0", log.get(log.size() - 1));
        }
    }

    @Test
    void failingCommandGivesItsExitCode(@TempDir Path dir) {
        CommandExecution ce = new CommandExecution("cd sub; exit $CODE");
        // The shell, its flag, the working directory and a CODE=7 environment entry; cd into the
        // missing sub directory writes to standard error, and the shell then exits with CODE.
        ce.setLaunchInfo("/bin/sh", "-c", dir.toString(), "CODE=7", null);
        ce.accept(this);
        ce.processState();
        assertEquals(7, ce.getExitCode());
        assertTrue(log.get(0).startsWith("[StdErr] "), log.toString());
    }

    @Test
    void missingStdInFileIsThrownToASynchronousCaller() {
        CommandExecution ce = new CommandExecution("cat");
        ce.setStdInFile("/nonexistent/in.txt");
        ce.accept(this);
        // A missing stdin file makes the synchronous processState throw code 305, reported with a
        // null job id; no process ran, so the exit code stays 0.
        CodedException e = assertThrows(CodedException.class, ce::processState);
        assertEquals(305, e.getCode());
        assertEquals(List.of("error null 305"), log);
        assertEquals(0, ce.getExitCode());
    }
}
