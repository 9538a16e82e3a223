package oracle.spatial.network.nfe.model;

import java.util.List;

/**
 * The SRID and the dimensions (X first, then Y) of the geometries of a model.
 */
public class NFEGeometryDescriptor {

    private final int srid;
    private final List<SDODimElement> dimensions;

    public NFEGeometryDescriptor(Integer srid, List<SDODimElement> dimensions) {
        this.srid = srid == null ? 0 : srid;
        this.dimensions = dimensions;
    }

    public int getSrid() {
        return srid;
    }

    public List<SDODimElement> getDimensions() {
        return dimensions;
    }

    /**
     * The spatial reference system as the map region takes it.
     */
    public String getSrs() {
        return "EPSG:" + srid;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof NFEGeometryDescriptor)) {
            return false;
        }
        NFEGeometryDescriptor other = (NFEGeometryDescriptor) obj;
        return srid == other.srid && java.util.Objects.equals(dimensions, other.dimensions);
    }

    @Override
    public int hashCode() {
        return srid;
    }
}
