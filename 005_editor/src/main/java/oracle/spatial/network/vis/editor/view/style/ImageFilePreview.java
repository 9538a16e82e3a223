/*
 * Shows a thumbnail of the image file selected in a JFileChooser and registers itself as a
 * listener on that chooser. Selection and directory changes update the file and clear the cached
 * thumbnail, which loadImage rebuilds at once when the component is showing, or otherwise on the
 * next paint.
 */
package oracle.spatial.network.vis.editor.view.style;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;

public class ImageFilePreview extends JComponent
  implements PropertyChangeListener {
  ImageIcon thumbnail = null;
  File file = null;

  public ImageFilePreview(JFileChooser fc) {
    setPreferredSize(new Dimension(100, 50));
    fc.addPropertyChangeListener(this);
  }

  /**
   * Images wider than 90 pixels are scaled to 90 wide, and height -1 keeps the aspect ratio, so
   * 300 by 200 becomes 90 by 60.
   */
  public void loadImage() {
    if (file == null) {
      thumbnail = null;
      return;
    }    
    ImageIcon mIcon = new ImageIcon(file.getPath());
    if (mIcon != null) {
      if (mIcon.getIconWidth() > 90) {
        thumbnail =
            new ImageIcon(mIcon.getImage().
                          getScaledInstance(90, -1, Image.SCALE_DEFAULT));
      } else { //no need to miniaturize
        thumbnail = mIcon;
      }
    }
  }

  public void propertyChange(PropertyChangeEvent e) {
    boolean update = false;
    String prop = e.getPropertyName();

    //If the directory changed, don't show an image.
    if (JFileChooser.DIRECTORY_CHANGED_PROPERTY.equals(prop)) {
      file = null;
      update = true;
      //If a file became selected, find out which one.
    } else if (JFileChooser.SELECTED_FILE_CHANGED_PROPERTY.equals(prop)) {
      file = (File) e.getNewValue();
      update = true;
    }
    //Update the preview accordingly.
    if (update) {
      // A cleared thumbnail is reloaded by paintComponent later if the component is not showing
      // now.
      thumbnail = null;
      if (isShowing()) {
        loadImage();
        repaint();
      }
    }
  }

  protected void paintComponent(Graphics g) {
    if (thumbnail == null) {
      loadImage();
    }
    if (thumbnail != null) {
      // Centres the thumbnail but keeps y at least 0 and x at least 5; a 90-wide thumbnail in a
      // 100-wide area gives x = 5.
      int x = getWidth() / 2 - thumbnail.getIconWidth() / 2;
      int y = getHeight() / 2 - thumbnail.getIconHeight() / 2;

      if (y < 0) {
        y = 0;
      }

      if (x < 5) {
        x = 5;
      }
      thumbnail.paintIcon(this, g, x, y);
    }
  }
}
