/*
 * Swing panel that lets the user pick a marker image, either from any image file or from a catalog
 * of bundled marker PNGs unpacked to a temp directory, and shows it as an icon. Both buttons open
 * a file chooser, take the format name from the file extension, read the bytes and pass them to
 * setRawImage. That method decodes the bytes and hands the Image to setImage. setImage shrinks
 * anything over 50 pixels on a side and re-encodes rawImage to match, so getRawImage and
 * getMarkerStyleModel return the reduced bytes.
 */
package oracle.spatial.network.vis.editor.view.style;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.BevelBorder;

import oracle.mapviewer.share.style.MarkerStyleModel;
import oracle.sdovis.util.ImageUtils;
import oracle.sdovis.util.Util;
import oracle.spatial.util.Logger;

/**
 * a image marker panel to show the image marker
 * users can select images/markers from a predefined GUI or simple select by a file browse button
 */
public class ImageMarkerPanel extends JPanel
{
  private static final long serialVersionUID = 1L;
  private static Logger logger = Logger.getLogger(
    ImageMarkerPanel.class.getName());

  private JLabel jLabelImage = new JLabel();
  /**
   * Encoded image bytes as loaded; setImage may replace them with a smaller re-encoded copy, and
   * getMarkerStyleModel publishes this array.
   */
  private byte[] rawImage  = null;
  /**
   * Image shown in the label, possibly a scaled instance of the decoded bytes.
   */
  private Image image;

  private JButton buttonLoadImage = new JButton();
  private final JButton btnLoadFromCatalog = new JButton("Choose Image From Catalog");
  /**
   * Lazily built chooser for the catalog, kept apart from imageFileChooser so each keeps its own
   * directory and state.
   */
  private JFileChooser imageFileChooserForDefault = null;
  /**
   * Extension of the last chosen file, used as the ImageIO writer format when setImage re-encodes.
   */
  private String formatName = null;
  private JFileChooser imageFileChooser = null;

  public ImageMarkerPanel()
  {
    super();
    // Minimum, preferred and maximum sizes are all 250x80, so enclosing layouts keep the panel at
    // that size.
    setMinimumSize(new Dimension(250, 80));
    setPreferredSize(new Dimension(250, 80));
    setMaximumSize(new Dimension(250, 80));

    // Layout errors are logged rather than thrown, so the constructor always returns a panel.
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      logger.error(e);
    }
  }

  private void jbInit() throws Exception
  {
    setLayout(new GridBagLayout());

    setBorder(null);

    jLabelImage.setSize(new Dimension(75, 75));
    jLabelImage.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
    jLabelImage.setBounds(new Rectangle(31, 41, 75, 75));

    buttonLoadImage.setText("Load Image...");
    buttonLoadImage.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        buttonLoadImage_actionPerformed(e);
      }
    });
    
    // Grid: catalog button at column 1 row 0, file button at column 1 row 1, and the image label
    // at column 0 spanning both rows and taking all extra space.
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
    gridBagConstraints.insets = new Insets(10, 5, 5, 0);
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 0;
    btnLoadFromCatalog.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				buttonLoadFromCatalog_actionPerformed(e);
			}
		});
    add(btnLoadFromCatalog, gridBagConstraints);
    
    GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.anchor = GridBagConstraints.SOUTHWEST;
    gridBagConstraints1.insets = new Insets(5, 5, 5, 0);
    gridBagConstraints1.gridx = 1;
    gridBagConstraints1.gridy = 1;
    add(buttonLoadImage, gridBagConstraints1);
    
    GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
    gridBagConstraints2.gridheight = 2;
    gridBagConstraints2.fill = GridBagConstraints.BOTH;
    gridBagConstraints2.weighty = 1.0;
    gridBagConstraints2.weightx = 1.0;
    gridBagConstraints2.anchor = GridBagConstraints.SOUTHWEST;
    gridBagConstraints2.insets = new Insets(10, 0, 5, 0);
    
    gridBagConstraints2.gridx = 0;
    gridBagConstraints2.gridy = 0;
    add(jLabelImage, gridBagConstraints2);
  }

  public void addImageLoadListener(ImageLoadListener listener)
  {
    // Uses the EventListenerList inherited from JComponent, keyed by the listener type.
    listenerList.add(ImageLoadListener.class, listener);
  }

  public void removeImageLoadListener(ImageLoadListener listener)
  {
    listenerList.remove(ImageLoadListener.class, listener);
  }

  public void setBorderTitle(String borderTitle)
  {
    // A null title leaves the current border unchanged.
    if (borderTitle == null)
      return;
    setBorder(BorderFactory.createTitledBorder(borderTitle));
  }

  public void setRawImage(byte[] rawImage)
  {
    this.rawImage = rawImage;
    Image img = null;
    // Null bytes skip decoding, so setImage(null) clears the icon.
    if (rawImage != null)
    {
      img = Toolkit.getDefaultToolkit().createImage(this.rawImage);
      ImageUtils.waitForImage(img);
      ImageUtils.removeImageFromTracker(img);
    }
    setImage(img);
  }

  public byte[] getRawImage()
  {
    return rawImage;
  }

  public void setImage(Image image)
  {
    this.image = image;
    if (image == null)
      jLabelImage.setIcon(null);
    else
    {
      // With a null observer these return -1 while the dimensions are still unknown, and -1 never
      // triggers scaling.
      int w = this.image.getWidth(null);
      int h = this.image.getHeight(null);
      // Each side is clamped to 50 on its own, so the aspect ratio is not kept: 100x20 becomes
      // 50x20, and 120x80 becomes 50x50.
      if (w > 50 || h > 50)
      {
        if (w > 50) w = 50;
        if (h > 50) h = 50;
        this.image = this.image.getScaledInstance(w, h, Image.SCALE_DEFAULT);

        // rescale the raw image bytes to the reduced size as well
        try {
          // The bytes are decoded again and redrawn with bilinear interpolation at the same w x h,
          // so rawImage matches the displayed size; opaque images use an RGB buffer, others ARGB.
          BufferedImage imageIn = ImageIO.read(new ByteArrayInputStream(rawImage));
          BufferedImage imageOut = new BufferedImage(w, h,
              imageIn != null && !imageIn.getColorModel().hasAlpha()
                  ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB);
          Graphics2D g2d = imageOut.createGraphics();
          g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                          RenderingHints.VALUE_INTERPOLATION_BILINEAR);
          g2d.drawImage(imageIn, 0, 0, w, h, null);
          g2d.dispose();
          ByteArrayOutputStream baos = new ByteArrayOutputStream();
          // formatName comes from setFormatName; if it is still null, ImageIO.write throws, the
          // error is logged and rawImage keeps the original bytes.
          ImageIO.write(imageOut, formatName, baos);
          rawImage = baos.toByteArray();
        }
        catch (Exception e) {
          logger.error(e);
        }
        
        jLabelImage.setIcon(new ImageIcon(this.image));
      }
      else
        jLabelImage.setIcon(new ImageIcon(this.image));
    }
    // Centres the icon within the label.
    jLabelImage.setVerticalAlignment(SwingConstants.CENTER);
    jLabelImage.setHorizontalAlignment(SwingConstants.CENTER);
  }

  public Image getImage()
  {
    return image;
  }

  private void buttonLoadImage_actionPerformed(ActionEvent e) {
    // The chooser is reused across clicks, so it reopens in the last browsed directory.
    JFileChooser jfc = getImageFileChooser();
    int retValue = jfc.showDialog(this, "Select");
    if (retValue == JFileChooser.APPROVE_OPTION)
    {
      File fileSelect = jfc.getSelectedFile();
      // The format is set before the bytes so that the re-encode in setImage can use it.
      setFormatName(fileSelect.getName());
      try {
        setRawImage(Util.readFile(fileSelect.getAbsolutePath()));
      } catch (Exception e1) {
        // A read failure is only logged; the previous image and bytes stay in place.
        logger.error(e1);
      }
    }
  }

  private JFileChooser getImageFileChooser() {
    if (imageFileChooser != null)
      return imageFileChooser;

    imageFileChooser = new JFileChooser();
    imageFileChooser.addChoosableFileFilter(new ImageFileFilter());
    // Only the image filter is offered; the accept-all option is removed.
    imageFileChooser.setAcceptAllFileFilterUsed(false);
    imageFileChooser.setFileView(new ImageFileView());
    imageFileChooser.setAccessory(new ImageFilePreview(imageFileChooser));
    return imageFileChooser;
  }

	private void buttonLoadFromCatalog_actionPerformed(ActionEvent e) {
		JFileChooser jfc = getImageFileChooserForCatalog();
		int retValue = jfc.showDialog(this, "Select");
		if (retValue == JFileChooser.APPROVE_OPTION) {
			File fileSelect = jfc.getSelectedFile();
			// Same load path as the file button, but starting in the unpacked marker directory.
			setFormatName(fileSelect.getName());
			try {
				setRawImage(Util.readFile(fileSelect.getAbsolutePath()));
			} catch (Exception e1) {
				logger.error(e1);
			}
		}
	}
	
  public JFileChooser getImageFileChooserForCatalog() {
  	// Markers are copied only when the directory is absent. An existing directory is never
  	// refreshed, and any copy error is logged.
  	File markerDir = new File(System.getProperty("java.io.tmpdir"), "markers");  // marker images from the jar resources are copied here
  	if (!markerDir.exists()) {
  		try {
  			markerDir.mkdir();
  			boolean moreMarkerExists = true;
  			int i = 1;
  			// Resources marker_1.png, marker_2.png and so on are copied in order until the first
  			// missing index, so a gap in the numbering ends the copy; names resolve relative to
  			// this class's package.
  			while (moreMarkerExists) {
  				InputStream input = this.getClass().getResourceAsStream("markers/marker_" + i +".png");
  				if (input != null) {
  					try {
  						File markerFile = new File(markerDir, "marker_" + i +".png");
  						markerFile.createNewFile();
  						byte[] buffer = new byte[4096];
  						int n = - 1;
  						FileOutputStream output = new FileOutputStream(markerFile);
  						try {
  							// Copies in 4096-byte chunks until read signals end of stream.
  							while ((n = input.read(buffer, 0, 4096)) > 0) {
  								output.write(buffer, 0, n);
  							}
  						} finally {
  							output.close();
  						}
  					} finally {
  						input.close();
  					}
  				} else {
  					moreMarkerExists = false;
  				}
  				i++;
  			}
  		} catch (Exception e) {
  			logger.error(e);
  		}
  	}
  	
    // The reused chooser is pointed back at markerDir on every call, so the catalog always opens
    // there.
    if (imageFileChooserForDefault != null) {
    	imageFileChooserForDefault.setCurrentDirectory(markerDir);
      return imageFileChooserForDefault;
    }

    imageFileChooserForDefault = new JFileChooser();
    imageFileChooserForDefault.addChoosableFileFilter(new ImageFileFilter());
    imageFileChooserForDefault.setAcceptAllFileFilterUsed(false);
    imageFileChooserForDefault.setFileView(new ImageFileView());
    imageFileChooserForDefault.setAccessory(new ImageFilePreview(imageFileChooserForDefault));
    imageFileChooserForDefault.setCurrentDirectory(markerDir);
    return imageFileChooserForDefault;
  }

  public MarkerStyleModel getMarkerStyleModel()
  {
    // A fresh model is built on each call and carries the current rawImage, which may be the
    // rescaled copy.
    MarkerStyleModel markerSM = new MarkerStyleModel();
    markerSM.setMarkerType(5);
    markerSM.setMarkerImageBinary(getRawImage());
    return markerSM;
  }

  /**
   * Toggles only the two buttons; the image label is not affected.
   */
  public void setEnabledComponents(boolean b)
  {
    buttonLoadImage.setEnabled(b);
    btnLoadFromCatalog.setEnabled(b);
  }

  private void setFormatName(String name) {
    // Keeps the text after the last dot: "pin.png" gives "png" and "a.b.jpg" gives "jpg"; a name
    // with no dot is used whole, because lastIndexOf returns -1 and the substring starts at 0.
    formatName =  name.substring(name.lastIndexOf('.') + 1, name.length());
  }

  /**
   * Standalone demo: applies the system look and feel, logging any failure, then shows the panel
   * in a packed dialog.
   */
  public static void main(String[] args)
  {
    try
    {
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    }
    catch (ClassNotFoundException e)
    {
      logger.error(e);
    }
    catch (InstantiationException e)
    {
      logger.error(e);
    }
    catch (IllegalAccessException e)
    {
      logger.error(e);
    }
    catch (UnsupportedLookAndFeelException e)
    {
      logger.error(e);
    }

    JDialog jDialog = new JDialog();
    ImageMarkerPanel imagePanel = new ImageMarkerPanel();
    jDialog.getContentPane().add(imagePanel);
    jDialog.pack();
    jDialog.setVisible(true);
  }
}
