/*
 * Holds a fixed palette of named java.awt.Color constants that any class can refer to, or inherit
 * by implementing the interface. Each constant is built once, when the interface is first
 * initialized, from red, green and blue components in the range 0 to 255 with full opacity. Color
 * objects cannot be changed, so every user shares the same instance. There are no methods and no
 * mutable state, so no call order applies.
 */
package com.melsanex.common;

import java.awt.Color;

/**
 * This interface contains common colors.
 */
public interface Colors {
	/**
	 * Components run red, green, blue. The three-int Color constructor throws
	 * IllegalArgumentException for a value outside 0 to 255, so an edited entry such as new
	 * Color(256, 0, 0) makes interface initialization fail, and every later access to any constant
	 * fails with it.
	 */
	public final static Color INDIAN_RED = new Color(205, 92, 92);

	public final static Color LIGHT_CORAL = new Color(240, 128, 128);

	public final static Color SALMON = new Color(250, 128, 114);

	public final static Color DARK_SALMON = new Color(233, 150, 122);

	public final static Color LIGHT_SALMON = new Color(255, 160, 122);

	public final static Color CRIMSON = new Color(220, 20, 60);

	/**
	 * RED has the same components as java.awt.Color.RED but is a separate object, so compare
	 * colors with equals, which checks the RGB value, rather than with ==.
	 */
	public final static Color RED = new Color(255, 0, 0);

	public final static Color FIRE_BRICK = new Color(178, 34, 34);

	public final static Color DARK_RED = new Color(139, 0, 0);

	public final static Color PINK = new Color(255, 192, 203);

	public final static Color LIGHT_PINK = new Color(255, 182, 193);

	public final static Color HOT_PINK = new Color(255, 105, 180);

	public final static Color DEEP_PINK = new Color(255, 20, 147);

	public final static Color MEDIUM_VIOLET_RED = new Color(199, 21, 133);

	public final static Color PALE_VIOLET_RED = new Color(219, 112, 147);

	public final static Color CORAL = new Color(255, 127, 80);

	public final static Color TOMATO = new Color(255, 99, 71);

	public final static Color ORANGE_RED = new Color(255, 69, 0);

	public final static Color DARK_ORANGE = new Color(255, 140, 0);

	/**
	 * ORANGE here is (255, 165, 0), while java.awt.Color.ORANGE is (255, 200, 0), so the two are
	 * not equal. Likewise PINK (255, 192, 203) differs from java.awt.Color.PINK (255, 175, 175).
	 */
	public final static Color ORANGE = new Color(255, 165, 0);

	public final static Color GOLD = new Color(255, 215, 0);

	public final static Color YELLOW = new Color(255, 255, 0);

	public final static Color LIGHT_YELLOW = new Color(255, 255, 224);

	public final static Color LEMON_CHIFFON = new Color(255, 250, 205);

	public final static Color LIGHT_GOLDENROD_YELLOW = new Color(250, 250, 210);

	public final static Color PAPAYA_WHIP = new Color(255, 239, 213);

	public final static Color MOCCASIN = new Color(255, 228, 181);

	public final static Color PEACH_PUFF = new Color(255, 218, 185);

	public final static Color PALE_GOLDENROD = new Color(238, 232, 170);

	public final static Color KHAKI = new Color(240, 230, 140);

	public final static Color DARK_KHAKI = new Color(189, 183, 107);

	public final static Color LAVENDER = new Color(230, 230, 250);

	public final static Color THISTLE = new Color(216, 191, 216);

	public final static Color PLUM = new Color(221, 160, 221);

	public final static Color VIOLET = new Color(238, 130, 238);

	public final static Color ORCHID = new Color(218, 112, 214);

	public final static Color FUCHSIA = new Color(255, 0, 255);

	/**
	 * MAGENTA repeats FUCHSIA's components (255, 0, 255). MAGENTA.equals(FUCHSIA) is true and both
	 * have the same hashCode, so a map keyed by Color treats them as one key, while MAGENTA ==
	 * FUCHSIA is false.
	 */
	public final static Color MAGENTA = new Color(255, 0, 255);

	public final static Color MEDIUM_ORCHID = new Color(186, 85, 211);

	public final static Color MEDIUM_PURPLE = new Color(147, 112, 219);

	public final static Color AMETHYST = new Color(153, 102, 204);

	public final static Color BLUE_VIOLET = new Color(138, 43, 226);

	public final static Color DARK_VIOLET = new Color(148, 0, 211);

	public final static Color DARK_ORCHID = new Color(153, 50, 204);

	public final static Color DARK_MAGENTA = new Color(139, 0, 139);

	public final static Color PURPLE = new Color(128, 0, 128);

	public final static Color INDIGO = new Color(75, 0, 130);

	public final static Color SLATE_BLUE = new Color(106, 90, 205);

	public final static Color DARK_SLATE_BLUE = new Color(72, 61, 139);

	public final static Color MEDIUM_SLATE_BLUE = new Color(123, 104, 238);

	public final static Color GREEN_YELLOW = new Color(173, 255, 47);

	public final static Color CHARTREUSE = new Color(127, 255, 0);

	public final static Color LAWN_GREEN = new Color(124, 252, 0);

	public final static Color LIME = new Color(0, 255, 0);

	public final static Color LIME_GREEN = new Color(50, 205, 50);

	public final static Color PALE_GREEN = new Color(152, 251, 152);

	public final static Color LIGHT_GREEN = new Color(144, 238, 144);

	public final static Color MEDIUM_SPRING_GREEN = new Color(0, 250, 154);

	public final static Color SPRING_GREEN = new Color(0, 255, 127);

	public final static Color MEDIUM_SEA_GREEN = new Color(60, 179, 113);

	public final static Color SEA_GREEN = new Color(46, 139, 87);

	public final static Color FOREST_GREEN = new Color(34, 139, 34);

	/**
	 * GREEN is (0, 128, 0), at half strength, and full-strength green (0, 255, 0) is named LIME.
	 * Since java.awt.Color.GREEN is (0, 255, 0), it equals LIME here rather than GREEN.
	 */
	public final static Color GREEN = new Color(0, 128, 0);

	public final static Color DARK_GREEN = new Color(0, 100, 0);

	public final static Color YELLOW_GREEN = new Color(154, 205, 50);

	public final static Color OLIVE_DRAB = new Color(107, 142, 35);

	public final static Color OLIVE = new Color(128, 128, 0);

	public final static Color DARK_OLIVE_GREEN = new Color(85, 107, 47);

	public final static Color MEDIUM_AQUAMARINE = new Color(102, 205, 170);

	public final static Color DARK_SEA_GREEN = new Color(143, 188, 143);

	public final static Color LIGHT_SEA_GREEN = new Color(32, 178, 170);

	public final static Color DARK_CYAN = new Color(0, 139, 139);

	public final static Color TEAL = new Color(0, 128, 128);

	public final static Color AQUA = new Color(0, 255, 255);

	/**
	 * CYAN and AQUA share the components (0, 255, 255) and behave like MAGENTA and FUCHSIA: equal
	 * by value, distinct by reference.
	 */
	public final static Color CYAN = new Color(0, 255, 255);

	public final static Color LIGHT_CYAN = new Color(224, 255, 255);

	public final static Color PALE_TURQUOISE = new Color(175, 238, 238);

	public final static Color AQUAMARINE = new Color(127, 255, 212);

	public final static Color TURQUOISE = new Color(64, 224, 208);

	public final static Color MEDIUM_TURQUOISE = new Color(72, 209, 204);

	public final static Color DARK_TURQUOISE = new Color(0, 206, 209);

	public final static Color CADET_BLUE = new Color(95, 158, 160);

	public final static Color STEEL_BLUE = new Color(70, 130, 180);

	public final static Color LIGHT_STEEL_BLUE = new Color(176, 196, 222);

	public final static Color POWDER_BLUE = new Color(176, 224, 230);

	public final static Color LIGHT_BLUE = new Color(173, 216, 230);

	public final static Color SKY_BLUE = new Color(135, 206, 235);

	public final static Color LIGHT_SKY_BLUE = new Color(135, 206, 250);

	public final static Color DEEP_SKY_BLUE = new Color(0, 191, 255);

	public final static Color DODGER_BLUE = new Color(30, 144, 255);

	public final static Color CORNFLOWER_BLUE = new Color(100, 149, 237);

	public final static Color ROYAL_BLUE = new Color(65, 105, 225);

	/**
	 * BLUE, MEDIUM_BLUE, DARK_BLUE and NAVY differ only in the blue channel, stepping 255, 205,
	 * 139, 128 with red and green at zero.
	 */
	public final static Color BLUE = new Color(0, 0, 255);

	public final static Color MEDIUM_BLUE = new Color(0, 0, 205);

	public final static Color DARK_BLUE = new Color(0, 0, 139);

	public final static Color NAVY = new Color(0, 0, 128);

	public final static Color MIDNIGHT_BLUE = new Color(25, 25, 112);

	public final static Color CORNSILK = new Color(255, 248, 220);

	public final static Color BLANCHED_ALMOND = new Color(255, 235, 205);

	public final static Color BISQUE = new Color(255, 228, 196);

	public final static Color NAVAJO_WHITE = new Color(255, 222, 173);

	public final static Color WHEAT = new Color(245, 222, 179);

	public final static Color BURLY_WOOD = new Color(222, 184, 135);

	public final static Color TAN = new Color(210, 180, 140);

	public final static Color ROSY_BROWN = new Color(188, 143, 143);

	public final static Color SANDY_BROWN = new Color(244, 164, 96);

	public final static Color GOLDENROD = new Color(218, 165, 32);

	public final static Color DARK_GOLDENROD = new Color(184, 134, 11);

	public final static Color PERU = new Color(205, 133, 63);

	public final static Color CHOCOLATE = new Color(210, 105, 30);

	public final static Color SADDLE_BROWN = new Color(139, 69, 19);

	public final static Color SIENNA = new Color(160, 82, 45);

	public final static Color BROWN = new Color(165, 42, 42);

	public final static Color MAROON = new Color(128, 0, 0);

	/**
	 * Colors made with the three-int constructor have alpha 255, so WHITE.getRGB() is 0xFFFFFFFF,
	 * which is -1 as an int.
	 */
	public final static Color WHITE = new Color(255, 255, 255);

	public final static Color SNOW = new Color(255, 250, 250);

	public final static Color HONEYDEW = new Color(240, 255, 240);

	public final static Color MINT_CREAM = new Color(245, 255, 250);

	public final static Color AZURE = new Color(240, 255, 255);

	public final static Color ALICE_BLUE = new Color(240, 248, 255);

	public final static Color GHOST_WHITE = new Color(248, 248, 255);

	public final static Color WHITE_SMOKE = new Color(245, 245, 245);

	public final static Color SEASHELL = new Color(255, 245, 238);

	public final static Color BEIGE = new Color(245, 245, 220);

	public final static Color OLD_LACE = new Color(253, 245, 230);

	public final static Color FLORAL_WHITE = new Color(255, 250, 240);

	public final static Color IVORY = new Color(255, 255, 240);

	public final static Color ANTIQUE_WHITE = new Color(250, 235, 215);

	public final static Color LINEN = new Color(250, 240, 230);

	public final static Color LAVENDER_BLUSH = new Color(255, 240, 245);

	public final static Color MISTY_ROSE = new Color(255, 228, 225);

	public final static Color GAINSBORO = new Color(220, 220, 220);

	/**
	 * LIGHT_GRAY (211, 211, 211) is lighter than java.awt.Color.LIGHT_GRAY, which is (192, 192,
	 * 192) and matches SILVER below. Names here and the java.awt.Color fields of the same name are
	 * therefore not interchangeable.
	 */
	public final static Color LIGHT_GRAY = new Color(211, 211, 211);

	public final static Color SILVER = new Color(192, 192, 192);

	/**
	 * DARK_GRAY (169) is lighter than GRAY (128), so order by name is not order by brightness.
	 * java.awt.Color.DARK_GRAY is (64, 64, 64), a different value again.
	 */
	public final static Color DARK_GRAY = new Color(169, 169, 169);

	public final static Color GRAY = new Color(128, 128, 128);

	public final static Color DIM_GRAY = new Color(105, 105, 105);

	public final static Color LIGHT_SLATE_GRAY = new Color(119, 136, 153);

	public final static Color SLATE_GRAY = new Color(112, 128, 144);

	public final static Color DARK_SLATE_GRAY = new Color(47, 79, 79);

	/**
	 * BLACK.getRGB() is 0xFF000000, the same as java.awt.Color.BLACK, so the two are equal under
	 * equals even though they are different objects.
	 */
	public final static Color BLACK = new Color(0, 0, 0);

}
