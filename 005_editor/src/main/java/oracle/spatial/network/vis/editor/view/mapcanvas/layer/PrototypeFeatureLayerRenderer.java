/*
 * Draws the features of one feature layer on the map canvas and adds images and a text label to
 * each drawn geometry. Before drawing, isVisible lets a parent-feature filter from NFEManager hide
 * features. renderGeoObject then runs the inherited drawing and walks the chain of drawables. It
 * adds a conflict icon for feature ids listed in featureWithConflictsIds, and a green or red flag
 * for the start and stop features the provider reports. Links place their icons at a point along
 * the link, other shapes at their bounding-box corner, and points at the point itself. A key
 * label, when enabled, is painted once per object after all its drawables.
 */
package oracle.spatial.network.vis.editor.view.mapcanvas.layer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import oracle.mapviewer.share.LabelingHints;
import oracle.mapviewer.share.style.MarkerStyleModel;
import oracle.sdovis.style.Style;
import oracle.sdovis.style.StyleNotApplicableException;
import oracle.sdovis.style.StyleText;
import oracle.spatial.geometry.JGeometry;
import oracle.spatial.network.nfe.model.NFEModel;
import oracle.spatial.network.nfe.model.feature.NFEFeature;
import oracle.spatial.network.nfe.model.feature.NFEFeatureElement;
import oracle.spatial.network.nfe.model.spatial.NFEFeatureElementGeoObject;
import oracle.spatial.network.nfe.vis.mapcanvas.render.NFEManipulableFeatureLayerRenderer;
import oracle.spatial.network.nfe.vis.maps.core.Drawable;
import oracle.spatial.network.nfe.vis.maps.core.MapCanvas;
import oracle.spatial.network.vis.editor.FilterVO;
import oracle.spatial.network.vis.editor.NFEManager;
import oracle.spatial.network.vis.editor.util.NFEGeometryUtils;
import oracle.spatial.network.vis.editor.util.Util;
import oracle.spatial.util.Logger;

/**
 *
 * Renders NFEFeatureLayer objects. The renderer displays the NFEFeatureLayer objects as graphic objects
 * that correspond to the associated geometries.
 */
public class PrototypeFeatureLayerRenderer extends NFEManipulableFeatureLayerRenderer
{

    private static Logger logger =  Logger.getLogger(PrototypeFeatureLayerRenderer.class.getName());
    /**
     * Ids of features to mark with the conflict icon; showConflictIcon looks up each feature's id
     * here, and a null or empty list marks nothing.
     */
    private List<Long> featureWithConflictsIds = new ArrayList<Long>(); // ids of the features that have conflicts

    /**
     * Loaded once in the constructor and reused for every conflict icon this renderer draws.
     */
    private Image conflictImage=null;

    /**
     *
     * @param canvas MapCanvas object on which this renderer renders
     * @param model NFEModel object which contains the schematics to be rendered.
     * @param featureId Id value of the NFEFeatureLayer to be rendered
     */
    public PrototypeFeatureLayerRenderer(MapCanvas canvas, NFEModel model, long featureId)
    {
            super(canvas, model, featureId);
            conflictImage = Util.getImage("displayconflicts.png").getImage();

    }


    /**
     *
     * @param NFEFeatureElementGeoObject geoObj
     * @return true if geoObj is to be visible/rendered.; otherwise false.
     */
    protected boolean isVisible(NFEFeatureElementGeoObject geoObj) {
        //our decision to render is based on the parent_feature_layer and the parent_feature_id
        NFEFeature feature = geoObj.getFeatureElement().getFeature();
        // The same NFEManager singleton supplies the filter, the flag features and the label
        // settings read throughout this class.
        FeatureRenderingOptionsProvider prov = NFEManager.getInstance();
        // The filter applies only when the flag is a non-null Boolean TRUE; a null flag or false
        // leaves every feature visible.
        if( prov != null && prov.getApplyFilter() != null && prov.getApplyFilter().equals(false) == false )
        {
            FilterVO filterVO = prov.getFilterVO();
            // Both parent ids must be non-null and positive for filtering to take effect,
            // otherwise the method falls through to true.
            if( filterVO != null && filterVO.getParentFeatureLayerId() != null && filterVO.getParentFeatureLayerId() > 0 &&
                    filterVO.getParentFeatureId() != null && filterVO.getParentFeatureId() > 0)
                {
                    if( feature.getParentFeatureId() <= 0 )
                    //if this is a top level feature then we don't render it
                        return false;
                    // Example: with the filter set to parent layer 3 and parent feature 7, a
                    // feature whose parent is feature 7 in layer 3 is drawn, while one whose
                    // parent is feature 7 in layer 4 is hidden.
                    if( feature.getParentFeatureId() == filterVO.getParentFeatureId() &&
                                    feature.getParentFeatureLayerId() == filterVO.getParentFeatureLayerId() )
                    //render only the children of the filtered parent feature
                            return true;
                        else
                            return false;
                }
            }
        return true;
    }

    /**
     * renderGeoObject
     *
     * @param NFEFeatureElementGeoObject geoObj
     * @param style Style
     * @param g2d Graphics2D
     * @param at AffineTransform
     */
    protected void renderGeoObject(NFEFeatureElementGeoObject geoObj, Style style,
                                   Graphics2D g2d, AffineTransform at)
    {
        // The inherited drawing runs first so the icons and label below are painted over the
        // geometry.
        super.renderGeoObject(geoObj, style, g2d, at);
        // A geo object can yield a chain of drawables; each one is decorated in turn until getNext
        // returns null.
        Drawable drawable = geoObj.getDrawable(at);
        while( drawable != null )
        {
            if( drawable.isShape())
            {
            	
                if(showConflictIcon(geoObj))
				{
					NFEFeatureElement featureElement = geoObj.getFeatureElement();
					// For a link, the conflict icon goes at the link's midpoint (fraction 0.5
					// along its geometry), turned into screen coordinates through a point
					// drawable; any other shape gets it at the top-left of its screen bounds.
					if(featureElement != null && featureElement.getNetworkElement() != null && featureElement.getNetworkElement().isLink() )
					{
						Point2D pointOnLine = NFEGeometryUtils.getPointOnLine( featureElement.getNetworkElement().getGeometry(), 0.5);
						Drawable drawableLink = Drawable.createDrawable(JGeometry.createPoint(new double[] {pointOnLine.getX(), pointOnLine.getY()}, 2, getSRID()), at);
						g2d.drawImage(conflictImage, new Double(drawableLink.getPoint().getX()).intValue(), new Double(drawableLink.getPoint().getY()).intValue(), null);
					}
					else
					{
						g2d.drawImage(conflictImage, new Double(drawable.getShape().getBounds().getX()).intValue(), new Double(drawable.getShape().getBounds().getY()).intValue(), null);
					}
				}
                // Start and end flags are checked independently, so a feature that is both the
                // start and the stop gets both images drawn.
                Image startImg = getStartImageIcon(geoObj);
                if(startImg != null )
				{
				   	setStartOrEndImageIconToFeature(startImg, geoObj.getFeatureElement(), drawable, g2d, at, true);
				}
                Image endImg = getEndImageIcon(geoObj);
                if(endImg != null )
				{
					setStartOrEndImageIconToFeature(endImg, geoObj.getFeatureElement(), drawable, g2d, at, false);
				}
                
            }
            else
            {
                // Point drawables are decorated at the point's screen position instead of at shape
                // bounds.
                if(showConflictIcon(geoObj))
                {
                    g2d.drawImage(conflictImage, new Double(drawable.getPoint().getX()).intValue(), new Double(drawable.getPoint().getY()).intValue(), null);
                }
                Image startImageIcon = getStartImageIcon(geoObj);
                if(startImageIcon != null )
                {
                    // The flag image's top-left corner is placed 13 pixels left of and 43 pixels
                    // above the point.
                    g2d.drawImage(startImageIcon, new Double(drawable.getPoint().getX()-13).intValue(), new Double(drawable.getPoint().getY()-43).intValue(), null);
                }
                Image endImageIcon = getEndImageIcon(geoObj);
                if(endImageIcon != null )
                {
                    g2d.drawImage( endImageIcon, new Double(drawable.getPoint().getX()- 13).intValue(), new Double(drawable.getPoint().getY()- 43).intValue(), null);
                }
            }
            drawable = drawable.getNext();
        }
        
        // Called after the loop so the label is painted once per geo object, not once per
        // drawable.
        paintLabel( geoObj,  style,  g2d,  at);
    }
    
    /**
     * For a link, the image goes at the screen position of the point given by the feature
     * element's start percentage along the link geometry, offset by the same 13 and 43 pixels used
     * for point flags; any other shape gets it at the top-left of its bounds, without offset.
     */
    private void setStartOrEndImageIconToFeature(Image image, NFEFeatureElement featureElement, Drawable drawable, Graphics2D g2d, AffineTransform at, boolean isStart )
	{
		if(image!=null)
		{
			if( featureElement != null && featureElement.getNetworkElement() != null && featureElement.getNetworkElement().isLink() == true )
			{
                Point2D pointOnLine = NFEGeometryUtils.getPointOnLine(featureElement.getNetworkElement().getGeometry(), featureElement.getStartPercentage());
                Drawable drawableLink = Drawable.createDrawable(JGeometry.createPoint(new double[] {pointOnLine.getX(), pointOnLine.getY()}, 2, getSRID()), at);
                g2d.drawImage(image, new Double(drawableLink.getPoint().getX()-13).intValue(), new Double(drawableLink.getPoint().getY()-43).intValue(), null);
			}
			else
			{
				g2d.drawImage(image, new Double(drawable.getShape().getBounds().getX()).intValue(), new Double(drawable.getShape().getBounds().getY()).intValue(), null);
			}
		}
	}
    
     private void paintLabel(NFEFeatureElementGeoObject geoObj, Style style, Graphics2D g2d, AffineTransform at)
     {
        FeatureRenderingOptionsProvider prov = NFEManager.getInstance();
        // Labels are drawn only when the provider exists and its view-attribute-label flag is
        // TRUE; a null flag counts as off.
        if (prov != null && prov.getViewAttributeLabel() != null &&  prov.getViewAttributeLabel())
        {
            if(geoObj != null &&  geoObj instanceof NFEFeatureElementGeoObject)
            {
                NFEFeatureElement featureElement = geoObj.getFeatureElement();
                Drawable drawable  = geoObj.getDrawable(at);
                String key = featureElement.getFeature().getKey();
                // Features with an empty key get no label.
                if(key.equals(""))
                    return;
                Font labelFont=prov.getLabelFont();
                Color labelColor= prov.getLabelColor();
                StyleText labelText = null;
                // Without both a configured font and a configured colour, a plain 12-point Serif
                // label in blue is used.
                if(prov != null && labelFont!=null && labelColor!=null)
                    labelText = new StyleText(labelFont, labelColor);
                else
                    labelText = new StyleText(new Font("Serif", Font.PLAIN, 12), Color.blue);
                
                float x = -1;
                float y = -1;
                double angle = 0.0D;
                try
                {
                    if(drawable.isShape())
                    {
                        double[] pt1 = featureElement.getNetworkElement().getGeometry().getFirstPoint();
                        double[] pt2 = featureElement.getNetworkElement().getGeometry().getLastPoint();
                        double x1 = pt1[0];
                        double y1 = pt1[1];
                        double x2 = pt2[0];
                        double y2 = pt2[1];
                        // For line shapes the label is rotated along the segment from the first to
                        // the last vertex of the network element geometry; when that segment runs
                        // right to left its direction is reversed, so alpha is never negative and
                        // the angle stays between -pi/2 and pi/2.
                        boolean lr = true;
                        if(x2 < x1)
                            lr = false;
                        // The label anchor is 10 pixels left of and above the centre of the
                        // shape's screen bounds.
                        x = new Float(drawable.getShape().getBounds2D().getCenterX() - 10);
                        y = new Float(drawable.getShape().getBounds2D().getCenterY() - 10);
                        double alpha = -1;
                        double beta = -1;
                        
                        if(lr)
                        {
                            alpha = x2 - x1;
                            beta = y2 - y1;
                        } 
                        else
                        {
                            alpha = x1 - x2;
                            beta = y1 - y2;
                        }
                        
                        // beta is negated because screen y grows downward. Example: first point
                        // (0,0) and last (10,10) give alpha 10, beta 10, angle atan2(-10,10) =
                        // -pi/4; first (10,0) and last (0,10) are reversed to alpha 10, beta -10,
                        // angle pi/4.
                        angle = Math.atan2(beta*-1.0, alpha);
                        
                    }
                    else
                    {
                        // Point labels are positioned only for marker styles; for other styles x
                        // and y stay -1, and the label is applied there with angle 0.
                        if (style.getModel() instanceof MarkerStyleModel)
                        {
                            MarkerStyleModel model = (MarkerStyleModel)style.getModel();
                            double markerHeight = 0;
                            // Marker type 5 uses a fixed offset of 20, other markers half their
                            // height. Example: a marker 16 high at screen point (100,50) puts the
                            // anchor at (90,32).
                            if(model.getMarkerType() == 5)
                                markerHeight = 20;
                            else
                                markerHeight = model.getMarkerHeight()/2.0;
                           x = new Float(drawable.getPoint().getX() - 10);
                           y = new Float(drawable.getPoint().getY() - markerHeight - 10);
                            
                         }
                    }
                    
                    // A StyleNotApplicableException here is logged and only this label is skipped.
                    labelText.apply(g2d, x, y, LabelingHints.VALUE_LINE_VALIGN_BOTTOM, angle, 0, key,  null);
                } 
                catch(StyleNotApplicableException exp)
                {
                     logger.error(exp);
                }
                

            }
        }
    }
    
    /**
     * Matches on the feature id alone, without comparing feature layer ids.
     */
    protected Boolean showConflictIcon(NFEFeatureElementGeoObject geoObj)
    {
        if(this.featureWithConflictsIds != null && this.featureWithConflictsIds.size() > 0)
        {
            NFEFeature feature = geoObj.getFeatureElement().getFeature();
            if(this.featureWithConflictsIds.contains(feature.getId()))
                return true;
        }
        return false;
    }

    /**
     * Returns the live list, so changes made through it affect which icons the next render draws.
     */
    public List<Long> getFeatureWithConflictsIds()
    {
        return featureWithConflictsIds;
    }

    /**
     * Stores the caller's list itself, so later changes to it show up in following renders; null
     * turns conflict icons off.
     */
    public void setFeatureWithConflictsIds(List<Long> featureWithConflictsIds)
    {
        this.featureWithConflictsIds = featureWithConflictsIds;
    }

    /**
     * Returns the green flag when the object's feature matches any start feature from the provider
     * by both feature layer id and feature id. A null model, null feature or null start list gives
     * null, and the image is fetched from Util on each match.
     */
    private Image getStartImageIcon(NFEFeatureElementGeoObject geoObj)
    {
        FeatureRenderingOptionsProvider prov = NFEManager.getInstance();
        if(this.getModel() == null)
            return null;
        NFEFeature feature = geoObj.getFeatureElement().getFeature();
        List<NFEFeature> sources = prov.getStartFeatures();
        if( feature != null && sources != null )
        {
            for( NFEFeature end: sources )
            {
                if( end !=null)
                {
                    if( end.getFeatureLayer().getId() == feature.getFeatureLayer().getId() &&
                        end.getId() == feature.getId() 
                    )
                    {
                        return Util.getImage("greenflag.png").getImage();
                    }
                }
            }
        }
        return null;
    }
    /**
     * Same match as getStartImageIcon, but against the single stop feature, returning the red
     * flag.
     */
    private Image getEndImageIcon(NFEFeatureElementGeoObject geoObj)
    {
        FeatureRenderingOptionsProvider prov = NFEManager.getInstance();
        if(this.getModel() == null)
            return null;
        NFEFeature feature = geoObj.getFeatureElement().getFeature();
        NFEFeature stop = prov.getStopFeature();
        if( feature != null && stop != null)
        {
            if( stop.getFeatureLayer().getId() == feature.getFeatureLayer().getId() &&
                stop.getId() == feature.getId() 
            )
                return Util.getImage("redflag.png").getImage();
            }
        return null;
    }

}
