/*
 * Draws a dashed gray rectangle around the bounds of each workspace in a list whose MBR flag is
 * set, and labels it with the workspace name just above its top-left corner. The constructor
 * parses one line style from an SVG fragment, and every side drawn afterwards reuses it. On each
 * render the layer reads the current list and turns each side into a two-point line string in the
 * layer SRID. It maps that line through the canvas viewport transform and strokes it. The list
 * comes in through setMbrVOList and can change between renders.
 */
package oracle.spatial.network.vis.editor.view.mapcanvas.layer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.List;

import oracle.mapviewer.share.LabelingHints;
import oracle.mapviewer.share.style.TextStyleModel;
import oracle.sdovis.style.StyleException;
import oracle.sdovis.style.StyleLine;
import oracle.sdovis.style.StyleNotApplicableException;
import oracle.sdovis.style.StyleText;
import oracle.spatial.geometry.JGeometry;
import oracle.spatial.network.nfe.beans.NFEWorkspace;
import oracle.spatial.network.nfe.vis.maps.core.Drawable;
import oracle.spatial.network.nfe.vis.maps.core.MapCanvas;
import oracle.spatial.network.nfe.vis.maps.layer.BasicLayer;
import oracle.spatial.network.nfe.vis.maps.util.StyleModelUtils;
import oracle.spatial.util.Logger;

/**
 * this layer shows MBR for workspace tile(s)
 *
 */
public class MBRLayer extends BasicLayer {
    
        private static Logger logger = Logger.getLogger(MBRLayer.class.getName());
    
    /**
     * Parsed once in the constructor and reused by drawMBRLine for every side of every rectangle.
     */
    StyleLine sl = null;
    /**
     * Read on every render; setMbrVOList swaps in the caller's list reference without copying it.
     */
    List<NFEWorkspace> mbrVOList=new ArrayList<>();
    
    public MBRLayer(MapCanvas mapcanvas) 
    {
        super(mapcanvas);
        properties.setDefaultProperty("oracle.spatial.network.nfe.vis.maps.core.Layer.name", "MBR Layer");
        
        // The style is given as SVG text: a one-pixel gray base line dashed 3 on and 3 off, inside
        // a group that also carries marker settings.
        StringBuffer buf = new StringBuffer();
        buf.append("<?xml version=\"1.0\" standalone=\"yes\"?>");
        buf.append("<svg width=\"1in\" height=\"1in\">");
        buf.append("<desc>");

        buf.append("</desc>");
        buf.append("<g class=\"line\" style=\"fill:#FFFFFF;marker-name:ARROW_MARKER_NAME;");
        buf.append("marker-position:0.5;marker-width:22;marker-height:15\">");
        buf.append("<line class=\"base\" style=\"fill:#808080;stroke-width:1\" dash=\"3.0,3.0\" />");
        buf.append("</g>");
        buf.append("</svg>");

        try
        {
            // If StyleLine rejects the SVG, the error is only logged and sl keeps its null value.
            sl = new StyleLine(buf.toString());
        }
        catch (StyleException se)
        {
            logger.error(se);
        }        
    }
    
    public long render(java.awt.Graphics2D dc) 
    {

        // Maps data coordinates to screen coordinates; it is fetched once per render and shared by
        // all sides and labels.
        AffineTransform at = this.canvas.getViewportTransform();
       
        try
        {       
            for(NFEWorkspace mbrVO:mbrVOList)
            {                    
                if(mbrVO.isMbrInd())//draw when MbrInd is set
                {
                    // Corners are in data units. For lower (0,0) and upper (10,5), the sides are
                    // bottom (0,0)-(10,0), top (0,5)-(10,5), left (0,0)-(0,5) and right
                    // (10,0)-(10,5).
                    double lowerX = mbrVO.getLowerX();
                    double lowerY = mbrVO.getLowerY();
                    double upperX = mbrVO.getUpperX();
                    double upperY = mbrVO.getUpperY();

                    //draw four sides
                    drawMBRLine(dc,at,lowerX,lowerY,upperX,lowerY);
                    drawMBRLine(dc,at,lowerX,upperY,upperX,upperY);
                    drawMBRLine(dc,at,lowerX,lowerY,lowerX,upperY);
                    drawMBRLine(dc,at,upperX,lowerY,upperX,upperY);

                    //draw label at left top corner
                    StyleText lts =new StyleText();  
                    // The default label style is fetched and set to gray again for each flagged
                    // workspace.
                    TextStyleModel style = (TextStyleModel) StyleModelUtils.getDefaultLabelStyle();
                    style.setColor(Color.GRAY);
                    lts.setModel(style);

                    Float angle = null;

                    // The top edge is transformed on its own so that its screen bounds give the
                    // anchor point for the label.
                    JGeometry lineTop = JGeometry.createLinearLineString(
                        new double[]
                        { lowerX, upperY,
                          upperX, upperY }, 2, this.getSRID());

                    Drawable dTop = Drawable.createDrawable(lineTop, at);

                    // The label is anchored at the left end of the top edge's screen bounds and
                    // raised 6 pixels, so a top edge at screen y 100 puts the label at y 94.
                    lts.apply(dc, new Float(dTop.getShape().getBounds2D().getX()),new Float( dTop.getShape().getBounds2D().getY()-6),
                          LabelingHints.VALUE_LINE_VALIGN_BOTTOM, 0.0, 0, mbrVO.getWorkspace(), 
                          null);

                }
            }
        }catch (StyleNotApplicableException e) {
                // A failure on any side or label ends the whole loop for this pass, so later
                // workspaces are not drawn; the exception is only logged.
                logger.error(e);
        } 
        
        // The render time is always reported as 0.
        return 0;
    }

    /**
     * Builds a line string from the two data points, converts it through at into a screen shape
     * and strokes it with sl, without a clip.
     */
    private void drawMBRLine(java.awt.Graphics2D dc,AffineTransform at,double x1, double y1,double x2, double y2) throws StyleNotApplicableException{
        JGeometry line = JGeometry.createLinearLineString(
            new double[]
            { x1, y1,
              x2, y2 }, 2, this.getSRID());

        java.awt.Shape clipShape = null;        
        
        Drawable d = Drawable.createDrawable(line, at);

        sl.apply(null, dc, d.getShape(), 
                 line.getType(), clipShape, null, null, null, null);
    }

    public List<NFEWorkspace> getMbrVOList() {
        return mbrVOList;
    }

    public void setMbrVOList(List<NFEWorkspace> mbrVOList) {
        this.mbrVOList = mbrVOList;
    }

}
