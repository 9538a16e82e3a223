/*
 * Holds a model's line-line and line-point rules in two lists. The getters return the live lists,
 * so callers add and remove rules directly, and the lists keep insertion order.
 */
package oracle.spatial.network.nfe.model.rule;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The line-line and line-point rules of a model.
 */
public class NFERulesModel {

    private final Collection<NFELineLineRule> lineLineRules = new ArrayList<NFELineLineRule>();
    private final Collection<NFELinePointRule> linePointRules = new ArrayList<NFELinePointRule>();

    public Collection<NFELineLineRule> getLineLineRules() {
        return lineLineRules;
    }

    public Collection<NFELinePointRule> getLinePointRules() {
        return linePointRules;
    }
}
