/*
 * Prints the features on the main frame's map canvas through FeatureUtil.printFeatures when the
 * print action fires.
 */
package oracle.spatial.network.vis.editor.view.event;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import oracle.spatial.network.vis.editor.util.FeatureUtil;
import oracle.spatial.network.vis.editor.view.NFEMainFrame;

public class PrintCanvasListener implements ActionListener
{
  private NFEMainFrame nfeMainFrame;

  public PrintCanvasListener(NFEMainFrame nfeMainFrame)
  {
    super();
    this.nfeMainFrame = nfeMainFrame;
  }

  public void actionPerformed(ActionEvent evt)
  {
    FeatureUtil.printFeatures(nfeMainFrame.getMapCanvas());
  }
}
