/*
 * Stores an AS2 message's configuration as named string settings in a case-insensitive map, along
 * with its message parts. The numeric setters reject negatives and the two algorithm setters check
 * names before storing. config reads a setting by name or, given Name=Value, routes the value
 * through the matching setter or check. Only names already stored can be read or set through
 * config, so each setting must first be assigned by its setter. Adding a part reports the part's
 * index to the event sink.
 */
package TorviNix;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Keeps an AS2 message's settings and parts; config(...) reads "Name" and sets "Name=Value". */
public class As2SenderCore {
    boolean initializing;

    private final As2EventSink sink;
    /**
     * Case-insensitive keys let config accept a name in any case, such as timeout or TIMEOUT.
     */
    private final Map<String, String> settings = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final List<MessagePart> parts = new ArrayList<>();

    public As2SenderCore(As2EventSink sink, Object eventSource) throws ComponentException {
        this.sink = sink;
    }

    public void setDebugMode(boolean on) throws ComponentException {
        settings.put("DebugMode", String.valueOf(on));
    }

    public void setAdditionalHeaders(String headers) throws ComponentException {
        settings.put("AdditionalHeaders", headers);
    }

    public void setAttachments(String attachments) throws ComponentException {
        settings.put("Attachments", attachments);
    }

    public void setEmailAddress(String address) throws ComponentException {
        settings.put("EmailAddress", address);
    }

    public void setEmailAddressType(int type) throws ComponentException {
        settings.put("EmailAddressType", String.valueOf(atLeastZero("EmailAddressType", type)));
    }

    public void setEncryptionAlgorithm(String algorithm) throws ComponentException {
        settings.put("EncryptionAlgorithm", known("EncryptionAlgorithm", algorithm));
    }

    public void setCipherIv(String iv) throws ComponentException {
        settings.put("CipherIv", iv);
    }

    public void setCertificateStore(String store) throws ComponentException {
        settings.put("CertificateStore", store);
    }

    public void setCertificatePassword(String password) throws ComponentException {
        settings.put("CertificatePassword", password);
    }

    public void setReceiptOptions(String options) throws ComponentException {
        settings.put("ReceiptOptions", options);
    }

    public void setMdnToAddress(String address) throws ComponentException {
        settings.put("MdnToAddress", address);
    }

    public void setMdnToName(String name) throws ComponentException {
        settings.put("MdnToName", name);
    }

    public void setPublishCertificate(String certificate) throws ComponentException {
        settings.put("PublishCertificate", certificate);
    }

    public void setSigningAlgorithm(String algorithm) throws ComponentException {
        settings.put("SigningAlgorithm", known("SigningAlgorithm", algorithm));
    }

    public void setReceiptRequest(int request) throws ComponentException {
        settings.put("ReceiptRequest", String.valueOf(atLeastZero("ReceiptRequest", request)));
    }

    public void setSigningCertificate(String certificate) throws ComponentException {
        settings.put("SigningCertificate", certificate);
    }

    public void setTimeout(int seconds) throws ComponentException {
        settings.put("Timeout", String.valueOf(atLeastZero("Timeout", seconds)));
    }

    public void setCipherStrength(String strength) throws ComponentException {
        settings.put("CipherStrength", strength);
    }

    public void setSslCheckResult(boolean on) throws ComponentException {
        settings.put("SslCheckResult", String.valueOf(on));
    }

    public void setSslDisabled(boolean on) throws ComponentException {
        settings.put("SslDisabled", String.valueOf(on));
    }

    public void setUserAgent(String agent) throws ComponentException {
        settings.put("UserAgent", agent);
    }

    public void addPart(MessagePart part) throws ComponentException {
        // A part without data is refused before it is stored, so the sink hears only about parts
        // that hold data.
        if (part.data == null) {
            throw new ComponentException(1203, "A message part needs data.");
        }
        parts.add(part);
        // The index is the part's position in the list, starting at 0.
        sink.onPart(parts.size() - 1);
    }

    /** "Name" answers the setting's value; "Name=Value" sets it through its setter and answers "". */
    public String config(String item) throws ComponentException {
        // Only the first '=' splits, so a value may itself contain '='; both name and value are
        // trimmed.
        int eq = item.indexOf('=');
        String name = (eq < 0 ? item : item.substring(0, eq)).trim();
        // A name never set before counts as unknown even when a setter for it exists, because only
        // stored keys are checked.
        if (!settings.containsKey(name)) {
            throw new ComponentException(1201, "Unknown configuration setting: " + name + ".");
        }
        if (eq < 0) {
            // A stored null, for example from setAdditionalHeaders(null), comes back as null.
            return settings.get(name);
        }
        String value = item.substring(eq + 1).trim();
        // The lowercased name picks the case, and numbers pass through toInt and then the setter's
        // negative check: Timeout=30 stores "30", while Timeout=-1 throws 1202.
        switch (name.toLowerCase()) {
            case "emailaddresstype":
                setEmailAddressType(toInt(name, value));
                break;
            case "receiptrequest":
                setReceiptRequest(toInt(name, value));
                break;
            case "timeout":
                setTimeout(toInt(name, value));
                break;
            case "encryptionalgorithm":
                setEncryptionAlgorithm(value);
                break;
            case "signingalgorithm":
                setSigningAlgorithm(value);
                break;
            case "debugmode":
            case "sslcheckresult":
            case "ssldisabled":
                // Booleans accept true or false in any case and are stored lowercased; the map
                // keeps the spelling of the key it already holds.
                if (!value.equalsIgnoreCase("true") && !value.equalsIgnoreCase("false")) {
                    throw new ComponentException(1202, name + " must be true or false.");
                }
                settings.put(name, value.toLowerCase());
                break;
            default:
                // Other settings are stored as given without a check, including the empty string.
                settings.put(name, value);
        }
        // A successful set answers the empty string.
        return "";
    }

    private static int toInt(String name, String value) throws ComponentException {
        try {
            // Integer.parseInt rejects empty text, inner spaces and values beyond the int range,
            // and each of these becomes error 1202.
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new ComponentException(1202, name + " must be a number: " + value + ".");
        }
    }

    private static int atLeastZero(String name, int value) throws ComponentException {
        if (value < 0) {
            throw new ComponentException(1202, name + " cannot be negative.");
        }
        return value;
    }

    /** An algorithm name must be empty or one AlgorithmOid knows. */
    private static String known(String name, String algorithm) throws ComponentException {
        // An uppercased name that toOid returns unchanged counts as unknown and throws 1202; an
        // empty name skips the check.
        if (!algorithm.isEmpty() && algorithm.toUpperCase().equals(AlgorithmOid.toOid(algorithm.toUpperCase()))) {
            throw new ComponentException(1202, "Unsupported " + name + ": " + algorithm + ".");
        }
        return algorithm;
    }
}
