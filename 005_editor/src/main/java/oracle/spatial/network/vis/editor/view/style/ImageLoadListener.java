/*
 * Callback contract for observers notified that an image has finished loading.
 */
package oracle.spatial.network.vis.editor.view.style;

import java.util.EventListener;

public interface ImageLoadListener
extends EventListener
{
  public void imageLoaded(ImageLoadEvent e);
}
