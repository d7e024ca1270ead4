/*
 * SQL type whose type name is its plain name, set up through configure(13, 1).
 */
package TorviNix;

class DefaultSqlType extends AbstractSqlType {
	public DefaultSqlType() {
		configure(13, 1);
	}

	public String getTypeName() {
		return getName();
	}
}
