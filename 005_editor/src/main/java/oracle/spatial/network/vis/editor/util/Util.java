package oracle.spatial.network.vis.editor.util;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.prefs.Preferences;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;

import oracle.spatial.network.MBR;
import oracle.spatial.network.lod.DefaultLinkCostCalculator;
import oracle.spatial.network.lod.DefaultNodeCostCalculator;
import oracle.spatial.network.nfe.model.feature.NFECatalog;
import oracle.spatial.network.nfe.model.feature.NFEFeatureClass;
import oracle.spatial.network.nfe.model.feature.NFEFeatureLayer;
import oracle.spatial.network.nfe.model.feature.NFEFeatureShape;
import oracle.spatial.network.nfe.vis.maps.core.MapRegion;
import oracle.spatial.network.vis.editor.NFEManager;
import oracle.spatial.network.vis.editor.session.SessionManager;
import oracle.spatial.network.vis.editor.view.CostDefinitionDialog;
import oracle.spatial.network.vis.editor.view.FeatureClassComparator;
import oracle.spatial.network.vis.editor.view.ProjectDataView;
import oracle.spatial.network.vis.editor.view.panels.FeatureClassComboBoxModel;
import oracle.spatial.network.vis.editor.view.panels.FeatureLayerComboBoxModel;
import oracle.spatial.network.vis.editor.view.panels.NetworkConstraintsPanel;
import oracle.spatial.util.Logger;

/**
 * Provides utility functions that can be used by any class.
 */
public class Util {

    private static Logger logger = Logger.getLogger(Util.class.getName());

    // ==========================================================================
    //  Static Variables
    // ==========================================================================

    public static String PLEASE_SELECT = "Please Select";
    public static String ANY = "Any";
    /**
     * Levels run from 1 to 10 inclusive. The array is shared, so writes to it are seen by every
     * reader.
     */
    public static Integer[] hierarchyLevels = new Integer[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10};

    // ==========================================================================
    //  Static Methods
    // ==========================================================================

    /**
     * Counts the number the occurrences of ch in a String
     *
     * @param s - The String to be searched
     * @param ch - ch to be searched for
     * @return int - the number of ch in a String
     */
    public static int countOccurrences(String s, char ch) {
        int charOccurrence = 0;
        // A null string throws. An empty string returns 0.
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == ch) {
                charOccurrence++;
            }
        }
        return charOccurrence;
    }

    /**
     * Load the given icon file name. The icon file should reside in the oracle/spatial/network/vis/editor/images/ Directory
     *
     * @param iconPath Icon file name to be loaded
     *
     * @return ImageIcon loaded
     */
    public static ImageIcon getImage(String iconPath) {
        return getImageWithPath("oracle/spatial/network/vis/editor/images/" + iconPath);
    }

    /**
     * Load the given icon using the complete path including the name
     *
     * @param iconPathName Name and path of the file to be loaded
     *
     * @return ImageIcon loaded
     */
    public static ImageIcon getImageWithPath(String iconPathName) {
        // The lookup uses the system class loader, so the image must be on the application
        // classpath. A missing resource or an IOException gives null, never an exception.
        InputStream is = ClassLoader.getSystemClassLoader().getResourceAsStream(iconPathName);

        if (is != null) {
            try {
                byte barray[] = new byte[4096];
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                int read;

                // read() returns -1 at end of stream. The buffer is never zero-length, so the loop
                // stops only then.
                while ((read = is.read(barray, 0, barray.length)) > 0) {
                    baos.write(barray, 0, read);
                }

                return new ImageIcon(baos.toByteArray());
            } catch (IOException ioe) {
                return null;
            } finally {
                try { is.close(); } catch (IOException e) { logger.error(e); }
            }
        }
        return null;
    }

    /**
     * Getting an object from the given list that is not found in the second
     * given list.
     *
     * @param firstList List One
     * @param secondList List Two
     *
     * @return Object Not found in the second list
     */
    public static Object getFirstObjectNotInFirstList(List firstList,
            List secondList) {
        for (Iterator i = firstList.iterator(); i.hasNext();) {
            boolean found = false;
            Object currentObject = i.next();

            for (Iterator j = secondList.iterator(); j.hasNext();) {
                Object objectToCompare = (Object) j.next();
                // Matching is by identity (==), not equals(), so an equal but distinct object in
                // secondList still counts as missing. Returns the first such object in firstList
                // order, or null if every object is present or firstList is empty.
                if (objectToCompare == currentObject) {
                    found = true;
                    break;
                }
            }

            if (!found) {
                return currentObject;
            }
        }
        return null;
    }

    /**
     * Return true if the s is null or it is empty after trimming
     *
     * @param s String to be checked
     * @return boolean
     */
    public static boolean isEmpty(String s) {
        // Strings made only of whitespace count as empty.
        if (s == null || s.trim().length() == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Get a Map with Color name as a key a Color as the value
     * @return Colors Map
     */
    public static Map<String, Color> getColorsMapping() {
        // Capacity 13 matches the 13 entries. Keys are case-sensitive, e.g. "darkGray", and
        // Hashtable rejects null keys.
        Hashtable<String, Color> colors = new Hashtable<String, Color>(13);
        colors.put("black", Color.black);
        colors.put("white", Color.white);
        colors.put("red", Color.red);
        colors.put("green", Color.green);
        colors.put("blue", Color.blue);
        colors.put("yellow", Color.yellow);
        colors.put("magenta", Color.magenta);
        colors.put("orange", Color.orange);
        colors.put("pink", Color.pink);
        colors.put("cyan", Color.cyan);
        colors.put("darkGray", Color.darkGray);
        colors.put("gray", Color.gray);
        colors.put("lightGray", Color.lightGray);
       return colors;
    }

    /**
     * Get a Map with marker shape name as a key a shape as the value
     * @return Marker Shape Map
     */
    public static Hashtable<String,Shape> getMarkerShapeMapping(){
        // A new table and new shapes are built on every call, so callers may change them without
        // affecting other callers.
        Hashtable<String, Shape> shapes=new Hashtable<String, Shape>(3);
        double starx[]={138,123,161,198,100,152,38,198,61,123,0,76,76,76,100,0,123,76,199,76};
        GeneralPath star=new GeneralPath();
        star.moveTo(starx[0], starx[1]);
        // Values are read as x,y pairs, so the array needs an even length or i+1 runs past the
        // end. Twenty values give ten vertices.
        for(int i=2;i<starx.length;i+=2) {
            star.lineTo(starx[i], starx[i+1]);
        }
        star.closePath();
        shapes.put("star",star);

        // Rect and circle share the same 100 by 100 box at the origin.
        Shape rect=new Rectangle2D.Double(0,0,100,100);
        shapes.put("rect",rect);
        shapes.put("circle",new Ellipse2D.Double(0,0,100,100));
        double arrx[]={50,100,100,100,100,120,130,90,100,60,100,80,50,80,50,100};
        GeneralPath arrow=new GeneralPath();
        arrow.moveTo(arrx[0], arrx[1]);
        // Sixteen values give eight vertices, closed back to the first.
        for(int i=2;i<arrx.length;i+=2) {
            arrow.lineTo(arrx[i], arrx[i+1]);
        }
        arrow.closePath();
        shapes.put("arrow",arrow);

        return shapes;
    }

    /**
     * Fill the given JComboBox with all Feature Classes belonging to a given
     * Feature Layer
     *
     * @param featureLayerSource JComboBox that has the FeatureLayerRecord as the selected item
     * @param featureClassDestination JComboBox that we want to fill with Feature
     *                                Classes of the selected Feature Layer
     */
    public static void fillAllFeatureClassCombo(JComboBox featureLayerSource, JComboBox featureClassDestination) {
        FeatureClassComboBoxModel model = new FeatureClassComboBoxModel(ANY);

        // A null selection or any item that is not a FeatureLayerRecord fails this test and leaves
        // the target combo with an empty list.
        if (featureLayerSource.getSelectedItem() instanceof FeatureLayerComboBoxModel.FeatureLayerRecord) {
            // The layer's classes are copied into a new list before sorting, so the layer's own
            // collection is not reordered.
            List featureClasses = new ArrayList(((FeatureLayerComboBoxModel.FeatureLayerRecord) featureLayerSource.
                    getSelectedItem()).getNfeFeatureLayer().getFeatureClasses());
            Collections.sort(featureClasses, new FeatureClassComparator());
            model.setNFEFeatureClassList(featureClasses);
        } else {
            model.setNFEFeatureClassList(new ArrayList<NFEFeatureClass>());
        }
        featureClassDestination.setModel(model);

    }

    /**
     * Fill the given JComboBox with Line (Non Point) Feature Classes belonging
     * to a given Feature Layer
     *
     * @param featureLayerSource JComboBox that has the FeatureLayerRecord as the selected item
     * @param featureClassDestination JComboBox that we want to fill with Line Feature Classes
     *                                of the selected Feature Layer
     */
    public static void fillLineFeatureClassCombo(JComboBox featureLayerSource, JComboBox featureClassDestination) {
        FeatureClassComboBoxModel model = new FeatureClassComboBoxModel(ANY);

        if (featureLayerSource.getSelectedItem() instanceof FeatureLayerComboBoxModel.FeatureLayerRecord) {
            List featureClasses = getLineFeatureClasses(((FeatureLayerComboBoxModel.FeatureLayerRecord) featureLayerSource.
                    getSelectedItem()).getNfeFeatureLayer().getFeatureClasses());
            Collections.sort(featureClasses, new FeatureClassComparator());
            model.setNFEFeatureClassList(featureClasses);
        } else {
            model.setNFEFeatureClassList(new ArrayList<NFEFeatureClass>());
        }
        featureClassDestination.setModel(model);

    }

    /**
     * Fill the given JComboBox with Point Feature Classes only belonging
     * to a given Feature Layer
     *
     * @param featureLayerSource JComboBox that has the FeatureLayerRecord as the selected item
     * @param featureClassDestination JComboBox that we want to fill with Point Feature Classes
     *                                of the selected Feature Layer
     */
    public static void fillPointFeatureClassCombo(JComboBox featureLayerSource, JComboBox featureClassDestination) {
        FeatureClassComboBoxModel model = new FeatureClassComboBoxModel(ANY);

        if (featureLayerSource.getSelectedItem() instanceof FeatureLayerComboBoxModel.FeatureLayerRecord) {
            List featureClasses = getPointFeatureClasses(((FeatureLayerComboBoxModel.FeatureLayerRecord) featureLayerSource.
                    getSelectedItem()).getNfeFeatureLayer().getFeatureClasses());
            Collections.sort(featureClasses, new FeatureClassComparator());
            model.setNFEFeatureClassList(featureClasses);
        } else {
            model.setNFEFeatureClassList(new ArrayList<NFEFeatureClass>());
        }
        featureClassDestination.setModel(model);

    }

    /**
     * Get all Point Feature Classes from the given Feature Classes Collection
     * @param featureClasses Collection of NFEFeatureClass to search within for
     *                       Point Feature Classes.
     * @return List of Point Feature Classes
     */
    private static List<NFEFeatureClass> getPointFeatureClasses(Collection<NFEFeatureClass> featureClasses) {
        List<NFEFeatureClass> pointFeatureClasses = new ArrayList<NFEFeatureClass>();
        for (NFEFeatureClass featureClass : featureClasses) {
            // Shapes are compared by enum name. A class whose getShape() returns null throws here.
            if (featureClass.getShape().name().equals(NFEFeatureShape.POINT.name())) {
                pointFeatureClasses.add(featureClass);
            }
        }
        return pointFeatureClasses;
    }

    /**
     * Takes Collection of NFEFeatureClass and return a List of the non point
     * NFEFeatureClass.
     *
     * @param featureClasses Collection of Feature Classes to get the non point Feature Classes from
     * @return List of NFEFeatureClass whose shape is not POINT
     */
    private static List<NFEFeatureClass> getLineFeatureClasses(Collection<NFEFeatureClass> featureClasses) {
        List<NFEFeatureClass> lineFeatureClasses = new ArrayList<NFEFeatureClass>();

        for (NFEFeatureClass featureClass : featureClasses) {
            // "Line" here means every shape except POINT.
            if (!featureClass.getShape().name().equals(NFEFeatureShape.POINT.name())) {
                lineFeatureClasses.add(featureClass);
            }
        }
        return lineFeatureClasses;
    }

    /**
     * Save the current map data window and map scale in the Preferences API storage
     */
    public static void saveProjectLastMBR() {
        try {
            long id = SessionManager.getSessionManager().getModel().getMetadata().getId();
            String workspaceName = SessionManager.getSessionManager().getWorkspaceName().trim().toUpperCase();

            MapRegion mapRegion = NFEManager.getInstance().getMapCanvas().getMapRegion();
            Rectangle2D mbr = mapRegion.getDataWindow();
            double zoomLevel = mapRegion.getMapScale();

            // The node comes from the package of the NFEManager instance's runtime class, and
            // readers must use that same node to find these keys.
            Preferences p = Preferences.userNodeForPackage(NFEManager.getInstance().getClass());

            // Keys are scoped by project id and by the workspace name trimmed and upper-cased, so
            // " ws" and "WS" share the same entries. The value is "minX_minY_maxX_maxY_srid", e.g.
            // "-10.5_20.0_30.0_40.0_4326". Negative numbers use '-', so '_' stays a clean
            // separator.
            String mbrKey = id + "_" + workspaceName + "_LASTEDITREGION";
            String mbrValue = mbr.getMinX() + "_" + mbr.getMinY() + "_" + mbr.getMaxX() + "_" + mbr.getMaxY() +
                    "_" + mapRegion.getDataWindowSrid();

            p.put(mbrKey, mbrValue);

            String zoomKey = id + "_" + workspaceName + "_ZOOMLEVEL";
            // Stored as the double's default string form, e.g. "2500.0".
            String zoomValue = zoomLevel + "";

            p.put(zoomKey, zoomValue);

            // flush() writes to the backing store now. Any failure, including a null session,
            // model or map, is logged and not rethrown.
            p.flush();
        } catch (Exception e) {
            logger.error(e);
        }
    }

    /**
     * Save the mapviewer background settings of the project stored in SessionManager
     * in Project Data View, or remove them when the background is not mapviewer
     */
    public static void saveProjectBackgroud()
    {
            try {
                long id = SessionManager.getSessionManager().getModel().getMetadata().getId();
                String workspaceName = SessionManager.getSessionManager().getWorkspaceName().trim().toUpperCase();

                ProjectDataView projectDataView = SessionManager.getSessionManager().getProjectDataView();

                // A null ProjectDataView falls to the else branch, so its stored mapviewer keys
                // are removed as well. When mapviewer is not the background, the three keys are
                // removed so older settings are not reapplied.
                if (projectDataView != null && ProjectDataView.COLOR_MAPVIEWER == projectDataView.getBackgroundType()){
                    if (projectDataView != null){

                        Preferences p = Preferences.userNodeForPackage(NFEManager.getInstance().getClass());


                        // Mapviewer part
                        if (ProjectDataView.COLOR_MAPVIEWER == projectDataView.getBackgroundType()){
                            // Preferences.put throws on a null value. The catch below logs it, and
                            // keys already put before that point stay set.
                            p.put(id + "_" + workspaceName + "_MVHOST", projectDataView.getMvServerURL());
                            p.put(id + "_" + workspaceName + "_MVDATASOURCE", projectDataView.getMvDataSource());
                            p.put(id + "_" + workspaceName + "_MVBASEMAP", projectDataView.getMvBaseMap());
                        }
                        p.flush();
                    }
                }
                else {
                    Preferences p = Preferences.userNodeForPackage(NFEManager.getInstance().getClass());
                    // Mapviewer part
                    p.remove(id + "_" + workspaceName + "_MVHOST");
                    p.remove(id + "_" + workspaceName + "_MVDATASOURCE");
                    p.remove(id + "_" + workspaceName + "_MVBASEMAP");

                    p.flush();
                }
            } catch (Exception e) {
                logger.error(e);
            }
    }



    /**
     * Gives hardcoded values for the Node Cost Calculator values
     *
     * @return List of CostMapping (The names and values)
     */
    public static List<CostDefinitionDialog.CostMapping> getNodeCostCalculatorValues() {
        List<CostDefinitionDialog.CostMapping> values = new ArrayList<CostDefinitionDialog.CostMapping>();
        // A new calculator instance is created on each call, and the list always has exactly one
        // entry.
        values.add(new CostDefinitionDialog.CostMapping("Default Node Cost Calculator", new DefaultNodeCostCalculator()));
        return values;
    }

    /**
     * Gives hardcoded values for the Link Cost Calculator values
     *
     * @return List of CostMapping (The names and values)
     */
    public static List<CostDefinitionDialog.CostMapping> getLinkCostCalculatorValues() {
        List<CostDefinitionDialog.CostMapping> values = new ArrayList<CostDefinitionDialog.CostMapping>();
        values.add(new CostDefinitionDialog.CostMapping("Default Link Cost Calculator", new DefaultLinkCostCalculator()));
        return values;
    }

    /**
     * Gives hardcoded values for the Network Constraints values
     *
     * @return List of ConstraintMapping (The names and values)
     */
    public static List<NetworkConstraintsPanel.ConstraintMapping> getNetworkConstraintValues() {
        // Always empty, but it is a mutable ArrayList that callers may add to.
        return new ArrayList<NetworkConstraintsPanel.ConstraintMapping>();
    }

    /**
     * Checks if the given mbr1 and mbr2 can be interpreted to have any kind of interaction, meaning that
     * they are not totally separate.
     * @param mbr1 MBR to check against mbr2
     * @param mbr2 MBR to check against mbr1
     * @return boolean true if they have any kind of interaction
     */
    public static boolean mbrsAnyInteract(MBR mbr1, MBR mbr2) { 
        // The boxes interact when they overlap on every dimension, borders included: one holding
        // the other, a corner of one inside the other, and boxes crossing with no corner inside
        // each other all pass this test.
        double[] low1=mbr1.getLow().toArray();
        double[] low2=mbr2.getLow().toArray();
        for(int i=0;i<low1.length;i++) {
            if(low1[i]>mbr2.getHigh(i) || low2[i]>mbr1.getHigh(i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Get the NFECatalog with the given id from the given list of catalogs.
     *
     * @param catalogs List of NFECatalog to search
     * @param catalogID Catalog ID to be searched for in catalogs list
     *
     * @return NFECatalog with the Catalog ID we are giving so that we can return Catalog properties
     */
    public static NFECatalog getCatalog(List<NFECatalog> catalogs, Long catalogID) {
        for (NFECatalog catalog : catalogs) {
            // Compares by primitive long, so a null catalogID throws. Returns the first catalog
            // with a matching id, or null.
            if (catalog.getId() == catalogID.longValue()) {
                return catalog;
            }
        }
        return null;
    }

    /**
     * Removes the extra '.0' at the end of doubles that look like integers
     * (when displayed).
     * @param value
     * @return Removes the .0 at the End of double Strings
     */
    public static String getDoubleStringWithoutZeros(String value) {
        if (value != null && (value.trim().endsWith(".0") || value.trim().endsWith(".00"))) {
            // Replacing ".00" before ".0" matters: "3.00" becomes "3", whereas the other order
            // would give "30". The suffix check uses the trimmed text, but the replace works on
            // the untrimmed value and removes every occurrence, e.g. "12.0" gives "12".
            value = value.replace(".00", "").replace(".0", "");
        }
        return value;
    }

    /**
     * Enable versioning through the workspace service.
     */
    public static void enableVersioning() throws Exception{
        // Unlike the save methods, failures here go to the caller.
        SessionManager.getSessionManager().getServiceProvider().getWorkspaceService().enableAllVersioning();
    }

    /**
     * Disable versioning through the workspace service.
     */
    public static void disableVersioning() throws Exception{
        SessionManager.getSessionManager().getServiceProvider().getWorkspaceService().disableAllVersioning();
    }

    /**
     * Walks every feature layer of the current session model. The result follows layer and class
     * iteration order and is not sorted.
     */
    public static List<NFEFeatureClass> getPointFeatureClass() {

        Collection<NFEFeatureLayer> nfeFeatureLayers = SessionManager.getSessionManager().getModel().getFeatureLayers();
        List <NFEFeatureClass> pointFeatureClasses = new ArrayList<NFEFeatureClass>();

        for (NFEFeatureLayer nfeFeatureLayer : nfeFeatureLayers){
            Collection <NFEFeatureClass> featureClasses = nfeFeatureLayer.getFeatureClasses();
            for (NFEFeatureClass nfeFeatureClass : featureClasses){
                if (nfeFeatureClass.getShape().name().equals(NFEFeatureShape.POINT.name())){
                    pointFeatureClasses.add(nfeFeatureClass);
                }
            }
        }

        return pointFeatureClasses;
    }
}
