package oracle.spatial.network.vis.editor.view.style;

import java.util.EventObject;

/**
 * Event received by an ImageLoadListener when an image is loaded.
 */
public class ImageLoadEvent
extends EventObject
{
  public ImageLoadEvent(Object source)
  {
    super(source);
  }
}
