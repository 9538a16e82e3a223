package oracle.spatial.network.nfe.vis.maps.resources.icons;

import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * The icons stored beside this class.
 */
public final class Icons {

    private Icons() {
    }

    /**
     * Returns the icon of the given file name, or a blank 16x16 icon when there is none.
     */
    public static ImageIcon getIcon(String name) {
        URL url = Icons.class.getResource(name);
        if (url == null)
            return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
        return new ImageIcon(url);
    }
}
