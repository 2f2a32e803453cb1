package unnamed;

/**
 * Plain data holder with public fields and no behaviour.
 */
public final class RecordHolder {
    public String title;
    public Character marker;
    public String description;
    public int count;
}
