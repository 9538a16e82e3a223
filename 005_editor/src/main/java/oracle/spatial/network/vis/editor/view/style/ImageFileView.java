package oracle.spatial.network.vis.editor.view.style;

import java.io.File;

import javax.swing.filechooser.FileView;

/**
 * File view of the image choosers: names the type of each image file.
 */
public class ImageFileView extends FileView {
  private static final String[] EXTENSIONS = {"png", "gif", "jpg", "jpeg"};

  public String getTypeDescription(File f) {
    String extension = getExtension(f);
    if (extension == null) {
      return null;
    }
    if (extension.equals("jpg")) {
      extension = "jpeg";
    }
    return extension.toUpperCase() + " Image";
  }

  /**
   * Returns the lower-case image extension of the file, or null if it is no image file.
   */
  static String getExtension(File f) {
    String name = f.getName();
    int i = name.lastIndexOf('.');
    if (i < 0) {
      return null;
    }
    String extension = name.substring(i + 1).toLowerCase();
    for (String e : EXTENSIONS) {
      if (e.equals(extension)) {
        return extension;
      }
    }
    return null;
  }
}
