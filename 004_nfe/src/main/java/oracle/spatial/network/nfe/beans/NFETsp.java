/*
 * Holds the input of a traveling salesman analysis as plain get/set pairs: the features to visit,
 * the tour flag from TSP and the cost settings.
 */
package oracle.spatial.network.nfe.beans;

import java.util.List;

import oracle.spatial.network.lod.TSP;
import oracle.spatial.network.nfe.model.feature.NFEFeature;

/**
 * Input of a traveling salesman analysis: the features to visit and whether the tour is open or
 * closed.
 */
public class NFETsp {

    /**
     * Null until set; the setter keeps the caller's own list, so later changes to that list show
     * here.
     */
    private List<NFEFeature> featureList;
    private TSP.TourFlag tourFlag;
    private AnalysisCost analysisCost;

    public NFETsp() {
    }

    public List<NFEFeature> getFeatureList() {
        return featureList;
    }

    public void setFeatureList(List<NFEFeature> featureList) {
        this.featureList = featureList;
    }

    public TSP.TourFlag getTourFlag() {
        return tourFlag;
    }

    public void setTourFlag(TSP.TourFlag tourFlag) {
        this.tourFlag = tourFlag;
    }

    public AnalysisCost getAnalysisCost() {
        return analysisCost;
    }

    public void setAnalysisCost(AnalysisCost analysisCost) {
        this.analysisCost = analysisCost;
    }
}
