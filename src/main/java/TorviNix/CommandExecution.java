/*
 * Runs one command as a small state machine that processState advances. State 0 clears the error
 * and, for async runs, takes a job id from the session. State 1 sends standard input one chunk per
 * pass and opens the stdin file if one is set, and state 2 streams that file. State 3 deactivates,
 * waits for the process to exit and returns to 0. Synchronous callers get the whole sequence in
 * one call, with any error rethrown, while async callers advance one step per call and
 * resumeIfPending drives the later steps.
 */
package TorviNix;

import java.io.FileInputStream;
import java.io.IOException;

class CommandExecution extends ProcessBase
{
    /**
     * Open stream on the stdin file while state 2 is sending it; it is null before the file is
     * opened and after end of file or an error has closed it.
     */
    private FileInputStream stdInFile = null;

    public CommandExecution(String command)
    {
        super(command);
        setPending(false);
    }

    @Override
    public void reset()
    {
        setPending(false);
        super.reset();
    }

    @Override
    public void accept(ExecutionVisitor execVisitor)
    {
        super.accept(execVisitor);

        if (hasLaunchInfo())
            execVisitor.visitLaunch(this, getLaunchProgram(),
                getLaunchArguments(),
                getLaunchDirectory(),
                getLaunchEnvironment(),
                ByteUtils.toText(getLaunchOptions()));

        execVisitor.visitCommand(this, "exec", getCommand());
        // Clears finished and rewinds to state 0, so the next processState call starts a fresh
        // run, including a new job id for async runs.
        setFinished(false);
        state = 0;
    }

    @Override
    public void acceptDelegate(DelegateVisitor delegateVisitor)
    {
        super.acceptDelegate(delegateVisitor);
    }

    @Override
    public void resumeIfPending()
    {
        // Only an async run with a step already under way is advanced here; synchronous runs
        // complete inside a single processState call.
        if (async && state != 0)
            processState();
    }

    /**
     * Returns jobId, which only state 0 of an async run assigns; a synchronous run returns
     * whatever value it already held.
     */
    public String processState()
    {
        do
        {
            try
            {
                // Error back from asynchronous call?
                if (0 != state && null != error)
                {
                    // A stored error met partway through a run goes to the catch below, which
                    // reports it and jumps to state 3, so the process is still deactivated and
                    // waited for.
                    throw error;
                }

                switch (state)
                {
                    case 0:
                        error = null;

                        if (async)
                            jobId = session.createJobId();

                        state = 1;
                        break;

                    case 1:
                        if (null != stdIn)
                        {
                            try
                            {
                                int offset = 0;
                                byte[] buf = new byte[16384];
                                int read;

                                if ((read = stdIn.read(buf, 0, buf.length)) > 0)
                                {
                                    sendInput(buf, offset, read);
                                    // Leaves state at 1 so the next pass reads more standard
                                    // input; only a read returning 0 or -1 moves on, so a
                                    // 40000-byte input takes at least three sending passes.
                                    break;
                                }
                            }

                            catch (IOException ioe)
                            {
                                throw new CodedException(305,
                                        "Could not send std in to executing command: " + CodedException.describe(ioe));
                            }
                        }

                        // Opening the file here, before state 2, means an unopenable file fails
                        // with code 305 before any of it is sent.
                        if (!ByteUtils.isEmpty(getStdInFile()))
                        {
                            try
                            {
                                stdInFile = new FileInputStream(getStdInFile());
                                this.session.trace("[" + "StdInFile" + "]" + " Start sending \"" + stdInFileName + "\".");
                                bytesSent = 0;
                            }

                            catch (Exception e)
                            {
                                throw new CodedException(305,
                                        "An I/O exception has occurred: " + CodedException.describe(e));
                            }
                        }

                        // Set before falling through so that, when the first file chunk is sent
                        // and the switch breaks, the next pass resumes reading the file rather
                        // than standard input.
                        state = 2;
                        // fall through

                    case 2:
                        if (null != stdInFile)
                        {
                            try
                            {
                                int offset = 0;
                                byte[] buf = new byte[16384];
                                int read;

                                if ((read = stdInFile.read(buf, 0, buf.length)) > 0)
                                {
                                    sendInput(buf, offset, read);
                                    bytesSent += read;

                                    this.session.trace("[" +
                                        "StdInFile" + "]" + " " +
                                        bytesSent + " bytes sent for \"" + stdInFileName + "\".");

                                    // Breaks with state still 2, so each pass sends at most one
                                    // 16384-byte chunk; end of file falls through to close the
                                    // stream.
                                    break;
                                }

                                else
                                {
                                    this.session.trace("[" + "StdInFile"+ "]" + " Finish sending \"" + stdInFileName + "\".");
                                }
                            }

                            catch (IOException ioe)
                            {
                                throw new CodedException(305,
                                        "An I/O exception has occurred: " + CodedException.describe(ioe));
                            }

                            try { stdInFile.close(); } catch (Exception e) { }
                            stdInFile = null;
                        }

                        stdInFileName = "";
                        state = 3;
                }
            }

            catch (Exception ex)
            {
                // Any failure of this close, including when no file is open, is swallowed so that
                // the original exception is the one kept.
                try { stdInFile.close(); } catch (Exception e) { }
                stdInFile = null;

                // Other exceptions are wrapped so that error always holds a CodedException with a
                // code for reportError.
                if (ex instanceof CodedException)
                    error = (CodedException)ex;
                else
                    error = new CodedException(ex);

                session.reportError(jobId, error.getCode(), error.getMessage());
                state = 3;
            }

            if (state == 3)
            {
                // Reached after normal completion and after errors alike, so deactivation and the
                // exit wait happen on every path.
                deactivate();

                // if the process is still alive, wait for it to exit
                if (null != getProcess() && getProcess().getPid() > 0)
                    waitForExit();

                // Returning to 0 ends the do-while for synchronous runs and lets the next run
                // start from job-id setup.
                state = 0;
            }
        }
        while (!async && state != 0);

        // A synchronous caller gets the failure as an exception here, after it has already been
        // reported to the session; async callers receive it through finish.
        if (!async && null != error)
            throw error;
        else
            return jobId;
    }

    public void waitForExit()
    {
        // hasExited is checked before and after waitForEvent, so an exit signalled by that event
        // is seen before a disconnect is treated as failure; while connected with no exit, the
        // loop keeps waiting.
        while (true)
        {
            if (hasExited())
                break;

            session.waitForEvent();

            if (hasExited())
                break;

            if (!session.isConnected())
                throw new CodedException(1001,
                    "Command execution failed: server disconnected before the process exited.");
        }

        try
        {
            // Exit-status errors are reported against the job rather than thrown, so a process
            // that did exit never makes this method fail.
            collectExitStatus();
        }

        catch (CodedException ce)
        {
            session.reportError(jobId, ce.getCode(), ce.getMessage());
        }
    }

    @Override
    public void finish()
    {
        setFinished(true);

        if (async)
        {
            // With no stored error, the result carries code 0 and an empty description alongside
            // the exit code.
            int errorCode = (null != error) ? error.getCode() : 0;
            String errorDesc = (null != error) ? error.getMessage() : "";
            session.reportResult(jobId, errorCode, errorDesc, getExitCode());
        }

        // Release and unregister run after reporting, for synchronous and async runs alike.
        ProcessTracker.release(processInfo);

        unregister();
    }
}
