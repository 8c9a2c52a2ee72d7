package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * A named file of the record store: read gives what it holds, and what is written to it is
 * stored when it is closed.
 */
public final class DataFile extends DataOutputStream
{
    private String name;

    public DataFile (String name)
    {
        super (new ByteArrayOutputStream ());
        this.name = name;
    }

    /** The stored bytes; empty when the file was never written. */
    public byte[] read ()
    {
        try
        {
            RecordStore store = RecordStore.openRecordStore (name, false);
            byte[] bytes = store.getNumRecords () > 0 ? store.getRecord (1) : new byte[0];
            store.closeRecordStore ();
            return bytes;
        }
        catch (RecordStoreException e)
        {
            return new byte[0];
        }
    }

    public void close () throws IOException
    {
        flush ();
        byte[] bytes = ((ByteArrayOutputStream) out).toByteArray ();
        try
        {
            RecordStore store = RecordStore.openRecordStore (name, true);
            if (store.getNumRecords () > 0)
                store.setRecord (1, bytes, 0, bytes.length);
            else
                store.addRecord (bytes, 0, bytes.length);
            store.closeRecordStore ();
        }
        catch (RecordStoreException e)
        {
            throw new IOException (e.getMessage ());
        }
    }
}
