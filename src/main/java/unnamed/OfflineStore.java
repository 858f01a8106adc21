/*
 * Lazily created single store for offline resources, kept in the "offline" folder with file names
 * derived from each resource string.
 */
package unnamed;

public class OfflineStore extends ResourceStore {

	private static OfflineStore instance;

	public static OfflineStore getInstance() {
		if (instance == null) {
			synchronized (OfflineStore.class) {
				if (instance == null) {
					instance = new OfflineStore();
				}
			}
		}
		return instance;
	}

	@Override
	protected final String getFolderName() {
		return "offline";
	}

	@Override
	protected final String getFileName(String resource) {
		// The name is the string's hash code plus ".offline", e.g. "-123.offline" for a negative
		// hash; resources with equal hash codes share a file.
		return resource.hashCode() + ".offline";
	}

}
