package unnamed;

import java.util.Vector;

/**
 * Resource holder base class.
 */
public class ResourceHolder {

	private Vector items;

	public ResourceHolder() {
		this.items = null;
	}

	/**
	 * Subclasses override this to release what they hold.
	 */
	public void dispose() {}
}
