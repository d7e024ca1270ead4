package TorviNix;

/** Hears the events an As2Sender forwards: the same callbacks as its core's. */
public interface As2SenderListener extends As2EventSink {
}
