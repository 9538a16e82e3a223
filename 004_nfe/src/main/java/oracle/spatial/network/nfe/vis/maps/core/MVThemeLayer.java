package oracle.spatial.network.nfe.vis.maps.core;

import oracle.lbs.mapclient.ThemeDescriptor;

/**
 * A layer whose content is a theme drawn by the map server.
 */
public interface MVThemeLayer extends Layer {

    /**
     * Returns the theme of the layer, or null when it has none.
     */
    ThemeDescriptor getThemeDescriptor();
}
