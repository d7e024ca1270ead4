/*
 * Exercises several small support pieces: the bundled schema script catalog, a reader that joins
 * numbered files into one stream, the algorithm name and OID table, and message translation. Each
 * test builds its own inputs. Only the last test changes shared state, the static message source
 * and culture of ErrorInfo, and it clears the culture again in a finally block.
 */
package TorviNix;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FoundationFilesTest {
    @TempDir
    Path dir;

    @Test
    void catalogFindsScriptsByNameIgnoringCase() throws Exception {
        // Lookup is by file name with case ignored, so "user.rsd" and "SYS_EXTENSIONCOLUMNS.RSD"
        // both match, and an unknown name gives null rather than an exception.
        LdapSchemaCatalog ldap = LdapSchemaCatalog.forLdap();
        assertTrue(ldap.getScript("user.rsd").contains("<rsb:info title=\"User\""));
        assertNull(ldap.getScript("NoSuchTable.rsd"));
        assertEquals(5, ldap.getTableRows().size());
        assertTrue(LdapSchemaCatalog.forCatalog("dynamic").hasScript("SYS_EXTENSIONCOLUMNS.RSD"));
    }

    @Test
    void numberedSeriesReadsAsOneStream() throws Exception {
        Files.writeString(dir.resolve("part00.txt"), "abc");
        Files.writeString(dir.resolve("part01.txt"), "def");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The two question marks stand for a two-digit counter, so part00.txt is read first and
        // part01.txt next, and their bytes arrive as one stream.
        try (InputStream in = new NumberedFileInputStream(dir.resolve("part??.txt").toString())) {
            in.transferTo(out);
        }
        assertEquals("abcdef", out.toString(StandardCharsets.US_ASCII));
    }

    @Test
    void numberedSeriesWithoutItsFirstFileIsAnError() throws Exception {
        String name = dir.resolve("none??.txt").toString();
        CodedException e = assertThrows(CodedException.class, () -> new NumberedFileInputStream(name));
        assertEquals(4, e.getCode());
        // A directory that matches the first name counts as missing and gives the same code 4 as
        // no file at all.
        Files.createDirectory(dir.resolve("dir00"));
        e = assertThrows(CodedException.class, () -> new NumberedFileInputStream(dir.resolve("dir??").toString()));
        assertEquals(4, e.getCode());
    }

    @Test
    void algorithmOidsMapBothWays() {
        assertEquals("1.2.840.113549.3.7", AlgorithmOid.toOid("3DESCBC"));
        assertEquals("SHA256", AlgorithmOid.toName("2.16.840.1.101.3.4.2.1"));
        assertEquals("unknown", AlgorithmOid.toOid("unknown"));
    }

    @Test
    void messagesAreJapaneseOnlyForTheDefaultCulture() throws Exception {
        String msg = "The operation {0} has not been mapped.";
        assertEquals("操作{0}がマッピングされていません。", LdapMessages.instance.translate(MessageDomain.DEFAULT, msg));
        assertEquals(msg, LdapMessages.instance.translate("en-US", msg));
        ErrorInfo.setMessageSource(LdapMessages.instance);
        ErrorInfo.setCulture(MessageDomain.DEFAULT);
        try {
            // The argument "X" fills placeholder {0} after the message has been translated.
            LdapException e = LdapMessages.unsupportedException(msg, "X");
            assertEquals("操作Xがマッピングされていません。", e.getMessage());
            assertEquals(393218, e.getCode());
        } finally {
            // Clearing the culture keeps later tests, which share ErrorInfo's static state, from
            // getting translated messages.
            ErrorInfo.setCulture(null);
        }
    }
}
