/*
 * Holds the input of a shortest path analysis as plain get/set pairs: start and end features, a
 * direction flag and the cost settings, none of them checked.
 */
package oracle.spatial.network.nfe.beans;

import oracle.spatial.network.nfe.model.feature.NFEFeature;

/**
 * Input of a shortest path analysis between two features.
 */
public class NFEShortestPath {

    private NFEFeature nfeStartFeature;
    private NFEFeature nfeEndFeature;
    /**
     * Primitive, so it is false in a new object and is never unset, unlike the reference fields.
     */
    private boolean reverseDirection;
    /**
     * Stored by reference, so the same AnalysisCost may be shared with other analysis inputs.
     */
    private AnalysisCost analysisCost;

    public NFEShortestPath() {
    }

    public NFEFeature getNFEStartFeature() {
        return nfeStartFeature;
    }

    public void setNFEStartFeature(NFEFeature nfeStartFeature) {
        this.nfeStartFeature = nfeStartFeature;
    }

    public NFEFeature getNFEEndFeature() {
        return nfeEndFeature;
    }

    public void setNFEEndFeature(NFEFeature nfeEndFeature) {
        this.nfeEndFeature = nfeEndFeature;
    }

    public boolean isReverseDirection() {
        return reverseDirection;
    }

    public void setReverseDirection(boolean reverseDirection) {
        this.reverseDirection = reverseDirection;
    }

    public AnalysisCost getAnalysisCost() {
        return analysisCost;
    }

    public void setAnalysisCost(AnalysisCost analysisCost) {
        this.analysisCost = analysisCost;
    }
}
