package oracle.spatial.network.nfe.model;

/**
 * How the features of a model are edited: drawn from scratch (their nodes and links are created
 * with them) or attached to a network that already exists. The value is the code stored in the
 * model metadata.
 */
public enum NFEEditionMode {
    FEATURES_FROM_SCRATCH(1),
    FEATURES_OVER_EXISTING_NETWORK(2);

    private final int value;

    private NFEEditionMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns the mode stored under the given code, or null for an unknown code.
     */
    public static NFEEditionMode valueOf(int value) {
        for (NFEEditionMode mode : values()) {
            if (mode.value == value) {
                return mode;
            }
        }
        return null;
    }
}
