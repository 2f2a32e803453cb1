package unnamed;

import javax.microedition.lcdui.StringItem;

public class AboutForm extends NavigableForm
{
    private String siteSuffix;
    private String notice;

    public AboutForm (String siteSuffix, String notice)
    {
        super ("About");
        this.siteSuffix = siteSuffix;
        this.notice     = notice;
    }

    public void buildContent ()
    {
        deleteAll ();
        append (new StringItem ("www.puzzle-game.example (" + siteSuffix + ")", null));
        String ver = AppHolder.getMidlet ().getAppProperty ("MIDlet-Version");
        if (ver == null)
            ver = "1.0";
        append (new StringItem (null, "Version " + ver + "\n"));
        ver = AppHolder.getMidlet ().getAppProperty ("revision");
        if (ver != null)
            append (new StringItem (null, "revision: " + ver + "\n"));
        ver = AppHolder.getMidlet ().getAppProperty ("changeset");
        if (ver != null)
        {
            // The changeset property must have at least 12 characters, because substring(0, 12)
            // throws on a shorter value.
            ver = ver.substring (0,12);
            append (new StringItem (null, "changeset: " + ver + "\n"));
        }
        append (new StringItem (null, "© 2008-2010 Example Studio\n\n"));
        append (new StringItem (null, notice));
    }
}
