/*
 * Lets the user pick a file in a save dialog filtered to PNG names and, on approval, writes the
 * current map canvas to it through FeatureUtil.exportFeaturesToPNGFile; cancelling or closing the
 * dialog writes nothing.
 */
package oracle.spatial.network.vis.editor.view.event;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import oracle.spatial.network.nfe.vis.maps.core.MapCanvas;
import oracle.spatial.network.vis.editor.NFEManager;
import oracle.spatial.network.vis.editor.util.FeatureUtil;
import oracle.spatial.network.vis.editor.view.NFEMainFrame;

public class ExportToImageListener implements ActionListener
{
	private NFEMainFrame nfeMainFrame;

	public ExportToImageListener(NFEMainFrame nfeMainFrame)
	{
		this.nfeMainFrame = nfeMainFrame;
	}

	public void actionPerformed(ActionEvent actionEvent)
	{
		JFileChooser fc = new JFileChooser();
		MapCanvas mapCanvas = NFEManager.getInstance().getMapCanvas();

		// The filter only limits which existing files are listed; the selected file is passed on
		// as chosen, and no extension is appended here.
		FileNameExtensionFilter filter = new FileNameExtensionFilter("PNG Images", "PNG");
		fc.setFileFilter(filter);
		int res = fc.showSaveDialog(nfeMainFrame);

		if (res == JFileChooser.APPROVE_OPTION)
		{
			FeatureUtil.exportFeaturesToPNGFile(mapCanvas, fc.getSelectedFile());
		}
	}
}
