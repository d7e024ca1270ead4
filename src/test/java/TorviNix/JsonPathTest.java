/*
 * Checks reading and writing by JSON path. JsonPathExtractor takes a two-element array of document
 * and path and returns the selected value as text, or null when nothing matches. JsonPathBuilder
 * collects path and value pairs through addPath and renders the document on toString,
 * pretty-printed with two-space indents unless setPretty(false) is called. Builder tests call
 * addPath in sequence on one instance, so each assertion sees everything added before it.
 */
package TorviNix;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class JsonPathTest {
    /**
     * The second title holds escaped quotes, so extraction must unescape them to B "b".
     */
    static final String DOC = "{\"store\":{\"book\":[{\"title\":\"A\",\"price\":8.95},{\"title\":\"B \\\"b\\\"\",\"price\":12}],"
        + "\"tags\":[\"x\",\"y\",\"z\"]}}";

    static String extract(String json, String path) throws LdapException {
        return new JsonPathExtractor().extract(new String[] {json, path});
    }

    @Test
    void extractsNestedValuesElementsAndLast() throws Exception {
        assertEquals("B \"b\"", extract(DOC, "$.store.book[1].title"));
        assertEquals("y", extract(DOC, "$.store.tags[1]"));
        assertEquals("z", extract(DOC, "$.store.tags[last()]"));
        // last() is the final index, 2 for three tags, so last()-2 is index 0, "x". last()-3 below
        // comes to -1 and gives null.
        assertEquals("x", extract(DOC, "$.store.tags[last()-2]"));
        // A property asked of an array is taken from each element, and the results are joined with
        // commas.
        assertEquals("A,B \"b\"", extract(DOC, "$.store.book.title"));
        assertEquals("x,y,z", extract(DOC, "/json/store/tags"));
        // An object comes back as compact JSON text.
        assertEquals("{\"title\":\"A\",\"price\":8.95}", extract(DOC, "$.store.book[0]"));
    }

    @Test
    void badIndexesAndNullJsonGiveNull() throws Exception {
        assertNull(extract(DOC, "$.store.tags[last()-3]"));
        assertNull(extract(DOC, "$.store.tags[3]"));
        assertNull(extract(null, "$.a"));
        assertThrows(LdapException.class, () -> new JsonPathExtractor().extract(new String[] {DOC}));
    }

    @Test
    void builderWritesNestedObjectsAndArraysPretty() throws Exception {
        JsonPathBuilder b = new JsonPathBuilder();
        b.addPath("/json/a/b", "1");
        b.addPath("/json/a/c", "x");
        // VALUE_DECIMAL drops the grouping comma, giving 1234.5, and setting index 1 fills index 0
        // with null.
        b.addPath("/json/list[1]", "1,234.5", JsonNode.VALUE_DECIMAL);
        assertEquals("{\n  \"a\": {\n    \"b\": 1,\n    \"c\": \"x\"\n  },\n  \"list\": [\n    null,\n    1234.5\n  ]\n}", b.toString());
        // a refused path leaves the next call starting from the roots
        JsonPathBuilder r = new JsonPathBuilder();
        r.setPretty(false);
        r.addPath("/json/a", "2");
        // "x" is not a numeric index, so this path is refused with an LdapException.
        assertEquals(327684, assertThrows(LdapException.class, () -> r.addPath("/json/q[x]", "3")).getCode());
        r.addPath("/json/z", "1");
        assertEquals("{\"a\":2,\"z\":1}", r.toString());
        // the caller's value type holds at a root and on a leaf given again
        r.addPath("/json/a", "2", JsonNode.VALUE_STRING);
        assertEquals("{\"a\":\"2\",\"z\":1}", r.toString());
        JsonPathBuilder v = new JsonPathBuilder();
        v.addPath("/n", "3", JsonNode.VALUE_STRING);
        // A path without the /json prefix names a root of its own, and with only one root the
        // output is just that value.
        assertEquals("\"3\"", v.toString());
        // an index on a root that holds a value keeps that value at index 0
        v.addPath("/n[1]", "4");
        assertEquals("[\n  \"3\",\n  4\n]", v.toString());
    }

    @Test
    void builderRowModeMakesOneObjectPerRow() throws Exception {
        JsonPathBuilder b = new JsonPathBuilder();
        b.setRowMode(true);
        b.setPretty(false);
        b.addPath("/json/Row[0]/name", "n1");
        b.addPath("/json/Row[0]/n", "3", JsonNode.VALUE_STRING);
        b.addPath("/json/Row[1]/name", "n2");
        // The leading zero keeps "007" a string, while a plain "1" elsewhere becomes a number.
        b.addPath("/json/Row[1]/zip", "007"); // not a JSON number
        assertEquals("[{\"name\":\"n1\",\"n\":\"3\"},{\"name\":\"n2\",\"zip\":\"007\"}]", b.toString());
        // a JSON value replacing one row leaves the other rows
        b.parseJsonValues = true;
        b.replaceExisting = true;
        // With parseJsonValues and replaceExisting set, the text is parsed and replaces row 1 as a
        // whole, which drops its zip.
        b.addPath("/json/Row[1]", "{\"name\":\"n3\"}");
        assertEquals("[{\"name\":\"n1\",\"n\":\"3\"},{\"name\":\"n3\"}]", b.toString());
    }

    @Test
    void builderParsesJsonValues() throws Exception {
        JsonPathBuilder b = new JsonPathBuilder();
        b.setPretty(false);
        b.parseJsonValues = true;
        b.addPath("/json/d", "{\"k\":[1,{\"z\":null}],\"s/t\":\"t\"}");
        // A key that holds a slash stays one key when the parsed value is written back.
        assertEquals("{\"d\":{\"k\":[1,{\"z\":null}],\"s/t\":\"t\"}}", b.toString());
    }
}
