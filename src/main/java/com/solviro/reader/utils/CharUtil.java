package com.solviro.reader.utils;

/**
 * Punctuation classes for laying out Chinese text lines.
 */
public class CharUtil {

    /** Opening punctuation: laid out as one full character width. */
    private static final String S_LEFT = "“‘《（【「『〈〔［｛(";

    /** Closing punctuation: may hang past the end of a line instead of starting the next one. */
    private static final String S_RIGHT = "，。、；：？！”’》）】」』〉〕］｝…,.;:?!)";

    public static boolean isSleft(char c) {
        return S_LEFT.indexOf(c) >= 0;
    }

    public static boolean isSright(char c) {
        return S_RIGHT.indexOf(c) >= 0;
    }
}
