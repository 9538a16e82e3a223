package oracle.spatial.network.nfe.beans;

import java.util.ArrayList;
import java.util.List;

import oracle.spatial.network.lod.LinkCostCalculator;
import oracle.spatial.network.lod.NodeCostCalculator;

/**
 * The cost of an analysis: "LINE_LENGTH" (the length of the links) or "CUSTOM" (a cost expression
 * per feature layer and class; none in a new cost), and the node and link cost calculators.
 */
public class AnalysisCost {

    private String costOption;
    private List<AnalysisCustomizedCost> analysisCustomizedCosts = new ArrayList<AnalysisCustomizedCost>();
    private NodeCostCalculator nodeCostCalculator;
    private LinkCostCalculator linkCostCalculator;

    public AnalysisCost() {
    }

    public String getCostOption() {
        return costOption;
    }

    public void setCostOption(String costOption) {
        this.costOption = costOption;
    }

    public List<AnalysisCustomizedCost> getAnalysisCustomizedCosts() {
        return analysisCustomizedCosts;
    }

    public void setAnalysisCustomizedCosts(List<AnalysisCustomizedCost> analysisCustomizedCosts) {
        this.analysisCustomizedCosts = analysisCustomizedCosts;
    }

    public NodeCostCalculator getNodeCostCalculator() {
        return nodeCostCalculator;
    }

    public void setNodeCostCalculator(NodeCostCalculator nodeCostCalculator) {
        this.nodeCostCalculator = nodeCostCalculator;
    }

    public LinkCostCalculator getLinkCostCalculator() {
        return linkCostCalculator;
    }

    public void setLinkCostCalculator(LinkCostCalculator linkCostCalculator) {
        this.linkCostCalculator = linkCostCalculator;
    }
}
