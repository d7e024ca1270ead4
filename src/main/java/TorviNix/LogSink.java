package TorviNix;

/** A receiver of a connection's log events, passed in the properties under "_logsinkevent". */
public interface LogSink {
}
