/*
 * Covers three small pieces. Value handlers chosen by type code turn a value into text.
 * ShortCodeIndex looks up schema file paths by version and message name. ResultHolder keeps the
 * worst search status it has been given.
 */
package TorviNix;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import org.junit.jupiter.api.Test;

class RemainingFilesTest {
    private static String handle(int type, Object value) {
        HandlerContext ctx = new HandlerContext(type, value);
        // The handler writes its output into the context's text field, which handle returns.
        HandlerFactory.forCode(type).handle(ctx);
        return ctx.text;
    }

    @Test
    void handlersByType() {
        Timestamp t = Timestamp.valueOf(LocalDateTime.of(2024, 3, 5, 14, 7, 9));
        // The codes are the java.sql.Types values: 91 DATE, 92 TIME, 93 TIMESTAMP and 12 VARCHAR.
        // The TIMESTAMP handler also accepts ISO text containing a T, and VARCHAR gives
        // Timestamp's own toString with .0.
        assertEquals("2024-03-05", handle(91, t));
        assertEquals("14:07:09", handle(92, t));
        assertEquals("2024-03-05 14:07:09", handle(93, "2024-03-05T14:07:09"));
        assertEquals("2024-03-05 14:07:09.0", handle(12, t));
        assertNull(handle(93, null));
    }

    @Test
    void shortCodeIndexFindsAddedName() {
        ShortCodeIndex index = new ShortCodeIndex();
        // Names are accepted with either path separator.
        index.addName("schemas\\00401_850.json");
        index.addName("schemas/UN_D96A_CONTRL.json");
        IndexEntry e = index.findEntry(new ShortCodeName("0401", null, 2), "850");
        assertEquals("schemas\\00401_850.json", e.path);
        // A ShortCodeName and a DnName for the same version resolve to one and the same entry.
        assertSame(e, index.findEntry(new DnName("004010", null, 2), "850"));
        assertEquals("schemas/UN_D96A_CONTRL.json", index.findEntry(new DnName("X", null, 1), "CONTRL").path);
        assertEquals("schemas/UN_D96A_CONTRL.json", index.findEntry(new DnName("D96A", null, 4), "CONTRL").path);
        assertNull(index.findEntry(new DnName("00402", null, 2), "850"));
    }

    @Test
    void resultStatusOnlyGetsWorse() {
        ResultHolder r = new ResultHolder(SearchStatus.Complete);
        // Partial set after Complete sticks, and so does None after Partial, so the order from
        // best to worst is Complete, Partial, None.
        r.setStatus(SearchStatus.Partial);
        r.setStatus(SearchStatus.Complete);
        assertEquals(SearchStatus.Partial, r.getStatus());
        r.setStatus(SearchStatus.None);
        r.setStatus(SearchStatus.Partial);
        assertEquals(SearchStatus.None, r.getStatus());
    }
}
