package oracle.spatial.network.nfe.beans;

import oracle.spatial.network.nfe.model.feature.NFEFeatureClass;
import oracle.spatial.network.nfe.model.feature.NFEFeatureLayer;

/**
 * The cost of the features of one class of a feature layer: a DOUBLE expression on their
 * attributes, such as <code>LENGTH*2</code>.
 */
public class AnalysisCustomizedCost {

    private NFEFeatureLayer nfeFeatureLayer;
    private NFEFeatureClass nfeFeatureClass;
    private String expression;

    public AnalysisCustomizedCost() {
    }

    public NFEFeatureLayer getNFEFeatureLayer() {
        return nfeFeatureLayer;
    }

    public void setNFEFeatureLayer(NFEFeatureLayer nfeFeatureLayer) {
        this.nfeFeatureLayer = nfeFeatureLayer;
    }

    public NFEFeatureClass getNFEFeatureClass() {
        return nfeFeatureClass;
    }

    public void setNFEFeatureClass(NFEFeatureClass nfeFeatureClass) {
        this.nfeFeatureClass = nfeFeatureClass;
    }

    public String getExpression() {
        return expression;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }
}
