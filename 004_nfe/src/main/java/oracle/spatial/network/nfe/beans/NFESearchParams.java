/*
 * Carries the criteria of a feature search and gives them value equality, so two searches with the
 * same criteria compare equal and hash alike, as hash-based collections need. Every field is boxed
 * or a String and may be null.
 */
package oracle.spatial.network.nfe.beans;

import java.util.Objects;

/**
 * Criteria of a feature search: layer, class and feature ids (null when not given) and an SQL
 * condition on the feature table (null when not given).
 */
public class NFESearchParams {

    private Long featureLayerId;
    private Long featureClassId;
    private Long featureId;
    private String sqlCondition;

    public NFESearchParams() {
    }

    public Long getFeatureLayerId() {
        return featureLayerId;
    }

    public void setFeatureLayerId(Long featureLayerId) {
        this.featureLayerId = featureLayerId;
    }

    public Long getFeatureClassId() {
        return featureClassId;
    }

    public void setFeatureClassId(Long featureClassId) {
        this.featureClassId = featureClassId;
    }

    public Long getFeatureId() {
        return featureId;
    }

    public void setFeatureId(Long featureId) {
        this.featureId = featureId;
    }

    public String getSqlCondition() {
        return sqlCondition;
    }

    public void setSqlCondition(String sqlCondition) {
        this.sqlCondition = sqlCondition;
    }

    /**
     * Equal when every criterion is equal.
     */
    @Override
    public boolean equals(Object obj) {
        // instanceof is false for null, so equals(null) returns false without a null check.
        if (!(obj instanceof NFESearchParams))
            return false;
        NFESearchParams other = (NFESearchParams) obj;
        // Objects.equals treats two nulls as equal, so two searches that both leave a criterion
        // unset still match; the SQL text is compared exactly, so 'A=1' and 'A = 1' differ.
        return Objects.equals(featureLayerId, other.featureLayerId)
                && Objects.equals(featureClassId, other.featureClassId)
                && Objects.equals(featureId, other.featureId)
                && Objects.equals(sqlCondition, other.sqlCondition);
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, so equal objects get equal hash codes;
        // a null field counts as 0 inside Objects.hash.
        return Objects.hash(featureLayerId, featureClassId, featureId, sqlCondition);
    }
}
