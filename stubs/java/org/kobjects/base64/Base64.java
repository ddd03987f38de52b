/*
 * Turns bytes into Base64 text by handing them to android.util.Base64 with its DEFAULT flags.
 */
package org.kobjects.base64;

/**
 * Stand-in for ksoap2-android's org.kobjects.base64.Base64, which no registry here serves:
 * only the encode(byte[]) that GalleryActivity calls, handing on to android.util.Base64.
 */
public class Base64 {

	public static String encode(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.DEFAULT);
	}
}
