/*
 * Shares the running MIDlet and the Settings store through static getters; constructing an
 * instance sets both, and until then the getters return null.
 */
package unnamed;

import javax.microedition.midlet.MIDlet;

public final class AppHolder
{
    private static MIDlet midlet  = null;
    private static Settings records = null;

    public AppHolder (MIDlet midlet, Settings records)
    {
        AppHolder.midlet  = midlet;
        AppHolder.records = records;
    }

    public static MIDlet getMidlet ()
    {
        return midlet;
    }

    public static Settings getRecords ()
    {
        return records;
    }

}
