/*
 * Clipboard for network features. Copy and cut store private copies of the given features,
 * skipping path-shaped ones. Paste rebuilds them as new nodes, links and features shifted by 5% of
 * the visible world area. Cut removes the originals at once and paste recreates them under their
 * original ids, while copy gives the pasted features fresh ids. Removals and pastes are each
 * wrapped in one undoable block. In FEATURES_OVER_EXISTING_NETWORK edition mode copy, cut and
 * paste do nothing. Once resetClipboard has run, copy, cut, paste and canPaste throw.
 */
package oracle.spatial.network.vis.editor;

import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.undo.UndoManager;

import oracle.spatial.geometry.JGeometry;
import oracle.spatial.network.nfe.model.NFEEditionMode;
import oracle.spatial.network.nfe.model.NFEModel;
import oracle.spatial.network.nfe.model.edit.undo.NFEBlockUndoableEdit;
import oracle.spatial.network.nfe.model.feature.NFEAttributeDescriptor;
import oracle.spatial.network.nfe.model.feature.NFEFeature;
import oracle.spatial.network.nfe.model.feature.NFEFeatureElement;
import oracle.spatial.network.nfe.model.feature.NFEFeatureLayer;
import oracle.spatial.network.nfe.model.feature.NFEFeatureShape;
import oracle.spatial.network.nfe.model.network.NFELink;
import oracle.spatial.network.nfe.model.network.NFENetworkElement;
import oracle.spatial.network.nfe.model.network.NFENode;
import oracle.spatial.network.nfe.util.SpatialUtils;
import oracle.spatial.network.nfe.vis.maps.core.MapCanvas;
import oracle.spatial.network.vis.editor.util.FeatureUtil;
import oracle.spatial.util.Logger;

public class NFEClipboard {

  public static final int OP_COPY = 1;
  public static final int OP_CUT = 2;

  /**
   * Chooses what paste does: OP_COPY keeps the contents so they can be pasted repeatedly, while
   * OP_CUT reuses the original feature ids and empties the clipboard after a paste that produced
   * features.
   */
  public int currentOpt = OP_COPY;
  MapCanvas mapCanvas = null;
  NFEModel nfeModel = null;
  private static Logger logger = Logger.getLogger(NFEClipboard.class.getName());

  /**
   * Holds copies made with createCopy, not the caller's features, and never holds path-shaped
   * features.
   */
  private List<NFEFeature> nfeFeatureList = new ArrayList();

  public NFEClipboard(MapCanvas mapCanvas, NFEModel nfeModel) {
    super();
    this.mapCanvas = mapCanvas;
    this.nfeModel = nfeModel;

    // The same check is repeated by copy, cut, paste and canPaste, because resetClipboard can null
    // both fields later.
    if (!isInitCorrectly()) {
      throw new RuntimeException("Canvas and NFE Model cant be null");
    }

  }

  private boolean isInitCorrectly() {
    if (mapCanvas == null || nfeModel == null) {
      return false;
    } else {
      return true;
    }
  }

  public void copy(List<NFEFeature> nfeFeatureList) {
    if (!isInitCorrectly()) {
      throw new RuntimeException("Canvas and NFE Model cant be null");
    }

    // In this mode the call is ignored and the previous clipboard contents and operation are kept.
    if (nfeModel.getEditionMode().equals(NFEEditionMode.FEATURES_OVER_EXISTING_NETWORK)) {
      return;
    }

    setNfeFeatureList(nfeFeatureList);
    currentOpt = OP_COPY;
  }

  /**
   * Stores the copies before removing anything, so the clipboard keeps the features after they
   * leave the model. The removals share one block edit, so a single undo restores them all.
   */
  public void cut(List<NFEFeature> nfeFeatureList) {
    if (!isInitCorrectly()) {
      throw new RuntimeException("Canvas and NFE Model cant be null");
    }

    if (nfeModel.getEditionMode().equals(NFEEditionMode.FEATURES_OVER_EXISTING_NETWORK)) {
      return;
    }

    setNfeFeatureList(nfeFeatureList);
    currentOpt = OP_CUT;

    UndoManager undoManager = mapCanvas.getUndoManager();
    NFEBlockUndoableEdit blockEdit =
      new NFEBlockUndoableEdit("Cut feature", nfeModel);

    try {
      blockEdit.openBlock();
      for (NFEFeature nfeFeature : nfeFeatureList) {
        // Path features are left in the model, matching setNfeFeatureList, which does not put them
        // on the clipboard.
        if (nfeFeature.getFeatureClass().getShape().toString().equals(NFEFeatureShape.PATH.toString())) {
          continue;
        }
        nfeModel.getManipulator().removeFeature(nfeFeature);
        FeatureUtil.refreshAllFeatureLayers(mapCanvas);
      }

    } finally {
      blockEdit.closeBlock();
    }
    // This line is reached only if every removal returned normally. If one throws, the block is
    // still closed but the exception propagates and the edit is not added.
    undoManager.addEdit(blockEdit);
  }

  public List<NFEFeature> paste() {
    List<NFEFeature> pastedFeatureList = new ArrayList();

    if (!isInitCorrectly()) {
      throw new RuntimeException("Canvas and NFE Model cant be null");
    }

    // Returns an empty list, not null, in this mode.
    if (nfeModel.getEditionMode().equals(NFEEditionMode.FEATURES_OVER_EXISTING_NETWORK)) {

      return pastedFeatureList;
    }

    if (currentOpt == OP_COPY && nfeFeatureList != null && nfeFeatureList.size() > 0) {
      pastedFeatureList = copyFeature(false);
    } else if (currentOpt == OP_CUT && nfeFeatureList != null && nfeFeatureList.size() > 0) {
      pastedFeatureList = copyFeature(true);
      // If the cut paste produced nothing, the clipboard is kept so the cut features are not lost.
      if (pastedFeatureList != null && !pastedFeatureList.isEmpty()) {
        this.nfeFeatureList = new ArrayList();
      }
    }
    // Layers are refreshed even when nothing was pasted.
    FeatureUtil.refreshAllFeatureLayers(mapCanvas);
    return pastedFeatureList;
  }

  /**
   * Builds the pasted features inside one block edit and registers that edit with the undo
   * manager. Returns null only for an empty clipboard, which paste already rules out.
   */
  private List<NFEFeature> copyFeature(boolean isFromCut) {
    List<NFEFeature> pastedFeatureList = new ArrayList();

    if (nfeFeatureList.size() <= 0) {
      return null;
    }

    UndoManager undoManager = mapCanvas.getUndoManager();
    NFEBlockUndoableEdit blockEdit =
      new NFEBlockUndoableEdit("Copy feature", nfeModel);

    Collection<NFEFeatureElement> createdPointFeatureElementList =
      new ArrayList<NFEFeatureElement>();

    try {
      blockEdit.openBlock();

      int srid = nfeModel.getGeometryDescriptor().getSrid();

      // The canvas bounds are passed through the inverse viewport transform to find the world
      // width and height of the visible area. Only the x part of the first two results and the y
      // part of the last two are used.
      double canvasMinWorldX = mapCanvas.getBounds().getMinX();
      double canvasMinWorldY = mapCanvas.getBounds().getMinY();

      double canvasMaxWorldX = mapCanvas.getBounds().getMaxX();
      double canvasMaxWorldY = mapCanvas.getBounds().getMaxY();

      Point2D featureMinWorldXPoint = new Point2D.Double();
      Point2D featureMaxWorldXPoint = new Point2D.Double();
      Point2D featureMinWorldYPoint = new Point2D.Double();
      Point2D featureMaxWorldYPoint = new Point2D.Double();
      try {
        mapCanvas.getViewportTransform().inverseTransform(new Point2D.Double(canvasMinWorldX, 0.0),
                                                          featureMinWorldXPoint);
        mapCanvas.getViewportTransform().inverseTransform(new Point2D.Double(canvasMaxWorldX, 0.0),
                                                          featureMaxWorldXPoint);
        mapCanvas.getViewportTransform().inverseTransform(new Point2D.Double(0.0, canvasMinWorldY),
                                                          featureMinWorldYPoint);
        mapCanvas.getViewportTransform().inverseTransform(new Point2D.Double(0.0, canvasMaxWorldY),
                                                          featureMaxWorldYPoint);
        double worldWW =
          featureMaxWorldXPoint.getX() - featureMinWorldXPoint.getX(); //No Absolute Value. We use signed values for x
        // Height is taken as the world y at the minimum canvas y minus the world y at the maximum
        // canvas y. The signs of both offsets therefore follow the viewport transform.
        double worldHH =
          featureMinWorldYPoint.getY() - featureMaxWorldYPoint.getY(); //No Absolute Value. We use signed values for y

        //Copy/Cut Discrete Features

        //here we are offsetting the whole model
        //row point 5% of the canvas in width and 5% in height
        double offsetX = worldWW * 5.0 / 100.0;
        // Example: a visible world area 1000 wide and 800 high gives offsetX 50 and offsetY 40,
        // and every pasted coordinate is shifted by that amount.
        double offsetY = worldHH * 5.0 / 100.0;

        //Sort point to be inserted first
        List<NFEFeature> pointFeatures = new ArrayList();
        for (NFEFeature nfeFeatureToCopy : nfeFeatureList) {
          if (nfeFeatureToCopy.getFeatureClass().getShape() == NFEFeatureShape.POINT) {
            pointFeatures.add(nfeFeatureToCopy);
          }
        }
        for (NFEFeature nfeFeatureToCopy : nfeFeatureList) {
          if (nfeFeatureToCopy.getFeatureClass().getShape() != NFEFeatureShape.POINT) {
            pointFeatures.add(nfeFeatureToCopy);
          }
        }

        for (NFEFeature nfeFeatureToCopy : pointFeatures) {

          NFEFeatureLayer nfeFeatureLayer = nfeFeatureToCopy.getFeatureLayer();

          NFEFeature nfeFeature = null;

          // Cut recreates the feature under its original id; copy lets the factory assign a new
          // one.
          if (isFromCut) {
            nfeFeature =
                nfeModel.getModelObjectFactory().createFeature(nfeFeatureLayer.getId(),
                                                               nfeFeatureToCopy.getId());
            nfeFeature.setFeatureLayer(nfeFeatureLayer);
            nfeFeature.setFeatureClass(nfeFeatureToCopy.getFeatureClass());
          } else {
            nfeFeature = nfeModel.getModelObjectFactory().createFeature(nfeFeatureLayer.getId());
            nfeFeature.setFeatureLayer(nfeFeatureLayer);
            nfeFeature.setFeatureClass(nfeFeatureToCopy.getFeatureClass());
          }
          pastedFeatureList.add(nfeFeature);

          //Copy Feature Elements
          for (NFEFeatureElement nfeFeatureElementTemp : nfeFeatureToCopy.getFeatureElements()) {
            NFENetworkElement nfeNetworkElement = nfeFeatureElementTemp.getNetworkElement();
            if (nfeNetworkElement.isNode()) {
              // A node is copied by taking its point geometry, shifting the first two ordinates
              // and building a fresh node there.
              double pointX = nfeNetworkElement.getGeometry().getPoint()[0] + offsetX;
              double pointY = nfeNetworkElement.getGeometry().getPoint()[1] + offsetY;
              NFENode createdNode = createNode((NFENode)nfeNetworkElement, pointX, pointY);
              NFEFeatureElement nfeFeatureElement =
                copyFeatureElement(nfeFeatureElementTemp, createdNode);
              createdPointFeatureElementList.add(nfeFeatureElement);
              nfeFeature.addFeatureElement(nfeFeatureElement);
            } else {
              double[] lineWorldPoints =
                nfeNetworkElement.getGeometry().getOrdinatesArray();
              double[] lineWorldPointsWithOffset = new double[lineWorldPoints.length];

              //apply offset to each x and y
              for (int i = 0; i < lineWorldPoints.length; i++) {

                // Ordinates are read as interleaved 2D x,y pairs, which matches the dimension 2
                // passed to createLinearLineString. Example: [10,20,30,40] with offsets (5,4)
                // becomes [15,24,35,44].
                if (i % 2 == 0) {
                  lineWorldPointsWithOffset[i] = lineWorldPoints[i] + offsetX;
                } else {
                  lineWorldPointsWithOffset[i] = lineWorldPoints[i] + offsetY;
                }
              }

              NFELink nfeLink = (NFELink)nfeNetworkElement;

              JGeometry linkJGeometry =
                JGeometry.createLinearLineString(lineWorldPointsWithOffset, 2, srid);

              //FOR EACH LINK COPY WE CREATE A NEW NODE NOW.
              NFENode startNode =
                createNode(nfeLink.getStartNode(), lineWorldPointsWithOffset[0],
                           lineWorldPointsWithOffset[1]);
              NFENode endNode =
                createNode(nfeLink.getEndNode(),
                           lineWorldPointsWithOffset[lineWorldPointsWithOffset.length - 2],
                           lineWorldPointsWithOffset[lineWorldPointsWithOffset.length - 1]);
              NFELink createLink = nfeModel.getModelObjectFactory().createLink(startNode, endNode);
              createLink.setGeometry(linkJGeometry);
              createLink.setActive(nfeLink.isActive());
              createLink.setBidirected(nfeLink.isBidirected());
              createLink.setCost(nfeLink.getCost());
              createLink.setLevel(nfeLink.getLevel());
              nfeModel.getNetwork().addLink(createLink);

              //Copy Feature Element
              NFEFeatureElement nfeFeatureElement =
                copyFeatureElement(nfeFeatureElementTemp, createLink);
              // Link elements are collected here as well, but the rule loop below acts only on
              // node elements.
              createdPointFeatureElementList.add(nfeFeatureElement);
              nfeFeature.addFeatureElement(nfeFeatureElement);
            }
          }
          // Parent ids and attribute values are copied unchanged. Attributes are read by the names
          // in the source layer's attribute descriptors.
          nfeFeature.setParentFeatureId(nfeFeatureToCopy.getParentFeatureId());
          nfeFeature.setParentFeatureLayerId(nfeFeatureToCopy.getParentFeatureLayerId());

          //copy attributes
          Collection<NFEAttributeDescriptor> attributeDescriptors =
            nfeFeatureToCopy.getFeatureLayer().getAttributeDescriptors();
          for (NFEAttributeDescriptor attributeDescriptor : attributeDescriptors) {
            String attributeName = attributeDescriptor.getName();
            nfeFeature.setAttribute(attributeName,
                                    nfeFeatureToCopy.getAttribute(attributeName));
          }

          // The feature joins its layer only after all its elements, parent ids and attributes
          // have been set.
          nfeFeatureLayer.addFeature(nfeFeature);
        }

        //enforce rules for points
        for (NFEFeatureElement nfeFeatureElement : createdPointFeatureElementList) {
          // Rules are enforced one point element at a time. The tolerance comes from the current
          // viewport transform with the value 5.0.
          if (nfeFeatureElement != null && nfeFeatureElement.getNetworkElement() != null &&
              nfeFeatureElement.getNetworkElement().isNode()) {
            List<NFEFeatureElement> copyEnforceRuleTargetFeatureElements =
              new ArrayList<NFEFeatureElement>();
            copyEnforceRuleTargetFeatureElements.add(nfeFeatureElement);
            nfeModel.getManipulator()
              .enforceRules(copyEnforceRuleTargetFeatureElements,
                            SpatialUtils.getDataSRSTolerance(mapCanvas.getViewportTransform(),
                                                             5.0));
          }
        }

      } catch (NoninvertibleTransformException e) {
        logger.error(e);
        return pastedFeatureList;
      }
    } finally {
      blockEdit.closeBlock();
    }
    undoManager.addEdit(blockEdit);

    return pastedFeatureList;
  }

  /**
   * Creates a new element in the same layer with the same sequence, type and start and end
   * percentages. The element points at the newly created node or link instead of the original one.
   */
  private NFEFeatureElement copyFeatureElement(NFEFeatureElement nfeFeatureElementTemp,
                                               NFENetworkElement networkElement) {
    NFEFeatureElement nfeFeatureElement =
      nfeModel.getModelObjectFactory().createFeatureElement(nfeFeatureElementTemp.getFeatureLayer().getId(),
                                                            nfeFeatureElementTemp.getSequence());
    nfeFeatureElement.setType(nfeFeatureElementTemp.getType());
    nfeFeatureElement.setStartPercentage(nfeFeatureElementTemp.getStartPercentage());
    nfeFeatureElement.setEndPercentage(nfeFeatureElementTemp.getEndPercentage());
    nfeFeatureElement.setNetworkElement(networkElement);
    nfeFeatureElement.setSequence(nfeFeatureElementTemp.getSequence());

    return nfeFeatureElement;
  }

  /**
   * Builds a node at the given coordinates in the model SRID and copies the original's active
   * flag, cost and hierarchy level. The original's geometry is not used. The node is added to the
   * network before it is returned.
   */
  private NFENode createNode(NFENode original, double pointX, double pointY) {
    //Create node here
    JGeometry nodeJGeometry = null;

    double[] pointsTemp = new double[] { pointX, pointY };
    nodeJGeometry =
        JGeometry.createPoint(pointsTemp, 2, nfeModel.getGeometryDescriptor().getSrid());

    NFENode node = nfeModel.getModelObjectFactory().createNode();
    node.setGeometry(nodeJGeometry);
    node.setActive(original.isActive());
    node.setCost(original.getCost());
    node.setHierarchyLevel(original.getHierarchyLevel());
    nfeModel.getNetwork().addNode(node);
    return node;
  }

  private void setNfeFeatureList(List<NFEFeature> nfeFeatureList) {
    // Clears the clipboard's own list, not the caller's. If every given feature is a path, the
    // clipboard ends up empty and canPaste returns false.
    this.nfeFeatureList.clear();
    for (NFEFeature feature : nfeFeatureList) {
      if (!feature.getFeatureClass()
            .getShape()
            .toString()
            .equals(NFEFeatureShape.PATH.toString())) {
        NFEFeature clonedFeature = feature.createCopy();
        this.nfeFeatureList.add(clonedFeature);
      }
    }

  }

  public boolean canPaste() {
    if (!isInitCorrectly()) {
      throw new RuntimeException("Canvas and NFE Model cant be null");
    }

    // Edition mode is not checked here, so this can return true while paste returns an empty list.
    if (nfeFeatureList != null && nfeFeatureList.size() > 0) {
      return true;
    } else {
      return false;
    }
  }

  public void resetClipboard() {
    currentOpt = OP_COPY;
    nfeFeatureList = new ArrayList();
    // No method in this class sets these fields again, so after this call every operation except
    // resetClipboard throws.
    mapCanvas = null;
    nfeModel = null;
  }
}
