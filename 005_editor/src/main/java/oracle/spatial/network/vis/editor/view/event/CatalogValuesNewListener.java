package oracle.spatial.network.vis.editor.view.event;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JPanel;

import oracle.spatial.network.vis.editor.util.Util;
import oracle.spatial.network.vis.editor.view.CatalogValuesModifier;
import oracle.spatial.network.vis.editor.view.panels.CatalogValuesData;

/**
 * Adds one blank value row, reusing a pooled row that is not already shown.
 */
public class CatalogValuesNewListener implements ActionListener{

    //<editor-fold defaultstate="collapsed" desc="Variable definitions">
    private CatalogValuesModifier catalogValuesModifier;
    //</editor-fold>


    /**
     * Constructor of the class
     * @param catalogValuesModifier Dialog where the listener is based
     */
    public CatalogValuesNewListener(CatalogValuesModifier catalogValuesModifier) {
        this.catalogValuesModifier = catalogValuesModifier;
    }

    /**
     * Action executed when a click is done at any part of the Dialog
     * @param e Action received
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        List<CatalogValuesData> pool = catalogValuesModifier.getPoolCatalogValuesDataList();
        List<CatalogValuesData> catalogValuesDataList = catalogValuesModifier.getCatalogValuesDataList();
        // Grows the pool to at least one more than the shown rows. Provided every shown row came
        // from the pool, at least one pooled row is then free.
        while (pool.size() < (catalogValuesDataList.size()+1)) {
            pool.add(new CatalogValuesData(this.catalogValuesModifier));
        }
        CatalogValuesData catalogValuesData = (CatalogValuesData)
                Util.getFirstObjectNotInFirstList(pool, catalogValuesDataList);
        // A reused row may still hold old text; reset clears it before it is shown.
        catalogValuesData.reset();
        catalogValuesDataList.add(catalogValuesData);
        // The modifier must be a JDialog with a JPanel content pane; the casts that follow fail
        // otherwise.
        catalogValuesModifier.refreshCatalogValues();
        ((JPanel)((JDialog)catalogValuesModifier).getContentPane()).revalidate();
        ((JDialog)catalogValuesModifier).getContentPane().repaint();
    }

}
