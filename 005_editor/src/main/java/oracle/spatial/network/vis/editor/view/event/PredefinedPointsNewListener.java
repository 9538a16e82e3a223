/*
 * Adds a row to the predefined-points dialog by reusing row objects kept in the dialog's pool.
 */
package oracle.spatial.network.vis.editor.view.event;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JPanel;

import oracle.spatial.network.vis.editor.util.Util;
import oracle.spatial.network.vis.editor.view.PredefinedPointDialog;
import oracle.spatial.network.vis.editor.view.panels.PredefinedPointData;

public class PredefinedPointsNewListener implements ActionListener 
{

  private PredefinedPointDialog predefinedPointDialog;
  
  public PredefinedPointsNewListener(PredefinedPointDialog predefinedPointDialog)
  {
    super();
    this.predefinedPointDialog = predefinedPointDialog;
  }
  
  @Override
  public void actionPerformed(ActionEvent evt)
  {
    List<PredefinedPointData> ppdDataListPool = predefinedPointDialog.getPoolPredefinedPointDataList();
    List<PredefinedPointData> ppdDataList = predefinedPointDialog.getPredefinedPointDataList();

    // The pool is grown until it holds at least one more entry than the visible list; for example
    // 3 visible rows need a pool of 4.
    while(ppdDataListPool.size() < ppdDataList.size() + 1)
      ppdDataListPool.add(new PredefinedPointData(predefinedPointDialog));

    PredefinedPointData ppd = (PredefinedPointData) Util.getFirstObjectNotInFirstList(ppdDataListPool, ppdDataList);

    // The reused row is reset so values from its earlier use do not reappear.
    ppd.reset();

      ppdDataList.add(ppd);
      predefinedPointDialog.refreshPredefinedPointsValues();

      ((JPanel)predefinedPointDialog.getContentPane()).revalidate();
      // The content pane is revalidated before repainting so the added row is laid out before it
      // is drawn.
      predefinedPointDialog.getContentPane().repaint();
  }
}
