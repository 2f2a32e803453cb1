package unnamed;

/**
 * One packet of an incoming SMS: the sender's address, the marker, the text, and the number of
 * payload characters the packet took up.
 */
public final class RecordHolder {
    public String sender;
    public Character marker;
    public String text;
    public int length;
}
