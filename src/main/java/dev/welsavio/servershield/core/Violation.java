package dev.welsavio.servershield.core;

/** One trip of a check: the player's name, the check, the VL after the trip and what was seen. */
public record Violation(String player, CheckType check, double vl, String detail) {

    /**
     * Truncates toward zero: VL 24.9 gives 24.
     */
    public int vlInt() {
        return (int) vl;
    }
}
