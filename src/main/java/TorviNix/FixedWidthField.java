/*
 * Codec that writes its value into the stream at a fixed width of 12.
 */
package TorviNix;

class FixedWidthField extends Codec {

	public FixedWidthField() {
		width = 12;
	}

	@Override
	public void writeTo(BinaryWriter stream) throws TransferException {
		stream.write(value, width);
	}
}
