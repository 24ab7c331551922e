// Stand-in of the host platform's API.
package kd.bos.dataentity.resource;

public class ResManager {
	/** Gives back the text itself: the stand-in has no other languages. */
	public static String loadKDString(String text, String key, String project) {
		return text;
	}
}
