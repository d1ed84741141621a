package com.torvotia.stroe.util;

/**
 * Pinyin initials: a Chinese character of GB2312's first level gives the initial of its reading,
 * found from its place in GB2312 (ordered by reading); any other character stays as it is.
 */
public class CnToSpell {
	private static final int[] STARTS = { 0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7,
			0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9,
			0xD4D1, 0xD7FA };
	private static final char[] LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ".toCharArray();

	public static String getFullSpell(String text) {
		StringBuilder out = new StringBuilder();
		for (char c : text.toCharArray())
			out.append(initial(c));
		return out.toString();
	}

	private static char initial(char c) {
		if (c < 0x80)
			return c;
		try {
			byte[] gb = String.valueOf(c).getBytes("GB2312");
			if (gb.length < 2)
				return c;
			int code = ((gb[0] & 0xff) << 8) | (gb[1] & 0xff);
			for (int i = 0; i < LETTERS.length; i++)
				if (code >= STARTS[i] && code < STARTS[i + 1])
					return LETTERS[i];
		} catch (java.io.UnsupportedEncodingException e) {
		}
		return c;
	}
}
