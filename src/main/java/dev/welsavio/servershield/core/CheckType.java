package dev.welsavio.servershield.core;

import java.util.Locale;

/** The packet checks, each with its config key, its label and the VL one trip adds. */
public enum CheckType {
    /**
     * One payload trip adds 25, so four make VL 100.
     */
    PAYLOAD("Payload abuse", 25),
    PACKET_FLOOD("Packet flood", 10),
    HOSTILE_TEXT("Hostile text", 20);

    private final String label;
    private final double vl;

    CheckType(String label, double vl) {
        this.label = label;
        this.vl = vl;
    }

    /** As in config.yml and /shield toggle, e.g. packet-flood. */
    public String key() {
        // PACKET_FLOOD gives packet-flood; byKey matches on exactly this form.
        return name().toLowerCase(Locale.ROOT).replace('_', '-');
    }

    public String label() {
        return label;
    }

    public double vl() {
        return vl;
    }

    /** @return the check with that key, or null for an unknown key. */
    public static CheckType byKey(String key) {
        for (CheckType type : values()) {
            if (type.key().equals(key)) return type;
        }
        return null;
    }
}
