package dev.welsavio.servershield.util;

/** Character-class helpers (hostile / zalgo filtering lives here). */
public final class Chars {

    private Chars() {}

    /** Fraction (0..1) of codepoints in {@code s} that are "hostile": combining-mark
     *  blocks, box-drawing and geometric shapes, the Private Use Area, or anything
     *  outside the Basic Multilingual Plane. */
    public static double hostileRatio(String s) {
        // Null or empty input counts as zero hostile, so the division below never sees a zero
        // total.
        if (s == null || s.isEmpty()) return 0;
        int hostile = 0, total = 0;
        // Walks by codepoint, so a surrogate pair counts once rather than as two chars.
        for (int i = 0; i < s.length(); ) {
            int cp = s.codePointAt(i);
            i += Character.charCount(cp);
            total++;
            if (isHostile(cp)) hostile++;
        }
        return (double) hostile / total;
    }

    private static boolean isHostile(int cp) {
        if (cp >= 0x0300 && cp <= 0x036F) return true;
        if (cp >= 0x0483 && cp <= 0x0489) return true;
        if (cp >= 0x1AB0 && cp <= 0x1AFF) return true;
        if (cp >= 0x1DC0 && cp <= 0x1DFF) return true;
        if (cp >= 0x20D0 && cp <= 0x20FF) return true;
        if (cp >= 0x2500 && cp <= 0x25FF) return true;
        if (cp >= 0xE000 && cp <= 0xF8FF) return true;
        // Every supplementary-plane codepoint counts as hostile, emoji included.
        if (cp > 0xFFFF) return true;
        return false;
    }
}
