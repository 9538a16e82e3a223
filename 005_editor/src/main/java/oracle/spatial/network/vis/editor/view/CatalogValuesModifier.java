/*
 * Declares the operations a catalog-values editor exposes: deleting one CatalogValuesData entry,
 * reading a pool list and a current list of entries, and refreshing.
 */
package oracle.spatial.network.vis.editor.view;

import java.util.List;

import oracle.spatial.network.vis.editor.view.panels.CatalogValuesData;

public interface CatalogValuesModifier {
    public void deleteCatalogValue(CatalogValuesData catalogValuesData);

    public List<CatalogValuesData> getPoolCatalogValuesDataList();

    public List<CatalogValuesData> getCatalogValuesDataList();

    public void refreshCatalogValues();
}
