/*
 * Implements the two-argument JSON_SUM function, which returns a double. extractJsonValues gets a
 * parsed document, turns the path argument into the reader's own XPaths under /json, and collects
 * the matching values as strings, with null for missing or null nodes. evaluate then adds up the
 * non-null strings.
 */
package TorviNix;

import java.util.Iterator;
import java.util.Vector;

public class JsonSumFunction extends Function {
	
	public JsonSumFunction() {
		super("JSON_SUM", java.sql.Types.DOUBLE, 2, 2);
	}

	@Override
	public Object evaluate(Session session, Object[] operands) throws Exception {
		// When checkArguments rejects the operands, the result is null and no parsing happens.
		if (!checkArguments(operands, true)) {
			return null;
		}
		
		Vector rows = extractJsonValues(operands);
		// value stays null until a non-null row is seen, so empty or all-null input gives null
		// rather than 0.0. For example, rows "1.5", null and "2" give 3.5.
		Double value = null;
		Iterator it = rows.iterator();
		double sum = 0.0;
		while (it.hasNext()) {
			Object row = it.next();
			if (row != null) {
				String strval = (String)row;
				try {
					// Any exception from the conversion is reported as a "not a numeric" error
					// that names the offending string.
					sum += StringUtil.toDouble(strval, 0.0);
				} catch (Exception e) {
					throw ErrorFactory.create("Function", ErrorFactory.format("The value {0} is not a numeric.", new Object[] { strval }), new Object[0]);
				}
				value = sum;
			}
		}
		
		return value;
	}
	
	/**
	 * With no operands, or a null first operand, the result is an empty vector. A JsonParser
	 * operand is reused as it is; any other operand is loaded as JSON text.
	 */
	public static Vector extractJsonValues(Object[] operands) throws Exception {
		Vector values = new Vector();
		if (operands.length == 0 || operands[0] == null) {
			return values;
		}
		
		JsonParser  parser = null;
		try {		
			if (operands[0] instanceof JsonParser) {
				parser = (JsonParser)operands[0];
			} else {
				parser = new JsonParser(null);
				parser.setBuildDom(true);
				parser.config("CacheContent=False");
				parser.config("FireEventsOnBrackets=True");
				parser.config("StringProcessingOptions=1");
				parser.load(operands[0].toString());
			}
			
			String xpath = "";
			if (operands.length >= 2) {
				xpath = ResultFactory.asString(operands[1], "");
			}
			
			// Flag for JSONPath syntax (path not starting with '/').
			boolean jsonPath = !xpath.startsWith("/");
			if (xpath.startsWith("$")) {
				xpath = xpath.substring(1);
			}
			
			StringBuffer headPath = new StringBuffer ();
			StringBuffer tailPath = new StringBuffer ();
			String predicate = "";
			
			// headPath contains the base path part before the predicate, tailPath the part after it.
			headPath.append("/json/");

			// Only the first "[" and the first "]" are used. For example, "$.items[0].price" gives
			// the head "/json/items/", the tail "/price" and the predicate "0".
			int lbkPos = xpath.indexOf("[");
			int rbkPos = xpath.indexOf("]");
			boolean hasPredicate = (lbkPos != -1 && rbkPos != -1);
			
			if (hasPredicate) {
				//Get headPath.
				String jsonPathBase = xpath.substring(0, lbkPos).replace('.','/');
				if (jsonPathBase.startsWith("/")) {
					jsonPathBase = jsonPathBase.substring(1);
				}
				headPath.append(jsonPathBase);
				if (!jsonPathBase.endsWith("/") && jsonPathBase.length() > 0) {
					headPath.append("/");
				}

				//Get tailPath.
				String predPath = xpath.substring(rbkPos + 1).replace('.','/');
				if (!predPath.startsWith("/") && predPath.length() > 0) {
					tailPath.append("/");
				}
				tailPath.append(predPath);

				//Get predicate.
				predicate = xpath.substring(lbkPos + 1, rbkPos);
			} else {
				String plainPath = xpath.replace('.','/');
				if (plainPath.startsWith("/")) {
					headPath.append(plainPath.substring(1));
				} else {
					headPath.append(plainPath);
				}
			}

			// The predicate can take three forms. "a..b" selects an inclusive range, where an end
			// of -1 leaves the range open. "x" or an empty predicate selects every element.
			// Anything else selects a single index. Each number is read with -1 as its fallback.
			boolean rangeFilter      = false;
			boolean xInPred          = false;
			int rangeStart            = -1;
			int rangeEnd              = -1;
			try {
				if (predicate.length() > 0) {
					int pos = predicate.indexOf("..");
					if (pos > -1) {
						rangeFilter = true;
						rangeStart  = StringUtil.toInt(predicate.substring(0, pos), -1);
						rangeEnd    = StringUtil.toInt(predicate.substring(pos+2), -1);
					} else if (predicate.equalsIgnoreCase("x")) {
						xInPred   = true;
					} else {
						rangeStart = StringUtil.toInt(predicate, -1);
					}
				} else {
					xInPred = true;
				}
			}catch (Exception lex) {
				throw ErrorFactory.create("Function", ErrorFactory.format("Invalid path :{0}, {1}.", new Object[] {xpath, ExceptionUtil.getMessage(lex)}), new Object[0]);
			}

			// node type 1 is an array, 5 is null
			if (hasPredicate) {				
				if (parser.hasXPath(headPath.toString())) {
					// get Array first
					parser.setXPath(headPath.toString());
					if (parser.getNodeType() != 5) {
						int nodeCount = parser.getChildCount();
												
						for(int i = 0; i < nodeCount; i++) {
							int ix = i;
							// For XPath input, ix becomes i+1, so the predicate "[1]" matches the
							// first element.
							if (!jsonPath) {
								ix++;
							}
							boolean addItem = false;
							if (rangeFilter) {
								if (ix >= rangeStart && (ix <= rangeEnd || rangeEnd == -1)) {
									addItem = true;
								}
							}
							else if (xInPred) {
								addItem = true;
							}
							else {
								if (ix == rangeStart) {
									addItem = true;
								}
							}
							
							if (addItem) {
								// The reader's own indexes start at 1, hence ix+1 for JSONPath
								// input; ix is already 1-based for XPath input.
								String path = headPath.toString() + "[" + (jsonPath ? ix+1 : ix) + "]" + tailPath.toString();
								String nodeValue = null;
								
								// An element that is missing, or null at the tail path, still adds
								// a null entry.
								if (parser.hasXPath(path)) {
									parser.setXPath(path);
									if (parser.getNodeType() != 5) {
										nodeValue = parser.getNodeValue();
									}						
								}
								values.add(nodeValue);
							}
						}
					}
				}
			
			} else {
				// Without a predicate, an array gives one value per child, with null for null
				// children. A null node or a missing path gives a single null, and any other node
				// gives its own value.
				if (parser.hasXPath(headPath.toString())) {
					parser.setXPath(headPath.toString());
					
					int nodeType = parser.getNodeType();
					switch (nodeType) {
					case 1:
						int nodeCount = parser.getChildCount();
						for(int i = 0; i < nodeCount; i++) {
							String nodeValue = null;
							
							if (parser.getChildType(i) != 5) {
								nodeValue = parser.getChildValue(i);
							}
							values.add(nodeValue);
						}
						break;
					
					case 5:
						values.add(null);
						break;
					
					default:
						values.add(parser.getNodeValue());
						break;
					}
					
				} else {
					values.add(null);
				}
			}
		
		} catch (Exception ex) {
			// Every failure, including the errors created above, is rethrown with only its message
			// kept.
			throw ErrorFactory.create("Function", ExceptionUtil.getMessage(ex), new Object[0]);
		}
		
		return values;
	}
}
