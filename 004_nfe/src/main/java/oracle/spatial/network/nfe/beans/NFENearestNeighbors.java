/*
 * Holds the input of a nearest neighbors analysis as plain get/set pairs: the start feature, the
 * layer whose features are the candidates, how many to return and the cost settings. Nothing is
 * checked or defaulted, so each field is null until it is set.
 */
package oracle.spatial.network.nfe.beans;

import oracle.spatial.network.nfe.model.feature.NFEFeature;
import oracle.spatial.network.nfe.model.feature.NFEFeatureLayer;

/**
 * Input of a nearest neighbors analysis: the features of a layer nearest to a start feature.
 */
public class NFENearestNeighbors {

    private NFEFeature nfeStartFeature;
    private NFEFeatureLayer nfeFeatureLayer;
    /**
     * Boxed, so it stays null until a count is set; the bean accepts any value, including zero or
     * a negative count.
     */
    private Integer numberOfNeighbors;
    /**
     * Stored by reference and not copied, so later changes to the AnalysisCost object show through
     * here.
     */
    private AnalysisCost analysisCost;

    public NFENearestNeighbors() {
    }

    public NFEFeature getNFEStartFeature() {
        return nfeStartFeature;
    }

    public void setNFEStartFeature(NFEFeature nfeStartFeature) {
        this.nfeStartFeature = nfeStartFeature;
    }

    /**
     * @return the layer of the neighbors searched for
     */
    public NFEFeatureLayer getNFEFeatureLayer() {
        return nfeFeatureLayer;
    }

    public void setNFEFeatureLayer(NFEFeatureLayer nfeFeatureLayer) {
        this.nfeFeatureLayer = nfeFeatureLayer;
    }

    public Integer getNumberOfNeighbors() {
        return numberOfNeighbors;
    }

    public void setNumberOfNeighbors(Integer numberOfNeighbors) {
        this.numberOfNeighbors = numberOfNeighbors;
    }

    public AnalysisCost getAnalysisCost() {
        return analysisCost;
    }

    public void setAnalysisCost(AnalysisCost analysisCost) {
        this.analysisCost = analysisCost;
    }
}
