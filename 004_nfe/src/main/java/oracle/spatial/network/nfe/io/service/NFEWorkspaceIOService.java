/*
 * Declares the versioning and workspace operations on the open model. These operations turn
 * versioning on or off for chosen feature layers, for the general tables or for all of them. They
 * also merge a named child workspace into its parent, list and resolve the conflicts between the
 * two, and keep the model's own records of its workspaces.
 */
package oracle.spatial.network.nfe.io.service;

import java.util.List;

import oracle.spatial.network.nfe.beans.NFEWorkspace;
import oracle.spatial.network.nfe.io.NFEIOException;
import oracle.spatial.network.nfe.model.feature.NFEFeatureLayer;
import oracle.spatial.network.nfe.workspace.FeatureAttributeDescriptor;
import oracle.spatial.network.nfe.workspace.NFEConflictsDescriptor;

/**
 * Versioning and workspaces of the open model.
 */
public interface NFEWorkspaceIOService {

    void enableVersioningForFeatureLayers(List<NFEFeatureLayer> featureLayers) throws NFEIOException;

    void enableVersioningForGeneralTables() throws NFEIOException;

    void enableAllVersioning() throws NFEIOException;

    void disableVersioningForFeatureLayers(List<NFEFeatureLayer> featureLayers) throws NFEIOException;

    void disableVersioningForGeneralTables() throws NFEIOException;

    void disableAllVersioning() throws NFEIOException;

    /**
     * Both workspaces are given by name rather than taken from the open model; keepModifiedCost is
     * passed through as given.
     */
    void mergeWorkspace(String childWorkspaceName, String parentWorkspaceName, boolean keepModifiedCost)
        throws NFEIOException;

    void resolveConflicts(List<FeatureAttributeDescriptor> conflictAttributes, String childWorkspaceName,
                          String parentWorkspaceName, String attribute) throws NFEIOException;

    String getParentWorkspace(String childWorkspace) throws NFEIOException;

    /**
     * Takes the same child and parent names as mergeWorkspace and resolveConflicts, so the
     * conflicts it returns can be looked at before either call.
     */
    NFEConflictsDescriptor getWorkspaceConflicts(String childWorkspace, String parentWorkspace)
        throws NFEIOException;

    /**
     * Unlike the other methods, it takes the model id as an argument instead of working on the
     * open model.
     */
    List<NFEWorkspace> getModelWorkspaces(long modelId) throws NFEIOException;

    /**
     * Records the versioning flag of the open model.
     */
    void updateVersioning(boolean enabled) throws NFEIOException;

    /**
     * Creates the workspace as a child of the given parent workspace and relates it to the model.
     */
    void saveWorkspace(String parentWorkspace, NFEWorkspace modelWorkspace) throws NFEIOException;

    void removeWorkspace(String workspaceName) throws NFEIOException;

    void updateWorkspace(NFEWorkspace modelWorkspace) throws NFEIOException;
}
