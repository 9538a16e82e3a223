/*
 * Holds one model's metadata as plain settable properties. These are its id and name, its edition
 * mode, its versioning flag, the network it edits, the names of its registry and per-model tables,
 * and a map from table name to id sequence. NFEModel's getId, getName and getEditionMode read
 * straight through getMetadata() with no null check, so the metadata must be set on the model
 * before those calls. NFEIdManager asks getTableSequence for the sequence of a table each time it
 * hands out an id.
 */
package oracle.spatial.network.nfe.model;

import java.util.HashMap;
import java.util.Map;

/**
 * The metadata of an NFE model: identity, edition mode, versioning, the network it edits, the
 * names of its registry and per-model tables, and the sequence of each table.
 */
public class NFEModelMetadata {

    private long id;
    private String name;
    /**
     * Stays null until setEditionMode is called. NFEEditionMode.valueOf gives null for a code it
     * does not know, so a mode taken from a stored code can also be null here.
     */
    private NFEEditionMode editionMode;
    private boolean versionable;
    private String networkName;
    private String tabRegistryTable;
    private String seqRegistryTable;
    private String featClassTable;
    private String featClassRelationTable;
    private String featClassDefaultConnectedPointTable;
    private String featClassAttributesConstraintsTable;
    private String featUserDataTable;
    private String featUserDataCatalogTable;
    private String featUserDataCatalogValueTable;
    private String featRulesRelTable;
    private String lineLineRuleTable;
    private String linePointRuleTable;
    private String ruleInstanceTable;
    private String ruleDecHandlerTable;
    private String pointCardRuleTable;
    private String pointAttrDefTable;
    /**
     * Keys are upper-cased both when stored and when looked up. For example,
     * setTableSequence("feat_class", "S1") followed by getTableSequence("Feat_Class") or
     * getTableSequence("FEAT_CLASS") gives "S1" either way. The sequence names themselves are kept
     * exactly as given.
     */
    private Map<String, String> tableSequences = new HashMap<String, String>();

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * NFEModel.getEditionMode returns this value as is, so callers there see null while it is
     * unset.
     */
    public NFEEditionMode getEditionMode() {
        return editionMode;
    }

    public void setEditionMode(NFEEditionMode editionMode) {
        this.editionMode = editionMode;
    }

    public boolean isVersionable() {
        return versionable;
    }

    public void setVersionable(boolean versionable) {
        this.versionable = versionable;
    }

    public String getNetworkName() {
        return networkName;
    }

    public void setNetworkName(String networkName) {
        this.networkName = networkName;
    }

    public String getTabRegistryTable() {
        return tabRegistryTable;
    }

    public void setTabRegistryTable(String tabRegistryTable) {
        this.tabRegistryTable = tabRegistryTable;
    }

    public String getSeqRegistryTable() {
        return seqRegistryTable;
    }

    public void setSeqRegistryTable(String seqRegistryTable) {
        this.seqRegistryTable = seqRegistryTable;
    }

    public String getFeatClassTable() {
        return featClassTable;
    }

    public void setFeatClassTable(String featClassTable) {
        this.featClassTable = featClassTable;
    }

    public String getFeatClassRelationTable() {
        return featClassRelationTable;
    }

    public void setFeatClassRelationTable(String featClassRelationTable) {
        this.featClassRelationTable = featClassRelationTable;
    }

    public String getFeatClassDefaultConnectedPointTable() {
        return featClassDefaultConnectedPointTable;
    }

    public void setFeatClassDefaultConnectedPointTable(String featClassDefaultConnectedPointTable) {
        this.featClassDefaultConnectedPointTable = featClassDefaultConnectedPointTable;
    }

    public String getFeatClassAttributesConstraintsTable() {
        return featClassAttributesConstraintsTable;
    }

    public void setFeatClassAttributesConstraintsTable(String featClassAttributesConstraintsTable) {
        this.featClassAttributesConstraintsTable = featClassAttributesConstraintsTable;
    }

    public String getFeatUserDataTable() {
        return featUserDataTable;
    }

    public void setFeatUserDataTable(String featUserDataTable) {
        this.featUserDataTable = featUserDataTable;
    }

    public String getFeatUserDataCatalogTable() {
        return featUserDataCatalogTable;
    }

    public void setFeatUserDataCatalogTable(String featUserDataCatalogTable) {
        this.featUserDataCatalogTable = featUserDataCatalogTable;
    }

    public String getFeatUserDataCatalogValueTable() {
        return featUserDataCatalogValueTable;
    }

    public void setFeatUserDataCatalogValueTable(String featUserDataCatalogValueTable) {
        this.featUserDataCatalogValueTable = featUserDataCatalogValueTable;
    }

    public String getFeatRulesRelTable() {
        return featRulesRelTable;
    }

    public void setFeatRulesRelTable(String featRulesRelTable) {
        this.featRulesRelTable = featRulesRelTable;
    }

    public String getLineLineRuleTable() {
        return lineLineRuleTable;
    }

    public void setLineLineRuleTable(String lineLineRuleTable) {
        this.lineLineRuleTable = lineLineRuleTable;
    }

    public String getLinePointRuleTable() {
        return linePointRuleTable;
    }

    public void setLinePointRuleTable(String linePointRuleTable) {
        this.linePointRuleTable = linePointRuleTable;
    }

    public String getRuleInstanceTable() {
        return ruleInstanceTable;
    }

    public void setRuleInstanceTable(String ruleInstanceTable) {
        this.ruleInstanceTable = ruleInstanceTable;
    }

    public String getRuleDecHandlerTable() {
        return ruleDecHandlerTable;
    }

    public void setRuleDecHandlerTable(String ruleDecHandlerTable) {
        this.ruleDecHandlerTable = ruleDecHandlerTable;
    }

    public String getPointCardRuleTable() {
        return pointCardRuleTable;
    }

    public void setPointCardRuleTable(String pointCardRuleTable) {
        this.pointCardRuleTable = pointCardRuleTable;
    }

    public String getPointAttrDefTable() {
        return pointAttrDefTable;
    }

    public void setPointAttrDefTable(String pointAttrDefTable) {
        this.pointAttrDefTable = pointAttrDefTable;
    }

    /**
     * The sequence that gives the ids of the given table, or null when none is registered.
     * Table names are matched without regard to case.
     */
    public String getTableSequence(String table) {
        // A null table gives null instead of failing. NFEIdManager.nextId treats a null sequence
        // as none registered, so it then hands out a temporary negative id without touching the
        // database. Both this method and setTableSequence call toUpperCase with the default
        // locale, so the stored key and the looked-up key are always folded the same way.
        return table == null ? null : tableSequences.get(table.toUpperCase());
    }

    public void setTableSequence(String table, String sequence) {
        // A null table throws NullPointerException from toUpperCase. Registering the same table
        // again, in any letter case, replaces the earlier sequence. Storing a null sequence reads
        // back the same as a table that was never registered.
        tableSequences.put(table.toUpperCase(), sequence);
    }
}
