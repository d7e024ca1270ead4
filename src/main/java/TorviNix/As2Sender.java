/*
 * Wraps an As2SenderCore so that callers see only unchecked errors and an optional listener. Each
 * constructor delegates to the three-argument one, which loads default settings into the core. The
 * add and config methods forward to the core and rethrow its ComponentException as
 * NativeLdapException, which needs no throws clause. The core reports events back through the
 * As2EventSink methods, and this object passes them on to the listener.
 */
package TorviNix;

public class As2Sender implements As2EventSink
{
  

  private As2SenderCore sender = null;
  private As2SenderListener listener = null;
  
  public As2Sender() {
	  this(null);
  }
  
  public As2Sender(As2SenderListener listener) {
	  this(listener, null);
  }
  
  /**
   * The core gets this object as its event sink and forEventFiring as its second argument, falling
   * back to this object when that is null. The defaults are set while initializing is true. If any
   * setter throws a ComponentException, the exception is swallowed and the remaining defaults in
   * the list are skipped. The flag is cleared only when the core was created.
   */
  public As2Sender(As2SenderListener userListener, Object forEventFiring) {
	  listener = userListener;
	  try {
	  	sender = new As2SenderCore(this, forEventFiring == null ? this : forEventFiring);
	    sender.initializing = true;
	    sender.setDebugMode(false);
	    sender.setAdditionalHeaders("");
	    sender.setAttachments("");
	    sender.setEmailAddress("");
	    sender.setEmailAddressType(0);
	    sender.setEncryptionAlgorithm("3DES");
	    sender.setCipherIv("");
	    sender.setCertificateStore("");
	    sender.setCertificatePassword("");
	    sender.setReceiptOptions("signed-receipt-protocol=optional, pkcs7-signature; signed-receipt-micalg=optional, sha-256");
	    sender.setMdnToAddress("");
	    sender.setMdnToName("");
	    sender.setPublishCertificate("");
	    sender.setSigningAlgorithm("sha-256");
	    sender.setReceiptRequest(0);
	    sender.setSigningCertificate("");
	    sender.setTimeout(60);

	    sender.setCipherStrength("");
	    sender.setSslCheckResult(false);
	    sender.setSslDisabled(false);
	    sender.setUserAgent("AS2Sender Component");
	  } catch (ComponentException ex) {
	  	// ignore 
	  }
	  if (sender != null) sender.initializing = false;
  }

  /**
   * Wraps the whole string as a single MessagePart and hands it to the core.
   */
  public void addData(String data) {
    try {
      sender.addPart(new MessagePart(data));
    } catch (ComponentException ex) {
      throw new NativeLdapException(ex);
    }
  }

  public void addPart(int partType, String data, String dataEncoding, String contentType) {
    try {
      sender.addPart(new MessagePart(partType, data, dataEncoding, contentType));
    } catch (ComponentException ex) {
      throw new NativeLdapException(ex);
    }
  }

  /**
   * Returns whatever the core's config call produces for the given configuration string.
   */
  public String getConfig(String configurationString) {
    try {
      return sender.config(configurationString);
    } catch (ComponentException ex) {
      throw new NativeLdapException(ex);
    }
  }

  /**
   * Each event method passes its arguments unchanged to the listener. When no listener was given,
   * it does nothing.
   */
  @Override
  public void onCommand(int cmdType, String cmd) {
	  if (listener != null) listener.onCommand(cmdType, cmd);
  }

  @Override
  public void onResponse(int respType, String resp) {
	  if (listener != null) listener.onResponse(respType, resp);
  }

  @Override
  public void onStatusCode(int code) {
	  if (listener != null) listener.onStatusCode(code);
  }

  @Override
  public void onLog(int logLevel, String message) {
	  if (listener != null) listener.onLog(logLevel, message);
  }

  @Override
  public void onPartFileName(String partHeaders, String partFileName) {
	  if (listener != null) listener.onPartFileName(partHeaders, partFileName);
  }

  @Override
  public void onPartText(String partHeaders, byte[] partText) {
	  if (listener != null) listener.onPartText(partHeaders, partText);
  }

  @Override
  public void onPartSaved(String partHeaders, String partFileName, String tempFileName, byte[] partText) {
	  if (listener != null) listener.onPartSaved(partHeaders, partFileName, tempFileName, partText);
  }

  @Override
  public void onMessage(byte[] message, String senderEmail, String senderName, String subject, boolean[] sign) {
	  if (listener != null) listener.onMessage(message, senderEmail, senderName, subject, sign);
  }

  @Override
  public void onError(String error) {
	  if (listener != null) listener.onError(error);
  }

  @Override
  public void onPart(int part) {
	  if (listener != null) listener.onPart(part);
  }

  @Override
  public void onProgress(int percentDone, long bytesDone, int direction, byte[] lineBytes) {
	  if (listener != null) listener.onProgress(percentDone, bytesDone, direction, lineBytes);
  }
}
