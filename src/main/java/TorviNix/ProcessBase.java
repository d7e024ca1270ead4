/*
 * Models one command request on a server session. Launch settings are stored with nulls turned
 * into empty values, and accept() binds the request to the first ServerSession that visits it and
 * marks it pending. Once processInfo holds a tracker, the request writes to the process's standard
 * input and closes it with deactivate(), then reads the exit code. reset() clears only the per-run
 * state, and unregister() clears pending and forgets the tracker.
 */
package TorviNix;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** One command request for a server session: its launch information, its input and its local process. */
abstract class ProcessBase {
    protected int state;
    protected boolean async;
    protected CodedException error;
    protected String jobId;
    protected ServerSession session;
    protected InputStream stdIn;
    /** The file sent after stdIn; cleared once it is sent. */
    protected String stdInFileName = "";
    protected long bytesSent;
    protected ProcessTracker processInfo;

    private final String command;
    private String launchProgram = "";
    private String launchArguments = "";
    private String launchDirectory = "";
    private String launchEnvironment = "";
    /**
     * Starts as an empty array rather than null, as setLaunchInfo also keeps it.
     */
    private byte[] launchOptions = new byte[0];
    private boolean pending;
    private boolean finished;
    /**
     * Stays -1 until collectExitStatus reads a real exit value, and reset() puts it back to -1.
     */
    private int exitCode = -1;

    protected ProcessBase(String command) {
        this.command = command;
    }

    public abstract void resumeIfPending();

    public abstract void finish();

    /** Clears the state of the last run. */
    public void reset() {
        // Launch settings, session, input, tracker and pending flag survive a reset.
        state = 0;
        error = null;
        jobId = null;
        bytesSent = 0;
        exitCode = -1;
        finished = false;
    }

    /** Hands the request to a visitor; a session it is handed to becomes its session. */
    public void accept(ExecutionVisitor visitor) {
        // The first ServerSession visitor is kept, and later sessions do not replace it, yet every
        // accept marks the request pending.
        if (session == null && visitor instanceof ServerSession) {
            session = (ServerSession) visitor;
        }
        setPending(true);
    }

    public void acceptDelegate(DelegateVisitor visitor) {
        visitor.visitDelegate(this);
    }

    /** Environment entries are NAME=value lines. */
    public void setLaunchInfo(String program, String arguments, String directory, String environment,
            byte[] options) {
        // Null arguments become empty values, so the getters never return null.
        launchProgram = program == null ? "" : program;
        launchArguments = arguments == null ? "" : arguments;
        launchDirectory = directory == null ? "" : directory;
        launchEnvironment = environment == null ? "" : environment;
        launchOptions = options == null ? new byte[0] : options;
    }

    public boolean hasLaunchInfo() {
        // Launch info counts as present only when a program is set, whatever the other fields
        // hold.
        return !launchProgram.isEmpty();
    }

    public String getLaunchProgram() {
        return launchProgram;
    }

    public String getLaunchArguments() {
        return launchArguments;
    }

    public String getLaunchDirectory() {
        return launchDirectory;
    }

    public String getLaunchEnvironment() {
        return launchEnvironment;
    }

    public byte[] getLaunchOptions() {
        return launchOptions;
    }

    public String getCommand() {
        return command;
    }

    public String getStdInFile() {
        return stdInFileName;
    }

    public void setStdInFile(String fileName) {
        stdInFileName = fileName == null ? "" : fileName;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public ProcessTracker getProcess() {
        return processInfo;
    }

    public void sendInput(byte[] buffer, int offset, int length) throws IOException {
        if (processInfo == null) {
            throw new IOException("the command is not running");
        }
        // Writes go to the process's standard input; without a tracker an IOException is thrown
        // instead.
        OutputStream in = processInfo.process.getOutputStream();
        in.write(buffer, offset, length);
        // Flushing hands the bytes to the process at once instead of leaving them buffered.
        in.flush();
    }

    /** Ends the process's standard input, so that it can finish. */
    public void deactivate() {
        if (processInfo != null) {
            try {
                // Closing standard input gives the process end of input.
                processInfo.process.getOutputStream().close();
            } catch (IOException e) {
                // the process is gone already
            }
        }
    }

    public boolean hasExited() {
        // A request with no tracker counts as exited, while collectExitStatus throws in that same
        // case.
        return processInfo == null || processInfo.isDone();
    }

    public void collectExitStatus() {
        if (processInfo == null || processInfo.process.isAlive()) {
            throw new CodedException(307, "The command has not exited.");
        }
        // exitValue is read only after the alive check above.
        exitCode = processInfo.process.exitValue();
    }

    public int getExitCode() {
        return exitCode;
    }

    /** Drops the request from its session's pending work. */
    public void unregister() {
        setPending(false);
        // This only forgets the tracker and does not end the process.
        processInfo = null;
    }
}
