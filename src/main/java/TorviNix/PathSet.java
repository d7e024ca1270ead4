package TorviNix;

import java.util.HashSet;

class PathSet {
	private HashSet<String> paths = new HashSet<String>();

	/**
	 * Add a new path to this PathSet after checking for duplicates.
	 * 
	 * @param newPath
	 *            A new path to be added.
	 */
	public void add(String[] newPath) {
		// Segments are lowercased and joined with "->", so {"A","b"} and {"a","B"} are both stored
		// as "a->b". A null or empty array is stored as a null entry.
		String pathStr = joinPath(newPath);

		// newPath could be null!
		if (EntityUtils.isNullOrEmpty(pathStr) || !paths.contains(pathStr)) {
			paths.add(pathStr);
		}
	}

	/**
	 * Get paths Collection from this PathSet. The collection is cloned. 
	 * 
	 * @return HashSet
	 */
	public HashSet<String> getPaths() {
		return new HashSet<String>(paths);
	}

	/**
	 * @return true if this PathSet is empty, otherwise false.
	 */
	public boolean isEmpty() {
		return paths.isEmpty();
	}
	
	public static String joinPath(String[] path) {
		if (path == null || path.length == 0) return null;
		StringBuilder buf = new StringBuilder();
		for (int i = 0; i < path.length; i++) {
			if (i > 0) {
				buf.append("->");
			}
			String p = path[i];
			// A null segment becomes an empty string between separators.
			buf.append(p == null ? "" : p.toLowerCase());
		}
		return buf.toString();
	}
}
