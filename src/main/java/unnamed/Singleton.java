/*
 * Provides one shared instance, created lazily under the class lock on the first getInstance call.
 */
package unnamed;

public final class Singleton
{
	private static Singleton instance = null;
	public static synchronized Singleton getInstance()
	{
		if (instance == null)
		{
			instance = new Singleton();
		}
		return instance;
	}
	public final synchronized void flush()
	{
	}
	private Singleton()
	{
	}
}
