package unnamed;

/**
 * General settings stored in the record store.
 */
public final class Settings extends Registry
{
    /**
     * Subscribed flag, set after a message was sent successfully.
     */
    public static final int subscribed = 2;
    /**
     * New version is available.
     */
    public static final int newVersionAvailable = 3;
    /**
     * Player IQ.
     */
    public static final int iq = 5;
    /**
     * Higest tower number ever reached.
     */
	public static final int maxTowerNumber = 6;
	/**
     * Player identifier.
     */
    public static final int clientId = 13;
	/**
	 * SMS price text.
	 */
	public static final int smsPrice = 16;
	/**
	 * Puzzle score table.
	 */
	public static final int scoreTable = 18;
    /**
     * Default values.
     */
    private static final ByteBlock[] defaults = {
    	new ByteBlock(subscribed, false),
    	new ByteBlock(newVersionAvailable, false),
		new ByteBlock(4, (byte)0x0),
		new ByteBlock(iq, 0),
		new ByteBlock(maxTowerNumber, 300000),
        new ByteBlock(7, 0),
        new ByteBlock(8, (byte)0x0),
		new ByteBlock(9, 0),
		new ByteBlock(10, new byte[10]),
		new ByteBlock(11, new byte[84]),
		new ByteBlock(12, new byte[200]),
		new ByteBlock(clientId, ""),
		new ByteBlock(14, "+70001234567"),
		new ByteBlock(15, "tzFVc"),
		new ByteBlock(smsPrice, ""),
		new ByteBlock(17, "http://puzzlegame.example/sms_price"),
		new ByteBlock(scoreTable, new byte[0])
    };
    /**
     * Initializes settings registry.
     */
    public Settings()
    {
        // The 17 matches the number of default entries.
        super("General", 17, defaults);
    }
}
