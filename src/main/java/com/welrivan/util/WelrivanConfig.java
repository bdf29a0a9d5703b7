/*
 * Integer game ids for three named channels: zero, one and eight.
 */
package com.welrivan.util;

public class WelrivanConfig {
	public static final int GAME_ID_WELRIVAN = 0;
	public static final int GAME_ID_UC = 1;
	public static final int GAME_ID_MI = 8;
}
