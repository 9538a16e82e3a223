package oracle.spatial.network.vis.editor.view.mapcanvas.layer;

import java.awt.geom.Point2D;
import java.util.Set;

import oracle.sdovis.edit.util.JGeometrySegmentPoint;
import oracle.spatial.network.nfe.vis.maps.core.GeoObject;

/**
 * Interface that is implemented for layers that contain objects they allow the user to manipulate.
 *
 */
public interface ManipulableLayer
{
    //
    // Methods for manipulating the object currently being edited.
    //

    /**
     * No transformation.
     */
    public static final int TRANS_NONE = 0;
    
    /**
     * Translation transformation; both in simple geometry and topology mode.
     */
    public static final int TRANS_TRANSLATE = 1;
    
    /**
     * Pull transformation; topological objects only.
     */
    public static final int TRANS_PULL = 2;

    /**
     * Returns the coordinates of the handles for the specified geometry.
     *
     * @param go The geometry
     *
     * @return A double array of coordinates where approximately half are x coordinates and the
     *         other half are y coordinates.
     */
    public double[] getHandlePoints(GeoObject go);
        
    /**
     * Returns the location of the snap point if it is nearer than the given tolerance from the given
     * point, otherwise null.
     *
     * @param go The geometry
     * @param c The point
     * @param snapdist Tolerance, a distance
     *
     * @return The location of the snap point or null.
     */
    public JGeometrySegmentPoint getSnapPoint(GeoObject go, Point2D c, double snapdist);

    /**
     * Determines the transformation applicable to the manipulation of object go using the handle.
     *
     * @param go The geometry
     * @param others The set of objects involved
     * @param handle Location information of the handle point.
     *
     * @return The transformation method, which is one of TRANS_* as defined
     *         in this interface and implemented by the editing model.
     */
    public int getApplicableTransformation(GeoObject go, Set<GeoObject> others, JGeometrySegmentPoint handle);

    /**
     * Initializes the manipulation of object go using handle m. If the
     * initialization was not successfull, false is returned.
     *
     * @param go The geometry
     * @param c The set of objects involved
     * @param snappedM May represent snap point from a previous method invocation or null.
     * @param transform Transformation method
     *
     * @return A boolean to indicate whether or not start manipulation was successful.
     */
    public boolean startManipulation(GeoObject go, Set<GeoObject> c, JGeometrySegmentPoint snappedM,
                                     int transform);

    /**
     * Notifies the layer that manipulation of object go has finished. Additional parameters
     * are the latest transformed location of handle m, which may be snapped,
     * and the original position of handle m.
     *
     * @param go The geometry
     * @param snappedM May represent snap point from a previous method invocation or null.
     * @param origLoc The original location
     *
     * @return A boolean to indicate whether or not finishing the manipulation was successful.
     */
    public boolean finishManipulation(GeoObject go, JGeometrySegmentPoint snappedM, Point2D origLoc);

    /**
     * Manipulates the object go using handle m and adjusts the geometry so that "snapM"
     * is used instead of m if necessary. snapM may be null in which case m has
     * not been snapped.
     *
     * @param go The geometry
     * @param snappedM May represent snap point from a previous method invocation or null.
     * @param loc The current location
     *
     * @return A boolean to indicate whether or not manipulation of the object was successful.
     */
    public boolean manipulate(GeoObject go, JGeometrySegmentPoint snappedM, Point2D loc);

    /**
     * Cancels manipulation of object, depending on implementation detail this may restore
     * the object in its original state.
     *
     * @param go The geometry
     */
    public void cancelManipulation(GeoObject go);
}
