package oracle.spatial.network.nfe.model.feature;

/**
 * The shape of the features of a class: a point, a simple line, a complex line, or an analysis
 * path. The value is the code stored with the class.
 */
public enum NFEFeatureShape {
    POINT(1),
    LINE(2),
    COMPLEX_LINE(3),
    PATH(4);

    private final int value;

    private NFEFeatureShape(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns the shape stored under the given code, or null for an unknown code.
     */
    public static NFEFeatureShape valueOf(int value) {
        for (NFEFeatureShape shape : values()) {
            if (shape.value == value) {
                return shape;
            }
        }
        return null;
    }
}
