package TorviNix;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads one file, or a numbered series when the name contains '?'. The first run of question marks
 * is replaced by fileIndex padded with zeroes, so "log??.txt" opens log00.txt, log01.txt and so
 * on. Reading moves on to the next file whenever the current one has nothing available, and stops
 * at the first file that cannot be opened.
 */
class NumberedFileInputStream extends InputStream
{
    private InputStream is;
    private String fileName = "";
    private boolean numbered = false;
    private int fileIndex = 0;

    public NumberedFileInputStream(String fileName) throws CodedException
    {
        super();
        // Keeps the pattern itself. openFile expands a local copy, so each call substitutes the
        // next index.
        this.fileName = fileName;
        openFile(fileName);
    }

    private void openFile(String fileName) throws CodedException
    {
        // close the current file
        try
        {
            if (null != is) is.close();
        }

        catch (IOException ioe)
        {
            throw new CodedException(304, "Error closing file \"" + fileName + "\".");
        }

        // check for a numbered filename
        if (fileName.indexOf("?") >= 0)
        {
            numbered = true;

            int firstQPos = fileName.indexOf("?");

            // generate filename with padded number in place of the question marks
            int qCount = 0;
            for (int i = firstQPos; i < fileName.length(); i++)
            {
                if (fileName.charAt(i) == '?')
                    qCount++;
                else
                    break;
            }

            String fileNumber = fileIndex + "";

            // pad the number with zeroes
            while (qCount > fileNumber.length())
                fileNumber = "0" + fileNumber;

            // create the appropriate filename
            fileName = fileName.substring(0, firstQPos) + fileNumber + fileName.substring(firstQPos + qCount);

            // increment file index (filenumber)
            fileIndex++;
        }

        File f = new File(fileName);

        // is there a file there?
        boolean exists = f.exists();

        // bail if the first file doesn't exist! (a numbered series has already advanced its index)
        if ((numbered ? 1 : 0) == fileIndex && !exists)
        {
            throw new CodedException(4, "File \"" + fileName + "\" does not exist.");
        }

        // open the file
        try
        {
            is = new BufferedInputStream(new FileInputStream(fileName));
        }

        catch (IOException ioe)
        {
            // For a numbered name, a later file that fails to open ends the series with no error.
            // read then returns -1 and available returns 0.
            if (fileIndex > (numbered ? 1 : 0))
            {
                // don't raise an error if the second or further
                // file can't be opened -- just assume that there
                // are no more such files with a matching pattern.
                is = null;
                numbered = false;
                // After the decrement, getFileIndex equals the number of files opened. For
                // example, if 00 and 01 open and 02 fails, it is 2.
                fileIndex--; // reduce it back to the last working filename
            }
            else
            {
                throw new CodedException(4, "Cannot open file \"" + fileName + "\" for reading.");
            }
        }
    }

    public int read() throws IOException
    {
        // available may itself switch to the next file, and the read then comes from the new
        // stream.
        if (numbered && available() == 0)
        {
            openFile(this.fileName);
        }

        return (is == null) ? -1 : is.read();
    }

    public int read(byte b[]) throws IOException
    {
        return read(b, 0, b.length);
    }

    public int read(byte b[], int off, int len) throws IOException
    {
        if (b == null)
        {
            throw new NullPointerException();
        }
        else if (off < 0 || off > b.length || len < 0 || off + len > b.length || off + len < 0)
        {
            throw new java.lang.IndexOutOfBoundsException();
        }
        else if (len == 0)
        {
            return 0;
        }

        // Reads byte by byte so that one call can cross from one numbered file into the next.
        int c = read(); // at least read one char
        if (c == -1)
        {
            return -1;
        }

        b[off] = (byte)c;
        int i = 1;

        try
        {
            for (; i < len; i++)
            {
                c = read();
                if (c == -1)
                {
                    break;
                }
                if (b != null)
                {
                    b[off + i] = (byte)c;
                }
            }
        }

        catch (IOException ee)
        {
            // Suppress exception because we read the first byte already successfully
        }

        return i;
    }

    public long skip(long n) throws IOException
    {
        // skip, mark, reset and markSupported act on the current file only.
        return is.skip(n);
    }

    public int available() throws IOException
    {
        if (numbered && is.available() == 0)
        {
            openFile(this.fileName);
        }

        return (is == null) ? 0 : is.available();
    }

    public void close() throws IOException
    {
        if (null != is) is.close();
    }

    public void mark(int readlimit)
    {
        is.mark(readlimit);
    }

    public void reset() throws IOException
    {
        is.reset();
    }

    public boolean markSupported()
    {
        return is.markSupported();
    }

    public int getFileIndex()
    {
        return fileIndex;
    }
}
