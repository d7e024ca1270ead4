/*
 * Receives callbacks from an AS2 sender's core: exchanged commands and responses, status codes,
 * log lines, errors, message parts and transfer progress.
 */
package TorviNix;

/** The events of an AS2 sender's core. */
public interface As2EventSink {
    void onCommand(int cmdType, String cmd);

    void onResponse(int respType, String resp);

    void onStatusCode(int code);

    void onLog(int logLevel, String message);

    void onPartFileName(String partHeaders, String partFileName);

    void onPartText(String partHeaders, byte[] partText);

    void onPartSaved(String partHeaders, String partFileName, String tempFileName, byte[] partText);

    void onMessage(byte[] message, String senderEmail, String senderName, String subject, boolean[] sign);

    void onError(String error);

    /**
     * As2SenderCore calls this with the zero-based index of each part it adds.
     */
    void onPart(int part);

    void onProgress(int percentDone, long bytesDone, int direction, byte[] lineBytes);
}
