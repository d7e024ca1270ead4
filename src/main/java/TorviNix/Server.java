package TorviNix;

/** The directory a connection talks to, as the procedure ops pass it to EntrySearch. */
public class Server {
}
