/*
 * Holds one drawable resource identifier as a constant for lookup from code.
 */
package com.torbenix.coco;

public final class RR {
	public static final class drawable {
		public static final int app_57=0x7f020003;
	}
}
