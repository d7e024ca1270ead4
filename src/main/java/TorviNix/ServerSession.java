package TorviNix;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A session that runs command requests as local processes (it is the visitor they accept) and hears how
 * they end.
 */
abstract class ServerSession implements ExecutionVisitor {
    private int jobs;
    private final List<String> program = new ArrayList<>();
    private String directory = "";
    private String environment = "";

    abstract void reportError(String jobId, int code, String description);

    abstract void reportResult(String jobId, int code, String description, int exitCode);

    abstract void trace(String line);

    synchronized String createJobId() {
        return "job" + (++jobs);
    }

    boolean isConnected() {
        return true;
    }

    /** Waits until one of the session's processes ends or its output does, at most a second. */
    synchronized void waitForEvent() {
        try {
            wait(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The program and its arguments run the command, which is passed as the last argument. */
    @Override
    public void visitLaunch(ProcessBase request, String program, String arguments, String directory,
            String environment, String options) {
        this.program.clear();
        this.program.add(program);
        if (!arguments.isBlank()) {
            this.program.addAll(Arrays.asList(arguments.trim().split("\\s+")));
        }
        this.directory = directory;
        this.environment = environment;
    }

    /** Starts an "exec" request's command, through /bin/sh -c unless a launch program was given. */
    @Override
    public void visitCommand(ProcessBase request, String kind, String command) {
        if (!"exec".equals(kind)) {
            throw new CodedException(306, "Unsupported request: " + kind + ".");
        }
        List<String> cmd = program.isEmpty() ? new ArrayList<>(List.of("/bin/sh", "-c")) : new ArrayList<>(program);
        cmd.add(command);
        ProcessBuilder pb = new ProcessBuilder(cmd);
        if (!directory.isEmpty()) {
            pb.directory(new File(directory));
        }
        for (String pair : environment.split("\n")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                pb.environment().put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        program.clear();
        directory = "";
        environment = "";
        try {
            request.processInfo = new ProcessTracker(pb.start(), this);
        } catch (IOException e) {
            throw new CodedException(e, 306, "Cannot start \"" + command + "\": " + CodedException.describe(e));
        }
    }
}
