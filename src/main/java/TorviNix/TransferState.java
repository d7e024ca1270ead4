package TorviNix;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/* TransferState stores the current state of a file transfer to and from the local machine. */
class TransferState {
	/**
	 * Buffer to store the data being transferred.
	 */
	private byte[] buffer = null;
	
	/**
	 * Offset within the transfer stream to start the transfer.
	 */
	private long startByte = 0;
	
	/**
	 * Offset within the file to start the transfer.
	 */
	private long offsetMark = 0;
	
	/**
	 * Offset within the file to end the transfer.
	 */
	private long sizeMark = 0;
	
	/**
	 * Bytes finished downloading/uploading.
	 */
	private long bytesDone = 0;
	
	/**
	 * Bytes sent across the transfer stream.
	 */
	private long bytesSent = 0;
	
	/**
	 * Size of the file.
	 */
	private long totalBytes = 0;
	
	/**
	 * Size of each chunk of data sent during the transfer.
	 */
	private long chunkSize = 0;
	
	/**
	 * Maximum number of bytes to transmit.
	 */
	private long limitBytes = 0;
	
	/**
	 * Indicates if the transfer is completed or not.
	 */
	private boolean closed = true;
	
	/**
	 * Stream used to store the file being downloaded.
	 */
	private OutputStream output = null;
	
	/**
	 * Stream used to obtain the file being uploaded.
	 */
	private InputStream input = null;
	
	/**
	 * Set to true if the streams are closed when the transfer is closed.
	 */
	private boolean closeOnDone = true;
	
	/**
	 * The progress listener object to be notified of progress.
	 */
	private ProgressListener progressListener = null;
	
	/**
	 * Name of the file being downloaded/uploaded.
	 */
	private String fileName = "";
	
	/**
	 * Path of the local file being downloaded/uploaded.
	 */
	private String localPath = "";
	
	/**
	 * General transfer options.
	 */
	public Options options = new Options();
	
	/**
	 * General transfer flags.
	 */
	public long flags = 0;
	
	/**
	 * Sets the transfer buffer.
	 */
	public void setBuffer(byte[] value) {
		this.buffer = value;
	}
	
	/**
	 * Obtains the transfer buffer.
	 */
	public byte[] getBuffer() {
		return buffer;
	}
	
	/**
	 * Set the starting offset in the transfer stream.
	 */
	public void setStartByte(long value) {
		this.startByte = value;
	}
	/**
	 * Obtains the starting offset in the transfer stream.
	 */
	public long getStartByte() {
		return startByte;
	}
	
	/**
	 * Sets the offset for file reading/writing.
	 */
	public void setOffsetMark(long value) {
		this.offsetMark = value;
	}
	
	/**
	 * Obtains the offset for file reading/writing.
	 */
	public long getOffsetMark() {
		return offsetMark;
	}
	
	/**
	 * Sets the size mark, used on partial uploads.
	 */
	public void setSizeMark(long value) {
		this.sizeMark = value;
	}
	
	/**
	 * Obtains the size mark, used on partial uploads.
	 */
	public long getSizeMark() {
		return sizeMark;
	}
	
	/**
	 * Sets the chunk size.
	 */
	public void setChunkSize(long value) {
		this.chunkSize = value;
	}
	/**
	 * Obtains the chunk size.
	 */
	public long getChunkSize() {
		return chunkSize;
	}
	
	/**
	 * Sets the bytes limit.
	 */
	public void setLimitBytes(long value) {
		this.limitBytes = value;
	}
	/**
	 * Obtains the bytes limit.
	 */
	public long getLimitBytes() {
		return limitBytes;
	}
	
	/**
	 * Obtains the number of bytes that the file consists of.
	 */
	public long getTotalBytes() {
		return totalBytes;
	}
	
	/**
	 * Sets the total bytes of the file.
	 */
	public void setTotalBytes(long value) {
		this.totalBytes = value;
	}
	
	/**
	 * Obtains the output stream associated with the transfer.
	 */
	public OutputStream getOutput() {
		return output;
	}
	
	/**
	 * Obtains the input stream associated with the transfer.
	 */
	public InputStream getInput() {
		return input;
	}
	
	/**
	 * Checks if the transfer is closed.
	 *
	 * @return False if the TransferState is involved in a transfer. True otherwise.
	 */
	public boolean isClosed() {
		return closed;
	}
	
	/**
	 * Obtains the progress listener associated with the transfer.
	 *
	 * @return The associated ProgressListener.
	 */
	public ProgressListener getListener() {
		return progressListener;
	}
	
	/**
	 * Sets the progress listener for the transfer.
	 */
	public void setProgressListener(ProgressListener value) {
		this.progressListener = value;
	}
	
	/**
	 * Obtains the number of bytes done.
	 */
	public long getBytesDone() {
		return bytesDone;
	}
	/**
	 * Updates the number of bytes done.
	 */
	public void addBytesDone(long value) {
		bytesDone += value;
	}
	
	/**
	 * Obtains the number of bytes sent so far.
	 */
	public long getBytesSent() {
		return bytesSent;
	}
	/**
	 * Updates the number of bytes sent.
	 */
	public void addBytesSent(long value) {
		bytesSent += value;
	}
	
	/**
	 * Sets the name of the file for downloading/uploading.
	 */
	public void setFileName(String value) {
		this.fileName = value;
	}
	
	/**
	 * Obtains the name of the file being transferred.
	 */
	public String getFileName() {
		return fileName;
	}

	public void setLocalPath(String value) {
		this.localPath = value;
	}
	
	public String getLocalPath() {
		return localPath;
	}
	
	/**
	 * Constructor for the TransferState class.
	 *
	 * @param fileName The name of the file being manipulated.
	 * @param buffer The internal buffer of the TransferState. Just a byte array.
	 */
	TransferState(String fileName, byte[] buffer) {
		this.fileName = fileName;
		this.buffer = buffer;
	}
		
	/**
	 * Flushes the output stream and closes the streams owned by this object. A failed flush is
	 * thrown once the streams are closed.
	 */
	public void close() {		
		TransferException error = null;
		// Close output stream
		if (output != null) {			
			try { output.flush(); }
			catch (java.io.IOException e) { error = new TransferException(306, "Cannot write file: " + TransferException.describe(e)); }
			// Clean up
			if (closeOnDone)
			{ try { output.close(); } catch (java.io.IOException e) {} }
			output = null;
		}
		// Close input stream
		if (input != null) {
			if (closeOnDone)
			{ try { input.close(); } catch (java.io.IOException e) {} }
			input = null;
		}
		closed = true;
		if (error != null) throw error;
	}
	
	/**
	 * Opens the local file for downloading.
	 */
	public void openDownload(String fileName, boolean overwrite) throws TransferException {
		if (fileName.length() > 0) {
			File file = new File(fileName);
			
			// If file exists, overwrite is false and startByte is 0, throw an exception.
			if (!overwrite && file.exists() && startByte == 0)
			{ throw new TransferException(1108, "Cannot download file: LocalFile exists and Overwrite is set to false."); }
			// If startByte > 0, it is an append, so the file must exist.
			else if (startByte > 0 && !file.exists())
			{ throw new TransferException(1107, "Cannot download file: LocalFile does not exist and StartByte > 0"); }
		
			// Open the file.
			try {
				// If not in overwrite mode... or in append mode (startPosition > 0), use append mode.
				output = new BufferedOutputStream(new FileOutputStream(fileName, !overwrite || startByte > 0));
			} catch (java.io.IOException e) {
				throw new TransferException(306, "Cannot create file: " + TransferException.describe(e));
			}
		}
		this.localPath = fileName;
		// The stream was opened here, so it is closed when done.
		closeOnDone = true;
		closed = false;
	}
	
	/**
	 * Opens the local file for uploading.
	 */
	public static InputStream openUpload(String fileName, long[] totalBytes, long startPosition) throws TransferException {

		InputStream inputStream = null;
		
		// A local file name is required.
		if (fileName.length() == 0)
		{ throw new TransferException(1107, "You must set LocalFile or UploadStream before attempting to upload."); }
		
		File file = new File(fileName);
		// If the file does not exist, throw an error..
		if (!file.exists())
		{ throw new TransferException(1107, "Cannot upload file: LocalFile does not exist."); }
		
		// If the file exists, get its size.
		totalBytes[0] = file.length();
		
		try { inputStream = new FileInputStream(fileName); }
		catch (java.io.IOException e) {
			throw new TransferException(303, "Cannot open LocalFile: " + TransferException.describe(e));
		}
		
		// Skip bytes up to the startPosition.
		if (startPosition > 0) {
			// skip may skip fewer bytes than asked; the return value is not checked.
			try { inputStream.skip(startPosition); }
			catch (java.io.IOException e) {
				throw new TransferException(303, "Cannot seek into LocalFile: " + TransferException.describe(e));
			}
		}
		return inputStream;
	}

	/**
	 * Sets the output stream.
	 */
	public void setOutput(OutputStream stream, boolean closeOnDone) {
		closed = false;
		this.output = stream;
		this.closeOnDone = closeOnDone;
	}
	
	
	/**
	 * Sets the input stream.
	 */
	public void setInput(String fileName, InputStream stream, boolean closeOnDone) {
		localPath = fileName;
		closed = false;
		this.input = stream;
		this.closeOnDone = closeOnDone;
		// A new input stream restarts reading at offset 0.
		this.offsetMark = 0;
	}
}
