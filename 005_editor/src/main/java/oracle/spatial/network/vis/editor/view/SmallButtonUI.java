package oracle.spatial.network.vis.editor.view;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicButtonUI;

/**
 * Look of the small icon buttons (layer buttons, path delete button): no border nor focus ring,
 * a light background while the mouse is over the button and a darker one while it is pressed.
 */
public class SmallButtonUI extends BasicButtonUI {
	private static final Color ROLLOVER_COLOR = new Color(220, 228, 240);
	private static final Color PRESSED_COLOR = new Color(190, 202, 222);

	@Override
	public void installUI(JComponent c) {
		super.installUI(c);
		AbstractButton button = (AbstractButton) c;
		button.setBorderPainted(false);
		button.setFocusPainted(false);
		button.setContentAreaFilled(false);
		button.setRolloverEnabled(true);
		button.setMargin(new Insets(1, 1, 1, 1));
	}

	@Override
	public void paint(Graphics g, JComponent c) {
		ButtonModel model = ((AbstractButton) c).getModel();
		if (model.isEnabled() && (model.isPressed() || model.isRollover())) {
			g.setColor(model.isPressed() ? PRESSED_COLOR : ROLLOVER_COLOR);
			g.fillRect(0, 0, c.getWidth(), c.getHeight());
		}
		super.paint(g, c);
	}
}
