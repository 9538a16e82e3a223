package oracle.spatial.network.nfe.vis.maps.resources.msgs;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The map framework's messages (MessagesBundle.properties beside this class).
 */
public final class MessagesBundle {

    private static final ResourceBundle bundle =
        ResourceBundle.getBundle("oracle.spatial.network.nfe.vis.maps.resources.msgs.MessagesBundle",
                                 ResourceBundle.Control.getControl(ResourceBundle.Control.FORMAT_PROPERTIES));

    private MessagesBundle() {
    }

    /**
     * Returns the message of the key, or the key itself when there is none.
     */
    public static String getMessage(String key) {
        try {
            return bundle.getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
    }
}
