/*
 * Runs shortest-path, nearest-neighbour, within-cost and travelling-salesman analyses on the
 * model's stored network, and saves or deletes the resulting path features. Each run goes through
 * analyse, which opens a transaction and builds an Analyses helper on its connection with the
 * chosen costs. It then lets an Analysis place features on the network, call the network analyst
 * and turn the returned subpaths into features. A LODNetworkException is held in a one-slot array
 * while the work returns normally, and is rethrown after the transaction. Path features join the
 * in-memory analysis layer as soon as they are built; savePaths and deletePath write them through
 * FeatureDAO and keep the layer in step.
 */
package oracle.spatial.network.nfe.io.jdbc.service;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.spatial.network.lod.FeatureElement.FeatureElementType;
import oracle.spatial.network.lod.LODAnalysisInfo;
import oracle.spatial.network.lod.LODNetworkConstraint;
import oracle.spatial.network.lod.LODNetworkException;
import oracle.spatial.network.lod.LODNetworkManager;
import oracle.spatial.network.lod.LinkCostCalculator;
import oracle.spatial.network.lod.LogicalSubPath;
import oracle.spatial.network.lod.NetworkAnalyst;
import oracle.spatial.network.lod.NetworkBuffer;
import oracle.spatial.network.lod.NodeCostCalculator;
import oracle.spatial.network.lod.PointOnNet;
import oracle.spatial.network.nfe.beans.AnalysisCost;
import oracle.spatial.network.nfe.beans.AnalysisCustomizedCost;
import oracle.spatial.network.nfe.beans.NFENearestNeighbors;
import oracle.spatial.network.nfe.beans.NFEShortestPath;
import oracle.spatial.network.nfe.beans.NFETsp;
import oracle.spatial.network.nfe.beans.NFEWithinCost;
import oracle.spatial.network.nfe.expression.NFEExpressionAnalyzer;
import oracle.spatial.network.nfe.io.NFEIOException;
import oracle.spatial.network.nfe.io.jdbc.JDBCUtils;
import oracle.spatial.network.nfe.io.jdbc.dao.FeatureDAO;
import oracle.spatial.network.nfe.io.jdbc.dao.NetworkDAO;
import oracle.spatial.network.nfe.io.service.NFEAnalysisIOService;
import oracle.spatial.network.nfe.io.service.NFEIOServiceProvider;
import oracle.spatial.network.nfe.model.NFEModel;
import oracle.spatial.network.nfe.model.feature.NFEBasicFeature;
import oracle.spatial.network.nfe.model.feature.NFEFeature;
import oracle.spatial.network.nfe.model.feature.NFEFeatureElement;
import oracle.spatial.network.nfe.model.feature.NFEFeatureLayer;
import oracle.spatial.network.nfe.model.network.NFELink;
import oracle.spatial.network.nfe.model.network.NFENetworkElement;
import oracle.spatial.network.nfe.model.network.NFENetworkMetadata;

/**
 * Analyses on the persisted network of the open model through the network analyst. Features are
 * placed on the network by their first element (a node, or a point along a link); the paths
 * found become PATH features of the analysis layer, whose elements cover the links travelled.
 */
public class JDBCAnalysisIOService extends JDBCAbstractIOService implements NFEAnalysisIOService {

    /**
     * Cost option of a custom cost: per feature class, an expression on the attributes of the
     * line features on each link.
     */
    private static final String CUSTOM_COST = "CUSTOM";

    public JDBCAnalysisIOService(NFEIOServiceProvider serviceProvider) {
        super(serviceProvider);
    }

    /**
     * The analyses on one connection; LODNetworkException passes as it is, so the editor shows
     * the analyst's message.
     */
    private interface Analysis<T> {
        /**
         * Called once per analyse call with the transaction's connection and a new Analyses; its
         * return value becomes analyse's result.
         */
        T run(Connection conn, Analyses analyses) throws Exception;
    }

    private <T> T analyse(final AnalysisCost cost, final NFEExpressionAnalyzer analyzer, final Analysis<T> analysis)
        throws NFEIOException, LODNetworkException {
        // A one-element array lets the anonymous work hand the exception out, since it can only
        // capture effectively final locals.
        final LODNetworkException[] failure = new LODNetworkException[1];
        T result = inTransaction(new Work<T>() {
            public T run(Connection conn) throws Exception {
                try {
                    return analysis.run(conn, new Analyses(conn, cost, analyzer));
                } catch (LODNetworkException e) {
                    failure[0] = e;
                    // Returning null lets the transaction's work finish; that null is never
                    // returned, because the stored failure is rethrown below.
                    return null;
                }
            }
        });
        if (failure[0] != null) {
            throw failure[0];
        }
        return result;
    }

    @Override
    public NFEFeature runShortestPath(final NFEShortestPath shortestPath, boolean networkEdition,
                                      NFEExpressionAnalyzer analyzer, final LODNetworkConstraint constraint)
        throws NFEIOException, LODNetworkException {
        return analyse(shortestPath.getAnalysisCost(), analyzer, new Analysis<NFEFeature>() {
            public NFEFeature run(Connection conn, Analyses analyses) throws Exception {
                // Each feature must have at least one element, because point uses element 0.
                PointOnNet start = analyses.point(shortestPath.getNFEStartFeature());
                PointOnNet end = analyses.point(shortestPath.getNFEEndFeature());
                // With reverse direction the analyst searches from the end feature to the start
                // feature, so the path runs end to start.
                LogicalSubPath path = shortestPath.isReverseDirection()
                    ? analyses.analyst.shortestPath(end, start, constraint)
                    : analyses.analyst.shortestPath(start, end, constraint);
                // Reported as LODNetworkException so that analyse rethrows the message unchanged.
                if (path == null) {
                    throw new LODNetworkException("No path found between the features");
                }
                // A single subpath becomes a single path feature.
                return analyses.pathFeature(new LogicalSubPath[] {path});
            }
        });
    }

    @Override
    public List<NFEFeature> runNearestNeighbors(final NFENearestNeighbors nearestNeighbors, boolean networkEdition,
                                                NFEExpressionAnalyzer analyzer, final LODNetworkConstraint constraint)
        throws NFEIOException, LODNetworkException {
        return analyse(nearestNeighbors.getAnalysisCost(), analyzer, new Analysis<List<NFEFeature>>() {
            public List<NFEFeature> run(Connection conn, Analyses analyses) throws Exception {
                PointOnNet start = analyses.point(nearestNeighbors.getNFEStartFeature());
                // Candidates are the stored features of the layer that have elements, with the
                // start feature excluded.
                PointOnNet[] candidates = analyses.points(nearestNeighbors.getNFEFeatureLayer(),
                                                          nearestNeighbors.getNFEStartFeature());
                // Each returned subpath becomes its own path feature, in the analyst's order;
                // getNumberOfNeighbors is passed to the analyst as is.
                return analyses.pathFeatures(analyses.analyst.nearestNeighbors(
                    start, candidates, nearestNeighbors.getNumberOfNeighbors(), constraint));
            }
        });
    }

    @Override
    public List<NFEFeature> runWithinCost(final NFEWithinCost withinCost, boolean networkEdition,
                                          NFEExpressionAnalyzer analyzer, final LODNetworkConstraint constraint)
        throws NFEIOException, LODNetworkException {
        return analyse(withinCost.getAnalysisCost(), analyzer, new Analysis<List<NFEFeature>>() {
            public List<NFEFeature> run(Connection conn, Analyses analyses) throws Exception {
                PointOnNet start = analyses.point(withinCost.getNFEStartFeature());
                PointOnNet[] candidates = analyses.points(withinCost.getNFEFeatureLayer(),
                                                          withinCost.getNFEStartFeature());
                // Each candidate reached within the cost range gives its own path feature.
                return analyses.pathFeatures(analyses.analyst.withinCost(
                    start, candidates, withinCost.getCostRange(), constraint));
            }
        });
    }

    @Override
    public List<NFEFeature> runTSP(final NFETsp tsp, boolean networkEdition, NFEExpressionAnalyzer analyzer,
                                   final LODNetworkConstraint constraint) throws NFEIOException, LODNetworkException {
        return analyse(tsp.getAnalysisCost(), analyzer, new Analysis<List<NFEFeature>>() {
            public List<NFEFeature> run(Connection conn, Analyses analyses) throws Exception {
                // Points are placed in the order of the feature list, and every listed feature
                // needs at least one element.
                List<PointOnNet> points = new ArrayList<PointOnNet>();
                for (NFEFeature feature : tsp.getFeatureList()) {
                    points.add(analyses.point(feature));
                }
                LogicalSubPath[] tour = analyses.analyst.tsp(points.toArray(new PointOnNet[points.size()]),
                                                             tsp.getTourFlag(), constraint);
                // An absent or empty tour is reported as LODNetworkException.
                if (tour == null || tour.length == 0) {
                    throw new LODNetworkException("No tour found through the features");
                }
                List<NFEFeature> paths = new ArrayList<NFEFeature>();
                // The whole tour becomes one feature whose elements follow the subpaths in order,
                // so the list always holds exactly one feature.
                paths.add(analyses.pathFeature(tour));
                return paths;
            }
        });
    }

    @Override
    public void savePaths(final List<NFEFeature> paths) throws NFEIOException {
        final NFEModel model = getModel();
        inTransaction(new Work<Void>() {
            public Void run(Connection conn) throws Exception {
                // The paths go in the first of the three lists given to saveFeatures, with the
                // other two empty; deletePath uses the third list instead.
                new FeatureDAO(conn, model).saveFeatures(paths, new ArrayList<NFEFeature>(), new ArrayList<NFEFeature>());
                return null;
            }
        });
        // Runs only after the transaction has completed; each path is flagged LOADED, and it is
        // added to the layer only when no feature with its id is there, since pathFeature has
        // already added the ones it built.
        for (NFEFeature path : paths) {
            path.addEditionFlag(NFENetworkElement.LOADED);
            if (model.getAnalysisLayer().getFeature(path.getId()) == null) {
                model.getAnalysisLayer().addFeature(path);
            }
        }
    }

    @Override
    public void deletePath(final NFEFeature path) throws NFEIOException {
        final NFEModel model = getModel();
        inTransaction(new Work<Void>() {
            public Void run(Connection conn) throws Exception {
                List<NFEFeature> deleted = new ArrayList<NFEFeature>();
                deleted.add(path);
                new FeatureDAO(conn, model).saveFeatures(new ArrayList<NFEFeature>(), new ArrayList<NFEFeature>(), deleted);
                return null;
            }
        });
        // The path is removed from the layer only if the layer holds a feature with its id.
        if (model.getAnalysisLayer().getFeature(path.getId()) != null) {
            model.getAnalysisLayer().removeFeature(path);
        }
    }

    /**
     * The analyst of the model's network with the costs of one analysis, and the conversions
     * between features and points on the network.
     */
    private class Analyses {
        private final Connection conn;
        /**
         * Field initializers run before the constructor body, so model and metadata are already
         * set when the analyst is fetched.
         */
        private final NFEModel model = getModel();
        private final NFENetworkMetadata metadata = model.getNetwork().getMetadata();
        private final NetworkDAO networkDAO;
        private final NetworkAnalyst analyst;

        Analyses(Connection conn, AnalysisCost cost, NFEExpressionAnalyzer analyzer) throws Exception {
            this.conn = conn;
            this.networkDAO = new NetworkDAO(conn, model);
            // Each Analyses gets its own analyst over the cached network I/O for the network named
            // in the metadata.
            analyst = LODNetworkManager.getNetworkAnalyst(
                LODNetworkManager.getCachedNetworkIO(conn, metadata.getName(), null, null));
            // Cost choice: the custom option installs the expression calculator, which itself
            // falls back to the chosen link calculator; otherwise the chosen calculator is used.
            // With neither, the analyst keeps its own link costs, and the node calculator is set
            // on its own terms.
            if (cost != null && CUSTOM_COST.equals(cost.getCostOption())) {
                analyst.setLinkCostCalculators(new LinkCostCalculator[] {customCost(cost, analyzer)});
            } else if (cost != null && cost.getLinkCostCalculator() != null) {
                analyst.setLinkCostCalculators(new LinkCostCalculator[] {cost.getLinkCostCalculator()});
            }
            if (cost != null && cost.getNodeCostCalculator() != null) {
                analyst.setNodeCostCalculators(new NodeCostCalculator[] {cost.getNodeCostCalculator()});
            }
        }

        /**
         * Link cost from the expression of the class of the line feature on the link; elsewhere
         * the cost of the chosen link cost calculator, or the link's own cost.
         */
        private LinkCostCalculator customCost(AnalysisCost cost, final NFEExpressionAnalyzer analyzer) throws Exception {
            // Keys are link ids from getFeaturesOnLinks. If features of two customized costs share
            // a link, the later cost's feature replaces the earlier one.
            final Map<Long, NFEFeature> features = new HashMap<Long, NFEFeature>();
            final Map<NFEFeature, String> expressions = new HashMap<NFEFeature, String>();
            FeatureDAO featureDAO = new FeatureDAO(conn, model);
            for (AnalysisCustomizedCost customCost : cost.getAnalysisCustomizedCosts()) {
                Map<Long, NFEFeature> onLinks = featureDAO.getFeaturesOnLinks(customCost.getNFEFeatureLayer(),
                                                                              customCost.getNFEFeatureClass().getId());
                for (Map.Entry<Long, NFEFeature> entry : onLinks.entrySet()) {
                    features.put(entry.getKey(), entry.getValue());
                    // Each expression is uppercased before it is given to the analyzer.
                    expressions.put(entry.getValue(), customCost.getExpression().toUpperCase());
                }
            }
            // Every cost is evaluated once here, before the search, so the calculator below only
            // looks values up; each expression must produce a Number.
            final Map<Long, Double> costs = new HashMap<Long, Double>();
            for (Map.Entry<Long, NFEFeature> entry : features.entrySet()) {
                // A single analyzer is shared, and its expression is reset before each feature is
                // built and evaluated.
                analyzer.setExpression(expressions.get(entry.getValue()));
                costs.put(entry.getKey(), ((Number) analyzer.build(entry.getValue()).evaluate()).doubleValue());
            }
            final LinkCostCalculator otherLinks = cost.getLinkCostCalculator();
            return new LinkCostCalculator() {
                public double getLinkCost(LODAnalysisInfo info) {
                    // Fallback order: the evaluated cost, then the chosen link calculator, then
                    // the link's own cost. For example, if link 12 evaluated to 3.5, it costs 3.5,
                    // while a link without an entry takes one of the other two.
                    Double linkCost = costs.get(info.getCurrentLink().getId());
                    return linkCost != null ? linkCost
                        : otherLinks != null ? otherLinks.getLinkCost(info) : info.getCurrentLink().getCost();
                }

                // Returns an empty array, so this calculator asks for no user data categories.
                public int[] getUserDataCategories() {
                    return new int[0];
                }
            };
        }

        /**
         * The point where the feature's first element lies: a point along its link, or the start
         * or end of a link at its node.
         */
        PointOnNet point(NFEFeature feature) throws Exception {
            // Only the first element places the feature; a feature with no elements can't be
            // placed.
            NFEFeatureElement element = feature.getFeatureElements().get(0);
            NFENetworkElement networkElement = element.getNetworkElement();
            if (networkElement.isLink()) {
                // Model percentages run from 0 to 100 and the analyst's from 0 to 1, which is why
                // pathFeature multiplies by 100 on the way back.
                return new PointOnNet(networkElement.getId(), element.getStartPercentage() / 100);
            }
            // A node is placed through the first link the query returns for it.
            List<Long> links = networkDAO.getLinksIdsByNodeId(networkElement.getId(), metadata);
            if (links.isEmpty()) {
                throw new LODNetworkException("The feature " + feature.getId() + " is not on a link");
            }
            List<Long> ends = networkDAO.getRelatedNodesIdsForLink(links.get(0), metadata);
            // The point is at 0 when the node is the link's first related node and at 1 otherwise.
            // For example, node 8 on link 40 with nodes [8, 9] gives (40, 0), and with nodes [9,
            // 8] gives (40, 1).
            return new PointOnNet(links.get(0), ends.get(0) == networkElement.getId() ? 0 : 1);
        }

        /**
         * The points of the persisted features of the layer, the given feature excepted; the
         * features are loaded into the layer.
         */
        PointOnNet[] points(NFEFeatureLayer layer, NFEFeature except) throws Exception {
            FeatureDAO featureDAO = new FeatureDAO(conn, model);
            // Loads every stored feature of the layer into it before filtering.
            featureDAO.loadAllFeatures(layer);
            // The shared list is rebuilt on each call, so candidates.get(i) always matches
            // points[i] of the latest call.
            candidates.clear();
            for (NFEFeature feature : layer.getFeatures()) {
                // Features without elements are skipped, since point would need their element 0.
                if (feature.getId() != except.getId() && !feature.getFeatureElements().isEmpty()) {
                    candidates.add(feature);
                }
            }
            PointOnNet[] points = new PointOnNet[candidates.size()];
            for (int i = 0; i < points.length; i++) {
                points[i] = point(candidates.get(i));
            }
            return points;
        }

        /**
         * Keeps the features behind the latest points array in the same order.
         */
        private final List<NFEFeature> candidates = new ArrayList<NFEFeature>();

        /**
         * Builds one path feature per subpath and keeps their order.
         */
        List<NFEFeature> pathFeatures(LogicalSubPath[] paths) throws Exception {
            List<NFEFeature> features = new ArrayList<NFEFeature>();
            for (LogicalSubPath path : paths) {
                features.add(pathFeature(new LogicalSubPath[] {path}));
            }
            return features;
        }

        /**
         * A new path feature, added to the analysis layer, covering the links of the paths, in
         * order. Links the model holds are taken from it, so that the model records no edit.
         */
        NFEFeature pathFeature(LogicalSubPath[] paths) throws Exception {
            NFEFeatureLayer layer = model.getAnalysisLayer();
            // The id comes from the sequence registered for the analysis layer's feature table,
            // and each new feature consumes one sequence value.
            long id = JDBCUtils.getSequenceNextValue(conn, model.getMetadata().getTableSequence(
                layer.getMetadata().getFeatureTable()));
            NFEBasicFeature feature = new NFEBasicFeature(id);
            feature.setFeatureLayer(layer);
            // Uses the first class the layer's collection iterates, so the analysis layer needs at
            // least one feature class.
            feature.setFeatureClass(layer.getFeatureClasses().iterator().next());
            int sequence = 0;
            for (LogicalSubPath path : paths) {
                for (NetworkBuffer.LinkIntervals interval : path.getLinkIntervals()) {
                    // A link the model has loaded is reused; otherwise it is fetched from the
                    // database for this element.
                    NFELink link = model.getNetwork().getLink(interval.getLink().getId());
                    if (link == null) {
                        link = networkDAO.fetchLink(model.getNetwork(), interval.getLink().getId());
                    }
                    // Element sequence numbers start at 1 and continue across subpaths, so they
                    // follow the order of travel.
                    NFEFeatureElement element = new NFEFeatureElement(layer, ++sequence);
                    element.setType(FeatureElementType.LINE);
                    element.setNetworkElement(link);
                    // Turns the analyst's fractions back into percentages, the reverse of the
                    // conversion in point.
                    element.setStartPercentage(interval.getStartPercentage() * 100);
                    element.setEndPercentage(interval.getEndPercentage() * 100);
                    feature.addFeatureElement(element);
                }
            }
            // The feature joins the analysis layer before any save, so savePaths later finds it
            // already present.
            layer.addFeature(feature);
            return feature;
        }
    }
}
