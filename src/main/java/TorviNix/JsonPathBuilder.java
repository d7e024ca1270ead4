package TorviNix;

import java.util.Vector;

public class JsonPathBuilder {
	private Vector nodes;
	private JsonNode current;
	
	protected boolean rowMode = false;
	protected boolean pretty = true;
	
	protected boolean parseJsonValues = false;
	protected boolean replaceExisting = false;
	
	private StringBuilder buffer = new StringBuilder();
	private char quoteChar = '"';
	private String basePath = "";
	private char pathSeparator = '/';
	private boolean escapeSlash = true;
	
	protected StringBuilder scratch = new StringBuilder(1024);
	protected Vector<Integer> indexes = new Vector<>();
	
	public JsonPathBuilder() {
		nodes = new Vector();
	}

	public void setPretty(boolean pretty) {
		this.pretty = pretty;
	}

	public void setRowMode(boolean rowMode) {
		this.rowMode = rowMode;
	}
	
	/**
	 * Shorthand for addPath with VALUE_ANY, so the value's JSON type is left for the node to
	 * decide.
	 */
	public void addPath(String path, String value) throws LdapException {
		addPath(path, value, JsonNode.VALUE_ANY);
	}

	/**
	 * Walks the path one field at a time, reusing nodes whose name already matches and creating
	 * the rest. Leaves current null on return, so each call starts again from the roots.
	 */
	public void addPath(String path, String value, int type) throws LdapException {
		try {
			String trimmedValue = null;
			if (!StringUtil.isEmpty(value)) {
				// Integers drop every comma, so "1,234" becomes "1234".
				if (type == JsonNode.VALUE_INTEGER && value.contains(",")) {
					value = value.replace(",","");
					
				} else if (type == JsonNode.VALUE_DECIMAL && value.contains(",")) {
					// A comma before the dot is a thousands separator: "1,234.5" becomes "1234.5".
					if (value.indexOf(",") < value.indexOf(".")) {
						// Remove commas from thousand separator.
						value = value.replace(",","");
						
					} else {
						// Otherwise the comma is the decimal mark: "1.234,5" becomes "1234,5",
						// then "1234.5". A value with a comma and no dot gives indexOf(".") of -1,
						// so it also comes here: "3,5" becomes "3.5".
						value = value.replace(".","").replace(",",".");
					}
				}
				trimmedValue = value.trim();
			}
			// Only a leading brace or bracket counts as JSON. Null or empty values are never
			// treated as JSON.
			boolean strIsJsonValue = (!StringUtil.isEmpty(trimmedValue) && ((trimmedValue.charAt(0) == '{' || trimmedValue.charAt(0) == '['))) ? true : false;
			
			if (parseJsonValues && type == JsonNode.VALUE_ANY && strIsJsonValue) {
				if (replaceExisting) {
					// Clears the old subtree first so the parsed content replaces it rather than
					// merging into it.
					removePath(path);
				}
				// An empty array or object is added as a plain value below.
				if (!trimmedValue.equals("[]") && !trimmedValue.equals("{}")) {
					JsonParser json = new JsonParser();
					json.config("StringProcessingOptions=1");
					json.setInput(value);
					json.parse();
					// Parsed content is added leaf by leaf through recursive addPath calls, so the
					// raw string itself is never stored.
					addJsonNode(json, "$", path);
					return;
				}
			}
			
			String tmpPath = PathUtil.normalize(path);
			if (rowMode) {
				// In row mode "a/Row[2]" becomes "a[2]", and a bare "/Row" becomes index 0.
				tmpPath = StringUtil.replace(tmpPath, pathSeparator + "Row[", "[");
				tmpPath = StringUtil.replace(tmpPath, pathSeparator + "Row", "[0]");
			}
			
			String[] fields = StringUtil.splitPath(tmpPath,false,pathSeparator,true);
			for (int fieldsIndex = 0; fieldsIndex < fields.length; fieldsIndex++) {
				String field = fields[fieldsIndex];
				if (field.equals("")) {
					continue;
				}
				// Escapes a separator left inside a field so it is kept as part of the name.
				if (field.indexOf(pathSeparator) >= 0 && escapeSlash && pathSeparator == '/') {
					field = StringUtil.replace(field, String.valueOf(pathSeparator), "\\"+pathSeparator);
				}
				boolean lastField = (fieldsIndex == fields.length - 1);
				String fieldName = stripPredicate (field);
				int ix[] = new int[] { -1 };
				// A bracket at position 0 is not read as a predicate, so "[1]" alone gives no
				// index.
				if (field.indexOf('[') > 0) {
					ix = parsePredicate(field);
				}

				// Container type comes from the path shape: indexed fields are arrays, inner
				// fields are objects and only the last field holds a value.
				int nodeType = JsonNode.TYPE_OBJECT;
				if (ix[0] >= 0) {
					nodeType = JsonNode.TYPE_ARRAY;
				}
				else if (lastField) {
					nodeType = JsonNode.TYPE_VALUE;
				}

				String nodeValue = "";
				if (lastField) {
					if (strIsJsonValue) {
						nodeValue = trimmedValue;
					} else {
						nodeValue = value;
					}
				}

				if (current == null) {
					// starting a new xpath
					// see if a node of the current fieldName exists
					for (Object n : nodes) {
						if (((JsonNode) n).getName().equals(fieldName)) {
							current = (JsonNode) n;
							break;
						}
					}

					// The node of the given fieldName is already added.
					// no need to add again
					if (current != null) {
						// check the match with the new predicate
						if (ix[0] >= 0) {
							addIndexedNode (ix, lastField, nodeType, nodeValue,type);
						}
						else {
							if (lastField) {
								// check if value already exist or is none type
								if (current.getChildren().size() == 0) {
									current.setType(nodeType);
									current.setValue(nodeValue);
									current.setValueType(type);
								}
							}
							else {
								// still need to traverse node
								// may have to fix previous type if
								// we are in the XPath's middle
								current.setType(JsonNode.TYPE_OBJECT);
							}
						}
					} else {
						// add a new node and traverse
						current = new JsonNode(nodeType, fieldName, "");
						nodes.add(current);
						if (ix[0] >= 0) {
							current.setType(JsonNode.TYPE_ARRAY);
							addIndexedNode (ix, lastField, nodeType, nodeValue,type);
						}
						else if (lastField) {
							current.setType(nodeType);
							current.setValue(nodeValue);
							current.setValueType(type);
						}
						else {
							current.setType(JsonNode.TYPE_OBJECT);
						}
					}
				} else {
					// collection field or one more fields added already
					// see if the current field already been added
					boolean found = false;
					int fixIx = -1;
					for (int i = 0; !found && i < current.getChildren().size(); i++) {
						JsonNode next = current.getChild(i);
						if (next.getName().equals(fieldName)) {
							found = true;
							fixIx = i;
						}
					}

					if (!found) {
						// traverse down the leaf of the current node
						if (nodeType == JsonNode.TYPE_ARRAY) {
							// add temp collection node since we have to merge
							// the collection with the next added item
							JsonNode child = new JsonNode(JsonNode.TYPE_ARRAY, fieldName, "");
							current.addChild(child);
							current = child;
							// merge the node
							addIndexedNode (ix,lastField,nodeType, nodeValue,type);
						}
						else {
							// The caller's value type is applied only at the leaf; inner nodes
							// stay VALUE_ANY.
							JsonNode child = new JsonNode(nodeType, fieldName, lastField ? nodeValue : "",lastField ? type : JsonNode.VALUE_ANY);
							current.addChild(child);
							current = child;
						}
					}
					else {
						// field found
						if (ix[0] >= 0) {
							// get parent information
							current = current.getChild(fixIx);
							addIndexedNode (ix,lastField,nodeType,nodeValue,type);
						}
						else {
							// replace the node
							current = current.getChild(fixIx);
							if (lastField) {
								if (current.getChildren().size() == 0) {
									current.setType(nodeType);
									current.setValue(nodeValue);
									current.setValueType(type);
								}
								else if (replaceExisting) {
									current.clear();
									current.setType(nodeType);
									current.setValue(nodeValue);
									current.setValueType(type);
								}
							}
							else if (current.getType() == JsonNode.TYPE_VALUE) {
								// change to aggregate container type if it was type value
								current.setType(JsonNode.TYPE_OBJECT);
							}
						}
					}
				}
			}
			// current node has reached its end, next xpath starts from beginning
			current = null;
		}
		catch (LdapException lex) {
			current = null;
			throw ErrorWrapper.wrap(
					lex,
					new ErrorInfo(
							ErrorCategory.DATA_SOURCE,
							327684,
							"Error adding XPath: " + lex.getDetailMessage()
					));
		}
	}

	/**
	 * Sets basePath to null, not to "".
	 */
	public void clear() throws LdapException {
		for (int i = 0; i < nodes.size(); i++) {
			((JsonNode) nodes.get(i)).clear();
		}
		nodes.clear();
		current = null;
		basePath = null;
		buffer.setLength(0);
	}
	
	/**
	 * Follows the path the same way addPath does but creates nothing. Stops quietly at the first
	 * missing field or out-of-range index and clears the last node it reaches.
	 */
	private void removePath(String path) throws LdapException {
		String tmpPath = PathUtil.normalize(path);
		if (rowMode) {
			tmpPath = StringUtil.replace(tmpPath, pathSeparator + "Row[", "[");
			tmpPath = StringUtil.replace(tmpPath, pathSeparator + "Row", "[0]");
		}
		String[] fields = StringUtil.splitPath(tmpPath,false,pathSeparator,true);
		JsonNode currentNode = null;
		for (int fieldsIndex = 0; fieldsIndex < fields.length; fieldsIndex++) {
			String field = fields[fieldsIndex];
			if (field.equals("")) {
				continue;
			}
			if (field.indexOf(pathSeparator) >= 0 && escapeSlash && pathSeparator == '/') {
				field = StringUtil.replace(field, String.valueOf(pathSeparator), "\\"+pathSeparator);
			}
			boolean lastField = (fieldsIndex == fields.length - 1);
			String fieldName = stripPredicate (field);
			int ix[] = new int[] { -1 };
			if (field.indexOf('[') > 0) {
				ix = parsePredicate(field);
			}

			if (currentNode == null) {
				// starting a new xpath
				// see if a node of the current fieldName exists
				for (Object n : nodes) {
					if (((JsonNode) n).getName().equals(fieldName)) {
						currentNode = (JsonNode) n;
						break;
					}
				}
				
				if (currentNode == null) {
					// Can't find path.
					return;
				}
				
			} else {
				// collection field or one more fields added already
				// see if the current field already been added
				boolean found = false;
				int fixIx = -1;
				for (int i = 0; !found && i < currentNode.getChildren().size(); i++) {
					JsonNode next = currentNode.getChild(i);
					if (next.getName().equals(fieldName)) {
						found = true;
						fixIx = i;
					}
				}
				if (found) {
					// field found
					currentNode = currentNode.getChild(fixIx);
					
				} else {
					// Can't find path.
					return;
				}
			}
			// The indexes pick the element at a root field as well as at an inner one.
			if (ix[0] >= 0) {
				for (int i = 0; i < ix.length; i++) {
					if (ix[i] >= currentNode.getChildren().size()) {
						// Can't find path.
						return;
					}
					currentNode = currentNode.getChild(ix[i]);
				}
			}
			
			if (lastField) {
				currentNode.clear();
				return;
			}
		}
	}
	
	/**
	 * Maps each parser node to a builder path: array elements add "[i]" and object members add the
	 * separator plus the escaped key. Containers recurse and scalars become addPath calls.
	 */
	private void addJsonNode (JsonParser json, String currentPath, String basePath) throws LdapException {
		json.setXPath(currentPath);
		int nodeCount = json.getChildCount();
		if (nodeCount == 0) {
			// node type 1 is an array, 0 an object
			if (json.getNodeType() == 1) {
				// Empty containers are stored as the literal text "[]" or "{}" so they still show
				// in the output.
				addPath(basePath, "[]");
			
			} else if (json.getNodeType() == 0) {
				addPath(basePath, "{}");
			}
			return;
		}
		
		for (int i = 0; i < nodeCount; i++) {
			if (json.getNodeType() == 1) {
				String currentArrayPath = currentPath + ".[" + i + "]";
				json.setXPath(currentArrayPath);
				if (json.getNodeType() == 1 || json.getNodeType() == 0) {
					addJsonNode(json, currentArrayPath, basePath + "[" + i + "]");
				}
				else {
					addPath(basePath + "[" + i + "]", json.getNodeValue(), toValueType(json.getNodeType()));
				}
				
			} else if (json.getNodeType() == 0) {
				json.setXPath(currentPath + ".[" + i + "]");
				String currentDictPath = currentPath + "." + json.getNodeName();
				String elementKey = json.getNodeName();
				elementKey = PathEscaper.escape(elementKey, pathSeparator, true);
				if (json.getNodeType() == 1 || json.getNodeType() == 0) {
					addJsonNode(json, currentDictPath, basePath + pathSeparator + elementKey);
				}
				else {
					addPath(basePath + pathSeparator + elementKey, json.getNodeValue(), toValueType(json.getNodeType()));
				}
			}
			// Moves the parser back to the parent, because each child visit moved it.
			json.setXPath(currentPath);
		}
	}
	
	/**
	 * Parser codes 2 to 5 map to the builder's value types; any other code falls back to
	 * VALUE_ANY.
	 */
	private int toValueType(int type) {
		switch(type) {
		
		//string
		case 2:
			return JsonNode.VALUE_STRING;
		//integer
		case 3:
			return JsonNode.VALUE_INTEGER;
		//real
		case 4:
			return JsonNode.VALUE_REAL;
		//null
		case 5:
			return JsonNode.VALUE_NULL;
			
		default:
		//assume all other object types are of type any
			return JsonNode.VALUE_ANY;
		}
	}
	
	/**
	 * Appends null-valued filler nodes until the array holds index entries; index 3 on an empty
	 * array adds 3 nodes.
	 */
	private void padArray(JsonNode currentnode, int index, int typeOfPad) throws LdapException {
		for( int i = currentnode.getChildren().size(); i< index ; i++ ) {
			JsonNode pad = new JsonNode(typeOfPad, "", null, JsonNode.VALUE_NULL);
			currentnode.addChild(pad);
		}
	}
	
	/**
	 * Walks or builds nested arrays for each index in ix, and leaves current on the node at the
	 * last index.
	 */
	private void addIndexedNode(int ix[], boolean forceValueReset, int nodeType, String nodeValue, int type) throws LdapException {
		// pad the array
		JsonNode child = null;
		// Turns a value or object node into an array. Its old content moves into a nameless header
		// node at position 0, which takes index 0.
		if (current.getType() != JsonNode.TYPE_ARRAY) {
			JsonNode header;
			if (current.getType() ==  JsonNode.TYPE_VALUE) {
				// create header node with the same field name
				header = new JsonNode(JsonNode.TYPE_VALUE, "", current.getValue(), current.getValueType());
					// create the header node and transfer non-indexed value
			}
			else {
				header = new JsonNode(JsonNode.TYPE_OBJECT, "", "", JsonNode.VALUE_ANY, current.getChildren(), false);
					// create the header node and transfer non-indexed value
			}
			// reset the current node
			current.setType(JsonNode.TYPE_ARRAY);
			current.clear();
			current.addChild(header);
			child = null;
		}
		for (int i = 0; i < ix.length; i++) {
			if (forceValueReset) {
				padArray (current,ix[i],i == ix.length - 1 ? JsonNode.TYPE_VALUE : nodeType);
			}
			else {
				padArray (current,ix[i],i == ix.length - 1 ? JsonNode.TYPE_OBJECT : nodeType);
			}
			// An index equal to the size appends a new node; smaller indexes reuse the node
			// already there.
			if (ix[i] == current.getChildren().size()) {
				if (i == ix.length - 1) {
					if (forceValueReset) {
						// A null nodeValue creates nothing unless the type is VALUE_NULL; current
						// then stays on the array.
						if (nodeValue != null || type == JsonNode.VALUE_NULL) {
							child = new JsonNode (JsonNode.TYPE_VALUE,"",nodeValue,type);
						}
					}
					else {
						child = new JsonNode(JsonNode.TYPE_OBJECT, "", "");
					}
				}
				else {
					child = new JsonNode(nodeType,"","");
				}
				if (child != null) {
					current.addChild(child);
					current = child;
				}
			}
			else {
				current = current.getChild(ix[i]);
				if (i == ix.length - 1) {
					if (forceValueReset) {
						// fix value if already exist
						if (current.getChildren().size() == 0) {
							current.setType(JsonNode.TYPE_VALUE);
							current.setValue(nodeValue);
							current.setValueType(type);
						}
					}
					else {
						current.setType(JsonNode.TYPE_OBJECT);
					}
				}
				else {
					current.setType(JsonNode.TYPE_ARRAY);
				}
			}
		}
	}
	
	/**
	 * Reads each "[n]" in order, so "a[1][2]" gives {1,2}. Gives {-1} when there is no closing
	 * bracket and throws on any index that is not a number.
	 */
	private int[] parsePredicate(String field) throws LdapException {
		int ix[] = new int[] { -1 };
		if (field.indexOf(']') > 0) {
			String indiciesStr[] = null;
			indiciesStr = StringUtil.split(field,true,']');
			ix = new int[indiciesStr.length];
			// get the index
			for (int i = 0; i < indiciesStr.length; i++) {
				try {
					int start = indiciesStr[i].indexOf('[');
					ix[i] = StringUtil.parseInt(indiciesStr[i].substring(start + 1));
				}
				catch (Exception ex) {
					throw ErrorWrapper.create(
							new ErrorInfo(
									ErrorCategory.DATA_SOURCE,
									327684,
									"Illegal XPath, predicate only supports indicies. XPath=" + field
							));
				}
			}
		}
		return ix;
	}
	
	private String stripPredicate(String field) {
		String fieldName = field;
		int start = fieldName.indexOf('[');
		if (start >= 0) {
			fieldName = fieldName.substring(0, start);
		}
		return fieldName;
	}
		
	/*
	 * Writes all root nodes as JSON text;
	 * an empty array or object gives an empty string.
	 */
	@Override
	public String toString() {
		buffer.setLength(0);

		// When quoteChar differs from '"', the quote is set on every node in the tree, not just on
		// the roots.
		boolean clone = quoteChar != '"';
		if (clone) {
			for (int i=0;i<nodes.size();i++) {
				JsonNode root = (JsonNode) nodes.get(i);
				applyQuote(root);
				root.appendTo("", buffer, pretty);
			}
		} else {
			for (int i=0;i<nodes.size();i++) {
				JsonNode root = (JsonNode) nodes.get(i);
				root.setQuoteChar(quoteChar);
				root.appendTo("", buffer, pretty);
			}
		}
		String value = buffer.toString();
		// An empty array or object on its own is written as an empty string.
		if ("[]".equals(value) || "{}".equals(value)) {
			return "";
		}
		return value;
	}
	
	private void applyQuote(JsonNode node) {
		node.setQuoteChar(quoteChar);
		for (JsonNode child : node.getChildren()) {
			applyQuote (child);
		}
	}
}
