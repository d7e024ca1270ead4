/*
 * Reads field 0 as a status code and rejects values outside 0 to 4.
 */
package TorviNix;

class SaslResultReader
	extends SaslMessage
{
	public int readStatusCode()
	{
		int code = decodeInt(readField(0));
		if ((code < 0) || (code > 4))
		{
			throw new SaslException(600, "Invalid SASL Code.");
		}

		return code;
	}
}
