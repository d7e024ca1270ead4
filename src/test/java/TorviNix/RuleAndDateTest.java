/*
 * Checks how RuleGroup orders and searches its children, and the date range that NextWeekRange
 * computes. group builds a RuleGroup with a fixed hashCode, so the identity order between groups
 * is predictable.
 */
package TorviNix;

import static org.junit.jupiter.api.Assertions.*;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import org.junit.jupiter.api.Test;

class RuleAndDateTest {
    private static RuleGroup group(int hash, Item... items) {
        RuleGroup g = new RuleGroup(false, "g", null, null, null) {
            @Override
            public int hashCode() {
                return hash;
            }
        };
        for (Item i : items) g.addItem(i);
        return g;
    }

    @Test
    void compareOfTwoGroups() {
        ResolverOptions byContent = new ResolverOptions(true);
        RuleGroup x = group(1), y = group(2);
        RuleGroup longer = group(3, x, y), shorter = group(4, x);
        // With the options built from true, groups compare child by child. A group with an extra
        // child ranks higher, and a group with the same children ranks equal.
        assertTrue(longer.compare(shorter, byContent) > 0);
        assertTrue(shorter.compare(longer, byContent) < 0);
        assertEquals(0, group(5, x, y).compare(longer, byContent));
        Item leaf = new Item() {
            public int compare(Item other, ResolverOptions options) {
                return 1;
            }
            public boolean isComplete() {
                return true;
            }
            public int getKind() {
                return 1;
            }
        };
        // A group ranks below this leaf item, whose getKind returns 1.
        assertTrue(longer.compare(leaf, byContent) < 0);
        // hash codes far apart must not overflow the identity order
        assertTrue(group(Integer.MIN_VALUE + 1).compare(group(Integer.MAX_VALUE), new ResolverOptions()) < 0);
        // a large group searched often still sees a replaced child
        ResolverOptions byHash = new ResolverOptions();
        RuleGroup big = group(100), other = group(50);
        for (int i = 0; i < 12; i++) big.addItem(group(10 + i));
        // Each child is looked up once before any change, so whatever contains builds while
        // searching must pick up the replacement made below.
        for (int i = 0; i < 12; i++) assertTrue(big.contains(big.get(i), byHash));
        RuleGroup first = (RuleGroup) big.get(0);
        big.replaceChild(first, other);
        assertTrue(big.contains(other, byHash));
        assertFalse(big.contains(first, byHash));
    }

    @Test
    void nextWeekStartsOnTheComingSunday() {
        NextWeekRange range = new NextWeekRange(new Context(new DateFormatter("yyyy-MM-dd HH:mm:ss")));
        // The range is rendered to text through the context's formatter and parsed back for the
        // checks.
        LocalDateTime start = DateTimeValue.parse(range.getStartDate().getData().asString(null)).toLocalDateTime();
        LocalDateTime end = DateTimeValue.parse(range.getEndDate().getData().asString(null)).toLocalDateTime();
        // Days ahead are measured from the current UTC date.
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        assertEquals(DayOfWeek.SUNDAY, start.getDayOfWeek());
        assertEquals(start.toLocalDate().atStartOfDay(), start);
        long ahead = ChronoUnit.DAYS.between(today, start.toLocalDate());
        // From a Sunday, the next Sunday is 7 days ahead; from a Saturday it is 1. That is why the
        // range is 1 to 7 and never 0.
        assertTrue(ahead >= 1 && ahead <= 7, "days ahead " + ahead);
        assertEquals(start.plusDays(7), end);
    }
}
