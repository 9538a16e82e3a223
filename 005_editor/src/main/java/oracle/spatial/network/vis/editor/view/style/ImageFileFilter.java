package oracle.spatial.network.vis.editor.view.style;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File filter of the image choosers: folders and the image files (png, gif, jpg, jpeg).
 */
public class ImageFileFilter extends FileFilter {

  public boolean accept(File f) {
    if (f.isDirectory()) {
      return true;
    }
    return ImageFileView.getExtension(f) != null;
  }

  public String getDescription() {
    return "Images";
  }
}
