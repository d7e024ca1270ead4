package TorviNix;

/** Told how to launch a command request and which command it runs. */
interface ExecutionVisitor {
    /**
     * Called with a command request's program and launch settings.
     */
    void visitLaunch(ProcessBase request, String program, String arguments, String directory, String environment,
            String options);

    void visitCommand(ProcessBase request, String kind, String command);
}
