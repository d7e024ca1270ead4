/*
 * Drives an As2Sender through its getConfig string interface and its data-part methods, with a
 * listener built as a dynamic proxy that records each onPart index. A getConfig argument without
 * '=' reads a setting; one with '=' writes it and returns an empty string. Unknown names and
 * unusable values raise NativeLdapException with their own codes.
 */
package TorviNix;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

/** An AS2 message set up on its core: defaults, settings and parts. */
class As2SenderTest {
    private final List<Integer> parts = new ArrayList<>();
    /**
     * The proxy handles every listener method: only onPart calls are recorded, and the handler
     * returns null for each call.
     */
    private final As2Sender sender = new As2Sender((As2SenderListener) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class<?>[] {As2SenderListener.class}, (proxy, method, args) -> {
                if (method.getName().equals("onPart")) {
                    parts.add((Integer) args[0]);
                }
                return null;
            }));

    @Test
    void defaultsReadBackAndSettingsChange() {
        assertEquals("3DES", sender.getConfig("EncryptionAlgorithm"));
        // Setting names are matched without regard to case, so the lower-case name reads the same
        // setting.
        assertEquals("sha-256", sender.getConfig("signingalgorithm"));
        assertEquals("60", sender.getConfig("Timeout"));
        assertEquals("false", sender.getConfig("SslDisabled"));
        assertTrue(sender.getConfig("ReceiptOptions").startsWith("signed-receipt-protocol=optional"));
        // A write returns the empty string, and the new value then reads back as text.
        assertEquals("", sender.getConfig("Timeout=30"));
        assertEquals("30", sender.getConfig("Timeout"));
        sender.getConfig("EncryptionAlgorithm=AESCBC256");
        assertEquals("AESCBC256", sender.getConfig("EncryptionAlgorithm"));
    }

    @Test
    void badSettingsAreRefused() {
        assertEquals(1201, assertThrows(NativeLdapException.class, () -> sender.getConfig("NoSuch")).getCode());
        assertEquals(1202, assertThrows(NativeLdapException.class, () -> sender.getConfig("Timeout=soon")).getCode());
        assertEquals(1202, assertThrows(NativeLdapException.class,
                () -> sender.getConfig("SigningAlgorithm=rot13")).getCode());
        // A refused value leaves the setting as it was, so Timeout still reads its default of 60.
        assertEquals("60", sender.getConfig("Timeout"));
    }

    @Test
    void partsAreAdded() {
        sender.addData("ISA*00*");
        sender.addPart(1, "UNB+UNOA", "base64", "application/edifact");
        // addData is reported as part 0 and addPart(1, ...) as part 1, in call order.
        assertEquals(List.of(0, 1), parts);
        assertEquals(1203, assertThrows(NativeLdapException.class, () -> sender.addData(null)).getCode());
    }
}
