package oracle.spatial.network.nfe;

/**
 * Defines constants to be used by NFE internal processes 
 *
 */
public class NFEConstants {

    /**
     * Default workspace to be defined as parent workspace when it is not informed 
     */
    public static final String DEFAULT_PARENT_WORKSPACE = "LIVE";
    
    /**
     * Reserved attribute names. The trailing '$' is part of each name.
     */
    public static final String PARENT_ATTRIBUTE = "NFE_PARENT$";
    public static final String PARENT_LAYER_ATTRIBUTE = "NFE_PARENT_LAYER$";
    
    
    
}
