/*
 * An immutable value with equality over all four fields, so elements built from the same metadata
 * compare and hash alike.
 */
package oracle.spatial.network.nfe.model;

/**
 * One dimension of the geometry metadata: name, bounds and tolerance.
 */
public class SDODimElement {

    private final String dimName;
    private final double lowerBound;
    private final double upperBound;
    private final double tolerance;

    public SDODimElement(String dimName, double lowerBound, double upperBound, double tolerance) {
        this.dimName = dimName;
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
        this.tolerance = tolerance;
    }

    public String getDimName() {
        return dimName;
    }

    public double getLowerBound() {
        return lowerBound;
    }

    public double getUpperBound() {
        return upperBound;
    }

    public double getTolerance() {
        return tolerance;
    }

    @Override
    public boolean equals(Object obj) {
        // The instanceof test also rejects null, so equals(null) is false.
        if (!(obj instanceof SDODimElement)) {
            return false;
        }
        SDODimElement other = (SDODimElement) obj;
        // Objects.equals lets two null names match; the bounds and tolerance must match exactly,
        // with no tolerance applied.
        return java.util.Objects.equals(dimName, other.dimName) && lowerBound == other.lowerBound
            && upperBound == other.upperBound && tolerance == other.tolerance;
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, so equal elements get the same hash
        // code.
        return java.util.Objects.hash(dimName, lowerBound, upperBound, tolerance);
    }
}
