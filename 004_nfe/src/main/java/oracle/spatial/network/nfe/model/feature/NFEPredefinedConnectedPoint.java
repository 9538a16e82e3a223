package oracle.spatial.network.nfe.model.feature;

/**
 * A point of a point class that is created, connected, at a position (percent of the length)
 * of every line drawn in a line class.
 */
public class NFEPredefinedConnectedPoint {

    private final long id;
    private NFEFeatureClass lineFeatureClass;
    private NFEFeatureClass pointFeatureClass;
    private double position;

    public NFEPredefinedConnectedPoint(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public NFEFeatureClass getLineFeatureClass() {
        return lineFeatureClass;
    }

    public void setLineFeatureClass(NFEFeatureClass lineFeatureClass) {
        this.lineFeatureClass = lineFeatureClass;
    }

    public NFEFeatureClass getPointFeatureClass() {
        return pointFeatureClass;
    }

    public void setPointFeatureClass(NFEFeatureClass pointFeatureClass) {
        this.pointFeatureClass = pointFeatureClass;
    }

    public double getPosition() {
        return position;
    }

    public void setPosition(double position) {
        this.position = position;
    }
}
