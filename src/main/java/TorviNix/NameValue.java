/*
 * Pairs a key with a text value; getText and toString both return only the value, so the key is
 * reached only through getKey.
 */
package TorviNix;

class NameValue extends TextItem {
	private String key;
	private String value;
	
	public NameValue( String key, String value ) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	@Override
	public String getText() {
		return value;
	}
	
	@Override
	public String toString() {
		return value;
	}
}
