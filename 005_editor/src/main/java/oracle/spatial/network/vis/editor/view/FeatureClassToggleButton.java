package oracle.spatial.network.vis.editor.view;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JToggleButton;

import oracle.sdovis.style.Style;
import oracle.sdovis.style.StyleLine;
import oracle.spatial.network.nfe.model.feature.NFEFeatureClass;

/**
 * Renders a feature class as a toggle button for the toolbar.  The button displays the
 * style associated with the feature class so users don't have to decipher the name
 * of the feature class to locate a particular feature class when a list of buttons
 * for different feature classes is displayed on a toolbar.
 *
 */
public class FeatureClassToggleButton extends JToggleButton {
	private static final long serialVersionUID = 1L;
	private NFEFeatureClass nFEFeatureClass;
	
	public void setNFEFeatureClass(NFEFeatureClass nFEFeatureClass) {
		this.nFEFeatureClass = nFEFeatureClass;
		// The button does not take keyboard focus, so clicking it on the toolbar leaves focus
		// where it was.
		setFocusable(false);
		// Revalidate and repaint so the new feature class's style is drawn right away.
		this.revalidate();
		this.repaint();
	}
	
	
	/**
	 * Paints the style defined for the feature class on the face of the button.
	 */
	protected void paintComponent(Graphics gr) {
		super.paintComponent(gr);
		if (nFEFeatureClass == null) {
			return;
		}
		Style style = nFEFeatureClass.getStyle();
        // A StyleLine is rebuilt from its model on every paint before it is applied. Other styles
        // are applied as they are.
        if(style != null && style instanceof StyleLine)
        	style = new StyleLine(style.getModel());
		if (style == null) {
			return;
		}
		int width = getWidth();
		int height = getHeight();
	
		Rectangle2D.Double iconBounds = new Rectangle2D.Double();
		// The style is drawn from the top-left corner in 85% of the width and 90% of the height,
		// for example 34x27 on a 40x30 button.
		iconBounds.setRect(0, 0, width*0.85,height*0.9);

		try {
			style.apply(null, (Graphics2D)gr, iconBounds,style.convertToPixelSize(null));
		} catch (Exception e) {
			//if the style can't be applied, no icon is drawn
		}
		
		
	}


	public NFEFeatureClass getNFEFeatureClass() {
		return nFEFeatureClass;
	}

}
