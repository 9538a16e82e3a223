package oracle.spatial.network.nfe.beans;

import oracle.spatial.network.nfe.model.feature.NFEFeature;
import oracle.spatial.network.nfe.model.feature.NFEFeatureLayer;

/**
 * Input of a within cost analysis: the features of a layer reached from a start feature within a
 * cost.
 */
public class NFEWithinCost {

    private NFEFeature nfeStartFeature;
    private NFEFeatureLayer nfeFeatureLayer;
    private Double costRange;
    private AnalysisCost analysisCost;

    public NFEWithinCost() {
    }

    public NFEFeature getNFEStartFeature() {
        return nfeStartFeature;
    }

    public void setNFEStartFeature(NFEFeature nfeStartFeature) {
        this.nfeStartFeature = nfeStartFeature;
    }

    /**
     * @return the layer of the features searched for
     */
    public NFEFeatureLayer getNFEFeatureLayer() {
        return nfeFeatureLayer;
    }

    public void setNFEFeatureLayer(NFEFeatureLayer nfeFeatureLayer) {
        this.nfeFeatureLayer = nfeFeatureLayer;
    }

    public Double getCostRange() {
        return costRange;
    }

    public void setCostRange(Double costRange) {
        this.costRange = costRange;
    }

    public AnalysisCost getAnalysisCost() {
        return analysisCost;
    }

    public void setAnalysisCost(AnalysisCost analysisCost) {
        this.analysisCost = analysisCost;
    }
}
