/*
 * Reads and writes the rows of user_sdo_geom_metadata that register a geometry column's SRID and
 * dimension array, and computes a column's extent with SDO_AGGR_MBR. The two metadata methods bind
 * table and column names as values and compare or store them through NLS_UPPER. The extent query
 * must instead place the names in its SQL text through the validator, because identifiers can't be
 * bound. Each method opens and closes its own statement and wraps SQLException in NFEIOException.
 */
package oracle.spatial.network.nfe.io.jdbc.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import oracle.spatial.geometry.JGeometry;
import oracle.spatial.network.nfe.io.NFEIOException;
import oracle.spatial.network.nfe.model.NFEGeometryDescriptor;
import oracle.spatial.network.nfe.model.NFEModel;
import oracle.spatial.network.nfe.model.SDODimElement;
import oracle.sql.ARRAY;
import oracle.sql.ArrayDescriptor;
import oracle.sql.STRUCT;

/**
 * Geometry metadata (SRID and dimensions) of geometry columns and the extent of their data.
 */
public class SpatialDAO extends AbstractDAO {

    public SpatialDAO(Connection conn, NFEModel model) {
        super(conn, model);
    }

    /**
     * The SRID and dimensions registered for the column; null when none are.
     */
    public NFEGeometryDescriptor fetchGeometryMetadata(String tableName, String geomColumn) throws NFEIOException {
        // Both arguments are uppercased in the database before comparison, so "roads" and "ROADS"
        // find the same row.
        String sql = "SELECT srid, diminfo FROM user_sdo_geom_metadata WHERE table_name = NLS_UPPER(?) "
                     + "AND column_name = NLS_UPPER(?)";
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            pstmt = getConnection().prepareStatement(sql);
            pstmt.setString(1, tableName);
            pstmt.setString(2, geomColumn);
            rs = executeQuery(pstmt, sql);
            // A column with no registered row yields null rather than an exception.
            if (!rs.next()) {
                return null;
            }
            long srid = rs.getLong(1);
            // wasNull separates a NULL SRID from 0; NULL becomes a null Integer, and any other
            // value is narrowed to int.
            Integer sridValue = rs.wasNull() ? null : Integer.valueOf((int) srid);
            ArrayList<SDODimElement> dimensions = new ArrayList<SDODimElement>();
            ARRAY diminfo = (ARRAY) rs.getObject(2);
            // Each dimension element is read as its four attributes in order: name, lower bound,
            // upper bound and tolerance, with the numbers converted through Number.
            for (Object element : (Object[]) diminfo.getArray()) {
                Object[] dim = (Object[]) element;
                dimensions.add(new SDODimElement((String) dim[0], ((Number) dim[1]).doubleValue(),
                                                 ((Number) dim[2]).doubleValue(), ((Number) dim[3]).doubleValue()));
            }
            return new NFEGeometryDescriptor(sridValue, dimensions);
        } catch (SQLException e) {
            throw new NFEIOException("Error reading the geometry metadata of " + tableName + "." + geomColumn, e);
        } finally {
            close(rs);
            close(pstmt);
        }
    }

    /**
     * Registers the SRID and dimensions of a new geometry column.
     */
    public void insertGeometryMetadata(String tableName, String geomColumn, NFEGeometryDescriptor descriptor)
        throws NFEIOException {
        String sql = "INSERT INTO user_sdo_geom_metadata (table_name, column_name, diminfo, srid) "
                     + "VALUES (NLS_UPPER(?), NLS_UPPER(?), ?, ?)";
        PreparedStatement pstmt = null;
        try {
            List<Object[]> dims = new ArrayList<Object[]>();
            for (SDODimElement dim : descriptor.getDimensions()) {
                // Uses the same four-attribute order that fetchGeometryMetadata reads back.
                dims.add(new Object[] {dim.getDimName(), dim.getLowerBound(), dim.getUpperBound(), dim.getTolerance()});
            }
            pstmt = getConnection().prepareStatement(sql);
            pstmt.setString(1, tableName);
            pstmt.setString(2, geomColumn);
            // The SDO_DIM_ARRAY descriptor is looked up on this connection, and the array is built
            // from the per-dimension attribute arrays.
            pstmt.setObject(3, new ARRAY(new ArrayDescriptor("SDO_DIM_ARRAY", getConnection()), getConnection(),
                                         dims.toArray()), Types.JAVA_OBJECT);
            pstmt.setInt(4, descriptor.getSrid());
            executeUpdate(pstmt, sql);
        } catch (SQLException e) {
            throw new NFEIOException("Error writing the geometry metadata of " + tableName + "." + geomColumn, e);
        } finally {
            close(pstmt);
        }
    }

    /**
     * The rectangle around all geometries of the column; null when the table has none.
     */
    public JGeometry fetchGeometryLayerMBR(String tableName, String geomColumn) throws NFEIOException {
        // Column and table names go into the SQL text through the validator, because they are
        // identifiers and can't be bind parameters.
        String sql = getSQLValidator().getValidatedQuery(getConnection(), "SELECT SDO_AGGR_MBR(:geomCol) FROM :tab",
                                                         geomColumn, tableName);
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            pstmt = getConnection().prepareStatement(sql);
            rs = executeQuery(pstmt, sql);
            // The aggregate returns one row, and it holds NULL when the table has no geometries;
            // that NULL becomes null here instead of a loaded geometry.
            if (rs.next()) {
                STRUCT mbr = (STRUCT) rs.getObject(1);
                return mbr == null ? null : JGeometry.load(mbr);
            }
            return null;
        } catch (SQLException e) {
            throw new NFEIOException("Error reading the extent of " + tableName + "." + geomColumn, e);
        } finally {
            close(rs);
            close(pstmt);
        }
    }
}
