package Jcg.io;

/**
 * Stand-in for the Jcg library's IO (Jcg is served by no registry): reading helpers for text
 * files.
 */
public class IO {

	/** The words of a line, split at white space: null for no line, an empty array for a blank one. */
	public static String[] wordsFromString(String line) {
		if (line == null) return null;
		String trimmed = line.trim();
		return trimmed.isEmpty() ? new String[0] : trimmed.split("\\s+");
	}
}
