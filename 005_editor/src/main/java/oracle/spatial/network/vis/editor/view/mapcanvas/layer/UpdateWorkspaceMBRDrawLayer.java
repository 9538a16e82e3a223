/*
 * Lets the user drag a rectangle on the map to set a workspace's bounding box while the update or
 * create workspace dialog is visible with its MBR option selected. Once that mode is on,
 * handleEvent creates a RectangleDrawer for this layer and passes later mouse events to it. The
 * drawer reports the box being dragged through setShape, and render paints it in translucent blue.
 * shapeCompleted converts the finished screen box into map coordinates and writes its bounds into
 * the dialog's four text fields. Leaving MBR mode, or finishing a box, discards both the box and
 * the drawer.
 */
package oracle.spatial.network.vis.editor.view.mapcanvas.layer;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.EventObject;

import oracle.spatial.network.nfe.vis.maps.core.MapCanvas;
import oracle.spatial.network.nfe.vis.maps.layer.BasicLayer;
import oracle.spatial.network.nfe.vis.maps.layer.ui.ShapeDrawingLayer;
import oracle.spatial.network.nfe.vis.maps.tools.RectangleDrawer;
import oracle.spatial.network.vis.editor.view.CreateWorkspaceDialog;
import oracle.spatial.network.vis.editor.view.UpdateWorkspaceDialog;
import oracle.spatial.util.Logger;

public class UpdateWorkspaceMBRDrawLayer extends BasicLayer implements ShapeDrawingLayer
{
    private static Logger logger =  Logger.getLogger(UpdateWorkspaceMBRDrawLayer.class.getName());
    /**
     * Alpha of the box outline; the fill uses the lighter 0.25 below.
     */
    public static final float ZOOMBOX_BORDER_ALPHA = 0.4f;
    public static final float ZOOMBOX_BKGND_ALPHA = 0.25f;
    private RectangleDrawer recDrawer = null;
    /**
     * Screen-space box last reported by the drawer; null when nothing is being drawn.
     */
    private Rectangle2D selectMBRBox ;

    public UpdateWorkspaceMBRDrawLayer(MapCanvas canvas)
    {
        super(canvas);
        this.properties.setDefaultProperty("oracle.spatial.network.nfe.vis.maps.core.Layer.name", "Workspace MBR Draw Layer");

    }

  
    public void setCanvas(MapCanvas canvas)
    {
        super.setCanvas(canvas);
    }

    public boolean handleEvent(EventObject event)
    {
        // Every event counts as consumed unless the drawer declines a mouse event.
        boolean consumed = true;
        if (event instanceof MouseEvent)
        {

            UpdateWorkspaceDialog dialogU = UpdateWorkspaceDialog.getInstance();
            CreateWorkspaceDialog dialogC = CreateWorkspaceDialog.getInstance();
            // When neither dialog is in MBR mode, the box and drawer are dropped, so render stops
            // drawing the rectangle and the next switch into the mode starts with a new drawer.
            if( (dialogU.isVisible() && dialogU.getRdbtnMBR().isSelected()) || (dialogC.isVisible() && dialogC.getRdbtnMBR().isSelected()) )
            {
                
            }
            else
            {
                selectMBRBox = null;
                recDrawer=null;
            }
                
            // The mouse event that finds no drawer only creates one and is not passed to it, so
            // drawing starts with the next event.
            if (recDrawer != null)
            {
                canvas.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                if (!recDrawer.handleEvent(event))
                {
                    return false;
                }
            }
            else
            {
                if (dialogU.isVisible() && dialogU.getRdbtnMBR().isSelected())
                    recDrawer = new RectangleDrawer(this);
                if (dialogC.isVisible() && dialogC.getRdbtnMBR().isSelected())
                    recDrawer = new RectangleDrawer(this);
            }
        }
        return consumed;
    }

    public long render(java.awt.Graphics2D g2d)
    {
        long startTime = System.currentTimeMillis();
        // Drawing on a copy keeps the colour and composite changes away from the caller's
        // Graphics2D; the copy is disposed at the end.
        Graphics2D gr = (Graphics2D)g2d.create();
        Composite composite = gr.getComposite();
        gr.setComposite(composite);
        if (selectMBRBox != null)
        {
            gr.setColor(Color.BLUE);
            gr.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, ZOOMBOX_BKGND_ALPHA));
            gr.fill(selectMBRBox);
            gr.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, ZOOMBOX_BORDER_ALPHA));
            gr.draw(selectMBRBox);
            gr.setComposite(composite);
        }
 
        gr.dispose();
      // Returns the time spent, in milliseconds.
      return (System.currentTimeMillis() - startTime);

    }


    public void setShape(Shape shape)
    {
        // The drawer must pass a Rectangle2D, since any other shape type fails this cast with
        // ClassCastException.
        selectMBRBox = (Rectangle2D)shape;
    }

    public void shapeCompleted(MouseEvent e)
    {
        // copy the drawn box, in map coordinates, into the open workspace dialog
        if (selectMBRBox != null)
        {
            // A box with zero width or height is ignored and kept, and the drawer stays in place.
            if (selectMBRBox == null || selectMBRBox.getWidth() == 0 || selectMBRBox.getHeight() == 0)
                return;
            try
            {
                // The box is in screen pixels; the inverse viewport transform maps it into map
                // coordinates, and getBounds2D gives the axis-aligned bounds written below.
                Rectangle2D rect = canvas.getMapRegion().getViewportTransform().createInverse().createTransformedShape(selectMBRBox).getBounds2D();
                UpdateWorkspaceDialog dialogU = UpdateWorkspaceDialog.getInstance();
                CreateWorkspaceDialog dialogC = CreateWorkspaceDialog.getInstance();
                if (dialogU.isVisible() && dialogU.getRdbtnMBR().isSelected())
                {
                    dialogU.getTextFieldXLowerBound().setText(rect.getMinX() + "");
                    dialogU.getTextFieldXUpperBound().setText(rect.getMaxX() + "");
                    dialogU.getTextFieldYLowerBound().setText(rect.getMinY() + "");
                    dialogU.getTextFieldYUpperBound().setText(rect.getMaxY() + "");
                    // Moving each caret to 0 shows the start of the number when the text is wider
                    // than its field.
                    dialogU.getTextFieldXLowerBound().setCaretPosition(0);
                    dialogU.getTextFieldXUpperBound().setCaretPosition(0);
                    dialogU.getTextFieldYLowerBound().setCaretPosition(0);
                    dialogU.getTextFieldYUpperBound().setCaretPosition(0);
                }
                
                if (dialogC.isVisible() && dialogC.getRdbtnMBR().isSelected())
                {
                    dialogC.getTextFieldXLowerBound().setText(rect.getMinX() + "");
                    dialogC.getTextFieldXUpperBound().setText(rect.getMaxX() + "");
                    dialogC.getTextFieldYLowerBound().setText(rect.getMinY() + "");
                    dialogC.getTextFieldYUpperBound().setText(rect.getMaxY() + "");

                    dialogC.getTextFieldXLowerBound().setCaretPosition(0);
                    dialogC.getTextFieldXUpperBound().setCaretPosition(0);
                    dialogC.getTextFieldYLowerBound().setCaretPosition(0);
                    dialogC.getTextFieldYUpperBound().setCaretPosition(0);
                   
                }
            }
            catch (NoninvertibleTransformException ex)
            {
                logger.error(ex);
            }
            // The reset runs both after a successful write and after a logged inverse failure, so
            // the next drag gets a new drawer.
            selectMBRBox = null;
            recDrawer=null;

        }

    }

    public Point2D getSnapPoint(Point2D point)
    {
        // No snapping: the drawer gets the point back unchanged.
        return point;
    }

}
