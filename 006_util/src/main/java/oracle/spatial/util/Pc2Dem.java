/*
 * Builds a digital elevation model from a point cloud by filling the pyramid-level-0 blocks of one
 * raster in its data table. It visits each stored block in row, then column, order and works out
 * the block's ground rectangle from the georeference origin, pixel scale and block size. It then
 * clips the point cloud to that rectangle with a query that is prepared once and rebound per
 * block, keeps the highest z per pixel, and writes the pixels back into the block's blob through
 * an updatable result set.
 */
package oracle.spatial.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.jdbc.OracleConnection;
import oracle.jdbc.OraclePreparedStatement;
import oracle.sql.STRUCT;

public class Pc2Dem {
    
    /**
     * Rows run downward from geoReferenceMaxY and columns run rightward from geoReferenceMinX, so
     * scaleY and scaleX are pixel sizes along those directions; the connection is taken from the
     * struct, and no commit is issued here.
     */
    public static void createDemBlocks(STRUCT struct, String rasterdataTable, long rasterId,
                                       long srid,
                                       double geoReferenceMinX, double geoReferenceMinY,
                                       double geoReferenceMaxX, double geoReferenceMaxY,
                                       long bandCount, long pixelType,
                                       double scaleY, double scaleX,
                                       int blockSizeY, int blockSizeX)
                                                             throws java.io.IOException,
                                                                    SQLException
    {
    double minX = geoReferenceMinX;
    double minY = geoReferenceMinY;
    double maxX = geoReferenceMaxX;
    double maxY = geoReferenceMaxY;
    // One buffer indexed [x][y] is reused and reset for every block, so all blocks share the
    // blockSizeX by blockSizeY size.
    double[][] demBlock = new double[blockSizeX][blockSizeY];
    
    OracleConnection      conn = struct.getInternalConnection();
    OraclePreparedStatement ps = (OraclePreparedStatement) conn.prepareStatement(
                "select\n" +                                             
                "  query_points.x,\n" +                                  
                "  query_points.y,\n" +                                  
                "  query_points.z\n" +                                   
                "from\n" +                                               
                "  table(\n" +                                           
                "    sdo_pc_pkg.clip_pc(\n" +
                "      inp           => :inp,\n" +
                "      ind_dim_qry   => sdo_geometry(\n" +
                "                         2003,\n" +
                "                         :srid,\n" +
                "                         null,\n" +
                "                         sdo_elem_info_array(1, 1003, 3),\n" +
                "                         sdo_ordinate_array(:xmin, :ymin, :xmax, :ymax)),\n" +
                "      other_dim_qry => null,\n" +
                "      qry_min_res   => 1,\n" +
                "      qry_max_res   => 1)) query_blocks,\n" +
                "  table(\n" +
                "    sdo_util.getvertices(\n" +
                "      geometry => sdo_pc_pkg.to_geometry(\n" +
                "                    pts        => query_blocks.points,\n" +
                "                    num_pts    => query_blocks.num_points,\n" +
                "                    pc_tot_dim => 3,\n" +
                "                    srid       => null))) query_points");
                
    // Scroll-sensitive and updatable, so each row's rasterblock blob can be replaced in place with
    // updateRow.
    ResultSet rs = conn.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE).executeQuery(
        "select\n" +
        "  rowblocknumber,\n" +
        "  columnblocknumber,\n" +
        "  rasterblock\n" +
        "from\n" +
        "  " + Util.enquoteTableName(conn, rasterdataTable) + "\n" +
        "where\n" +
        "  rasterid = " + rasterId + " and\n" +
        "  pyramidlevel = 0\n" +
        "order by\n" +
        "  rowblocknumber,\n" +
        "  columnblocknumber"
    );
                            
    // Binds are positional in SQL order: the point cloud, the srid, then the four rectangle
    // ordinates set for each block.
    ps.setSTRUCT(1, struct);
    ps.setLong(2, srid);

    while (rs.next())
    {
        // Block numbers are zero-based, so after adding one, (c - 1) and (r - 1) count the blocks
        // before this one.
        long r = rs.getLong(1) + 1;
        long c = rs.getLong(2) + 1;
        double rasterBlockMinX = minX + (c - 1) * blockSizeX * scaleX;
        // Y decreases as the row number grows, so rasterBlockMaxY is the lower edge: with maxY
        // 100, scaleY 1, blockSizeY 10 and r 2, it is 80, while rasterBlockMinY is 90.
        double rasterBlockMinY = maxY - (r - 1) * blockSizeY * scaleY;
        double rasterBlockMaxX = minX + (c - 0) * blockSizeX * scaleX;
        double rasterBlockMaxY = maxY - (r - 0) * blockSizeY * scaleY;

        for (int y = 0; y < blockSizeY; y++)
            for (int x = 0; x < blockSizeX; x++)
                demBlock[x][y] = -Double.MAX_VALUE;

        ps.setDouble(3, rasterBlockMinX);
        // The lower y and right x bounds are clamped to the georeferenced extent so edge blocks
        // don't query past it.
        if (rasterBlockMaxY >= minY) ps.setDouble(4, rasterBlockMaxY); else ps.setDouble(4, minY);
        if (rasterBlockMaxX <= maxX) ps.setDouble(5, rasterBlockMaxX); else ps.setDouble(5, maxX);
        ps.setDouble(6, rasterBlockMinY);
        ResultSet qr = ps.executeQuery();
        int nxyz = 0;
        int imin = 1000000;
        int imax = -1000000;
        int jmin = 1000000;
        int jmax = -1000000;
        while (qr.next())
        {
            double x = qr.getDouble(1);
            double y = qr.getDouble(2);
            double z = qr.getDouble(3);
            // Global pixel indices: with minX 0, maxY 100 and scale 1, the point (15.5, 93.2)
            // gives i 15 and j 6, and in block c 2 of width 10, iImage becomes 5.
            int i = (int)Math.floor((x - minX) / scaleX);
            int j = (int)Math.floor((maxY - y) / scaleY);
            if (i < imin) imin = i;
            if (i > imax) imax = i;
            if (j < jmin) jmin = j;
            if (j > jmax) jmax = j;
            // Clamping keeps points lying on the block's far edges inside it; for example, a local
            // index of 10 becomes 9.
            int iImage = (int)Math.min(Math.max(i - (c - 1) * blockSizeX, 0), blockSizeX - 1);
            int jImage = (int)Math.min(Math.max(j - (r - 1) * blockSizeY, 0), blockSizeY - 1);
            nxyz++;
            // Keep the highest z per cell.
            if (z > demBlock[iImage][jImage]) {
                demBlock[iImage][jImage] = z;
            }
        }
        qr.close();
        ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
        DataOutputStream raster = new DataOutputStream(baos);
        // Pixels are written row by row as big-endian 8-byte doubles, so the blob holds
        // blockSizeX*blockSizeY*8 bytes.
        for (int y = 0; y < blockSizeY; y++)
            for (int x = 0; x < blockSizeX; x++)
                raster.writeDouble(demBlock[x][y]);
        raster.close();
        baos.close();
        rs.updateBlob(3, new ByteArrayInputStream(baos.toByteArray()));
        rs.updateRow();
    }
    java.sql.Statement st = rs.getStatement();
    rs.close();
    st.close();
    ps.close();
    }

}
