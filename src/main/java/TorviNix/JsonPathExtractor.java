/*
 * Turns a JSONPath-like expression into a slash-separated path, stored once per expression in a
 * shared table. It then parses the JSON through its own listener callbacks: startToken, setValue
 * and endToken build a JsonNode tree in root, moving current down and up. extractFrom walks that
 * tree one path step per level, matching lowercased names and bracket selectors, and joins several
 * hits with commas. A null JSON string, a document that yields no root, a path with no match or an
 * invalid index each give null.
 */
package TorviNix;

import java.util.Hashtable;

/**
 * Extracts values from the specified JSON using JSON Path.
 */
public class JsonPathExtractor extends BaseFunction implements StringFunction, JsonParserListener {

    JsonParser parser;
    JsonNode root;
    /**
     * Shared by all instances; maps each path, as given, to its slash form, so each expression is
     * converted once.
     */
    private static Hashtable<String, String> cache = new Hashtable<String, String>();
    String value = null;
    int valueType = JsonNode.UNQUOTED;
    JsonNode current = null;

    /**
     * Extract values from a JSON string given a JSON Path
     *
     * @param params
     *            params[0] = JSON String. params[1] JSON Path.
     *
     * @throws TorviNix.LdapException
     */
    @Override
    public String extract(String params[]) throws LdapException {

        // Fewer than two parameters is an error; a null JSON string returns null.
        if (params.length < 2) {
            throw ExceptionFactory.create("JSON_EXTRACT", "You must set at least two parameters.");
        }

        // A null JSON string yields null
        if (params[0] == null) {
            return null;
        }

        final String str = params[0];
        final String jsonPath = params[1];

        if (str == null) {
            return str;
        }

        if (!cache.containsKey(jsonPath)) {
            synchronized ("") {
                // Checked again under the lock so that two threads do not both convert the same
                // path.
                if (!cache.containsKey(jsonPath)) {
                    String tmpStr = jsonPath;
                    // Drops a leading $, the x of x. or the /json prefix, then one leading slash;
                    // x.a becomes .a.
                    if (tmpStr.startsWith("$")) {
                        tmpStr = jsonPath.substring(1);
                    } else if (tmpStr.startsWith("x.")) {
                        tmpStr = jsonPath.substring(1);
                    } else if (tmpStr.startsWith("/json")) {
                        tmpStr = jsonPath.substring(5);
                    }
                    if (tmpStr.startsWith("/")) {
                        tmpStr = tmpStr.substring(1);
                    }
                    StringBuilder builder = new StringBuilder();
                    builder.append("/");

                    boolean select = false;
                    StringBuilder subBuilder = new StringBuilder();
                    char previous = '/';
                    // Example: $.store.book[0].title becomes /store/book[0]/title. Dots become
                    // single slashes, and the bracket content 0 is kept as an index on book.
                    for (int i = 0; i < tmpStr.length(); i++) {
                        if (tmpStr.charAt(i) == '.') {
                            if (select) {
                                subBuilder.append(".");
                            } else if (builder.charAt(builder.length() - 1) != '/') {
                                builder.append("/");
                            }
                        } else if (tmpStr.charAt(i) == '[') {
                            select = true;
                        } else if (select && tmpStr.charAt(i) == '\'') {
                            // do nothing.
                        } else if (tmpStr.charAt(i) == ']') {
                            select = false;
                            final String content = subBuilder.toString();
                            // A name step after a name needs its own separator: a['b'] is /a/b.
                            final String step = builder.charAt(builder.length() - 1) != '/' ? "/" + content : content;
                            if (previous == '\'') {
                                builder.append(step);
                            } else {
                                // Numeric, last(), @ and * contents stay as bracketed selectors on
                                // the current step; other unquoted contents become a name step, so
                                // a[b] also gives /a/b.
                                if (StringUtil.isNumeric(content) || content.startsWith("last()") || content.startsWith("@") || content.equals("*")) {
                                    builder.append("[").append(subBuilder).append("]");
                                } else {
                                    builder.append(step);
                                }
                            }
                            subBuilder.setLength(0);
                        } else if (select) {
                            subBuilder.append(tmpStr.charAt(i));
                        } else {
                            builder.append(tmpStr.charAt(i));
                        }
                        previous = tmpStr.charAt(i);
                    }
                    if (builder.toString().equals("/")) {
                        builder.setLength(0);
                        builder.append("/*");
                    }

                    cache.put(jsonPath, builder.toString());
                }
            }
        }

        // The tree is rebuilt on each call by the callbacks below; root stays null if the parser
        // fires no start token.
        root = null;
        current = null;
        parser = new JsonParser(this);
        parser.setStrictMode(false);
        parser.setOption("CacheContent=False");
        parser.setOption("FireEventsOnBrackets=True");
        parser.parse(str);

        if (root == null) {
            return null;
        }

        // Both the path and the tree's key names are lowercased, so matching ignores case.
        final String xpath = cache.get(jsonPath).toLowerCase();
        final String[] strArr = StringUtil.split(xpath, true, "/");
        String buffer = null;
        // An invalid index yields null rather than an error.
        try {
            buffer = extractFrom(root, strArr, 0);
        } catch (LdapException ex) {
            return null;
        }
        if (buffer == null) {
            return null;
        } else {
            return buffer;
        }
    }

    private String extractFrom(JsonNode node, final String splitPath[], int level) throws LdapException {

        if (splitPath == null || splitPath.length == 0 || level > splitPath.length) {
            return null;
        }

        String out = null;
        String name = splitPath[level];
        String index = "";
        if (name.indexOf('[') >= 0) {
            try {
                // Example: book[last() - 1] gives the name book and the index last()-1 once spaces
                // are removed; after last(), only a minus may follow.
                index = name.substring(name.indexOf('[')+1, name.indexOf(']')).toLowerCase().trim();
                if (index.startsWith("last()")) {
                    index = StringUtil.replace(index, " ", "");
                    if (index.length() > 6 && index.charAt(6) != '-') {
                        throw new LdapException("JSON_EXTRACT", "Invalid index value specified.");
                    }
                }
                name = name.substring(0, name.indexOf('['));
            } catch (Exception ex) {
                throw new LdapException("JSON_EXTRACT", "Invalid index value specified.");
            }
        }

        // At the first step, a * against an array, or a bare index such as [0], selects directly
        // on the given node instead of searching its children.
        if (level == 0 && (name.equals("*") && node.getType() == JsonNode.ARRAY || name.length() == 0 && index.length() > 0)) {
            final JsonNode child = selectChild(node, index);
            if (splitPath.length == 1) {
                return nodeText(child);
            }
            String buffer = extractFrom(child, splitPath, level + 1);
            if (buffer != null) {
                if (out != null) {
                    out += buffer;
                } else {
                    out = buffer;
                }
            }
        } else {
            boolean found = false;
            // For an array, each object element is searched at the same level and the hits are
            // comma-joined; a named member ends the scan once found.
            for (int i = 0; !found && i < node.getChildren().size(); i++) {
                if (node.getType() == JsonNode.ARRAY && node.getChildren().get(i).getType() == JsonNode.OBJECT) {
                    String buffer = extractFrom(node.getChildren().get(i), splitPath, level);
                    if (buffer != null) {
                        if (out != null && out.length() > 0) {
                            out += ",";
                        }
                        if (out != null) {
                            out += buffer;
                        } else {
                            out = buffer;
                        }
                    }
                } else if (name.equals((node.getChildren().get(i)).getName()) || name.equals("*")) {
                    // A name stops at its member; a wildcard takes every member, joined with commas.
                    found = !name.equals("*");
                    final JsonNode child = selectChild(node.getChildren().get(i), index);
                    // The last step renders the selected node as text; earlier steps descend one
                    // level.
                    String buffer = level == splitPath.length - 1 ? nodeText(child) : extractFrom(child, splitPath, level + 1);
                    if (buffer != null) {
                        if (out != null && out.length() > 0) {
                            out += ",";
                        }
                        if (out != null) {
                            out += buffer;
                        } else {
                            out = buffer;
                        }
                    }
                }
            }
        }
        return out;
    }

    private JsonNode selectChild(final JsonNode parent, final String index) throws LdapException {
        // An empty or * index keeps the parent; otherwise positions count from 0, and last()-n
        // counts back from the final child. With 5 children, last()-1 gives 4 - 1 = 3. A position
        // out of range throws.
        if (StringUtil.isNullOrEmpty(index) || index.equals("*")) {
            return parent;
        }
        int position = -1;
        if (index.startsWith("last()")) {
            position = parent.getChildren().size() - 1;
            if (index.length() > 6) {
                try {
                    position = position - StringUtil.toInt(index.substring(7));
                } catch (Exception ex) {
                    throw new LdapException("JSON_EXTRACT", "Invalid index value specified.");
                }
            }
        } else {
            try {
                position = StringUtil.toInt(index);
            } catch (Exception ex) {
                throw new LdapException("JSON_EXTRACT", "Invalid index value specified.");
            }
        }
        if (position < 0 || position >= parent.getChildren().size()) {
            throw new LdapException("JSON_EXTRACT", "Invalid index value specified.");
        }
        return parent.getChild(position);
    }

    private String nodeText(final JsonNode node) throws LdapException {
        String out = null;
        // A value gives its raw text and an object its written form; an array of values gives a
        // comma list such as 1,2,3, other arrays their written form, and an empty array an empty
        // string. Any other node type gives null.
        if (node.getType() == JsonNode.VALUE) {
            if (out == null) {
                out = "";
            }
            out += node.getValue();
        } else if (node.getType() == JsonNode.OBJECT) {
            if (out == null) {
                out = "";
            }
            final StringBuilder builder = new StringBuilder();
            node.write("", builder, false);
            out += builder.toString();
        } else if (node.getType() == JsonNode.ARRAY) {
            if (out == null) {
                out = "";
            }
            if (node.getChildren().size() > 0) {
                if (node.getChild(0).getType() == JsonNode.VALUE) {
                    for (final JsonNode childNode : node.getChildren()) {
                        if (out.length() > 0) {
                            out += ",";
                        }
                        out += childNode.getValue();
                    }
                } else {
                    final StringBuilder builder = new StringBuilder();
                    node.write("", builder, false);
                    out += builder.toString();
                }
            }
        } else {
            return null;
        }

        return out;
    }

    @Override
    public void setValue(final String value) {
        // A value wrapped in double quotes is stored without them and marked QUOTED; both forms
        // are unescaped.
        if (value.charAt(0) == '"' && value.charAt(value.length() - 1) == '"') {
            this.valueType = JsonNode.QUOTED;
            this.value = StringUtil.unescape(value.substring(1, value.length() - 1));
        } else {
            this.valueType = JsonNode.UNQUOTED;
            this.value = StringUtil.unescape(value);
        }
    }

    @Override
    public void endToken(final String bracket) {
        try {
            // An empty bracket means a bare value, added as a nameless child of the current node,
            // as in an array element.
            if (StringUtil.isNullOrEmpty(bracket)) {
                this.current.addChild(new JsonNode(JsonNode.VALUE, "", this.value, valueType));
            } else {
                if (bracket.equals("}")) {
                    // Closing an object moves up only when that object sits in an array, which
                    // undoes the step into the anonymous element made by startToken.
                    if (this.current.getParent() != null && this.current.getParent().getType() == JsonNode.ARRAY) {
                        this.current = this.current.getParent();
                    }
                } else if (bracket.equals("}") || bracket.equals("]")) {
                    // do nothing
                } else {
                    // Any other end token closes a key: the pending value is stored on the key
                    // node and current returns to its parent.
                    this.current.setValueType(valueType);
                    this.current.setValue(this.value);
                    this.current = this.current.getParent();
                }
            }
        } catch (LdapException ex) {
            // ignored
        }
    }

    @Override
    public void startToken(final String node) {
        // Tree-building errors are ignored, leaving the tree as far as it got.
        try {

            // The first token of any document creates the root object named json.
            if (this.current == null) {
                this.root = new JsonNode(JsonNode.OBJECT, "json", "");
                this.current = this.root;
            } else if (node.equals("[")) {
                this.current.setType(JsonNode.ARRAY);
            } else if (node.equals("{")) {
                if (this.current.getType() == JsonNode.ARRAY) {
                    final JsonNode tmpNode = new JsonNode(JsonNode.OBJECT);
                    tmpNode.setParent(this.current);
                    this.current.addChild(tmpNode);
                    this.current = tmpNode;
                } else {
                    this.current.setType(JsonNode.OBJECT);
                }
            } else {
                // Any other token is a key: a child named by the lowercased key becomes current
                // until endToken closes it.
                final JsonNode tmpNode = new JsonNode(JsonNode.VALUE, node.toLowerCase());
                tmpNode.setParent(this.current);
                this.current.addChild(tmpNode);
                this.current = tmpNode;
            }
        } catch (LdapException ex) {
            // ignored
        }
    }

    @Override
    public void onError(int id, String msg) {
    }

    @Override
    public void onText(String text) {
        // nothing
    }

    @Override
    public void onKey(String key) {
        // nothing
    }

    @Override
    public void onStartDocument() {
        // nothing
    }

    @Override
    public void onEndDocument() {
        // nothing
    }
}
