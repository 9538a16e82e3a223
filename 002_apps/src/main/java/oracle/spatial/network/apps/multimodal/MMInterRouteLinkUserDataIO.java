/*
 * Loads node and link attributes for one user-data category from a binary blob kept in a database
 * table, one row per partition id, and attaches them to the nodes and links of a LogicalPartition.
 * readUserData skips a partition whose category is already marked loaded, takes a connection from
 * the data source and passes it to readMultimodalData. That method fetches the blob through
 * readMultimodalBlob and decodes it with a DataInputStream. Node records become IRLinkNodeUserData
 * and link records become MultimodalLinkUserData, each stored in the slot of the category id. The
 * blob table name is the only configuration; a constructor or init must set it before the first
 * read.
 */
package oracle.spatial.network.apps.multimodal;

import java.io.DataInputStream;
import java.io.InputStream;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import oracle.spatial.network.ds.DbConnection;
import oracle.spatial.network.ds.DbDataSource;
import oracle.spatial.network.lod.CategorizedUserData;
import oracle.spatial.network.lod.CategorizedUserDataImpl;
import oracle.spatial.network.lod.LODNetworkException;
import oracle.spatial.network.lod.LODNetworkManager;
import oracle.spatial.network.lod.LODUserDataIO;
import oracle.spatial.network.lod.LODUserDataIOSDO;
import oracle.spatial.network.lod.LogicalNetLink;
import oracle.spatial.network.lod.LogicalNetNode;
import oracle.spatial.network.lod.LogicalPartition;
import oracle.spatial.network.lod.LogicalPartitionImpl;
import oracle.spatial.network.lod.UserData;
import oracle.spatial.network.lod.XMLConfigurable;
import oracle.spatial.network.lod.util.XMLUtility;
import oracle.spatial.util.Logger;

import org.w3c.dom.Element;

public class MMInterRouteLinkUserDataIO extends LODUserDataIOSDO  implements LODUserDataIO, XMLConfigurable {
  private static final Logger logger = Logger.getLogger(MultimodalUserDataIO.class.getName());
  
  
  /**
   * Highest category index the per-element user-data containers are sized for:
   * MAX_USER_DATA_CATEGORY+1 gives 2 slots, so only categories 0 and 1 have room.
   */
  public static final int MAX_USER_DATA_CATEGORY  = 1;
  /**
   * Indices 0 to 2 select route number, direction id and node type in IRLinkNodeUserData.get and
   * set.
   */
  public static final int USER_DATA_INDEX_ROUTE_NUMBER            = 0;
  public static final int USER_DATA_INDEX_DIRECTION_ID            = 1;
  public static final int USER_DATA_INDEX_NODE_TYPE          = 2;
  
  public static final String networkName = "NAVTEQ_DC_MM";
  /**
   * Table holding one blob per partition; the name is concatenated into the SQL of
   * readMultimodalBlob, so the query cannot succeed while it is null.
   */
  private String userDataBlobTableName = null;


  /**
   * Leaves the table name null, so init has to supply it before any read.
   */
  public MMInterRouteLinkUserDataIO() {
  }
    
  public MMInterRouteLinkUserDataIO(Connection con, int userDataCategory,  String userDataBlobTable) {
    super(con, null, userDataCategory);
    userDataBlobTableName = userDataBlobTable;
  }
  
  public MMInterRouteLinkUserDataIO(DbDataSource dataSource, int userDataCategory,  String userDataBlobTable) {
    super(dataSource, null, userDataCategory);
    userDataBlobTableName = userDataBlobTable;
  }
  
  public String getXMLSchema() {
    return null;
  }

  /**
   * Replaces any table name given to a constructor with the text of the tLinkBlobTableName child
   * of the configuration element.
   */
  public void init(Element conf) {
    userDataBlobTableName = 
        XMLUtility.getFirstChildElementValue(conf, null, "tLinkBlobTableName");
    logger.debug( "tLinkBlobTableNameName is " + userDataBlobTableName);
  }  
  
  /**
   * Loads the category for a partition at most once. A failure in readMultimodalData arrives here
   * as an exception, is logged, and leaves the category unmarked, so a later call reads again.
   */
  public void readUserData(LogicalPartition partition) {
    int userDataCategory = getCategoryId();
    if (partition.isUserDataCategoryLoaded(userDataCategory))
    {
      return;
    }
    DbDataSource dataSource = getDataSource();
    DbConnection dbConn = null;
    try {
      dbConn = dataSource.getConnection();
      readMultimodalData(partition, dbConn.getUnwrappedConnection());
      // readMultimodalData returns normally when no blob was found or the partition id did not
      // match, so the category is recorded as loaded in those cases.
      partition.addUserDataCategory(userDataCategory);
    } catch (Exception e) {
        logger.error(e);
    } finally {
          // A cached connection belongs to the data source and stays open for reuse; only an
          // uncached one is closed.
          if (!dataSource.isConnectionCached())
          {
              closeConnection(dbConn);
          }
      }
  }
  
  /**
   * Any exception, including an IOException when the blob is shorter than its counts promise, is
   * rethrown as a RuntimeException, so readUserData does not mark the category loaded.
   */
  private void readMultimodalData(LogicalPartition partition, Connection conn) {
    int userDataCategory = getCategoryId();
    int partitionId = partition.getPartitionId();
    
    partition.getNumberOfInternalNodes();
    partition.getNumberOfExternalNodes();
	
	InputStream is = null;
	try{
		Blob blob = readMultimodalBlob(partitionId, conn);
		// A missing row (null) and an empty blob both mean there is no data for this partition.
		if (blob == null ||  blob.length() == 0) {
			System.out.println("There is no blob for partition " + partitionId);
            return; 
		}
		
        is = blob.getBinaryStream();
        DataInputStream dataIS = new DataInputStream(is);

        // blob layout: partition id, node records, then link records, each list preceded by its count
        int blobPartitionId = dataIS.readInt();
        // A blob stored under another partition id is ignored instead of being applied to the
        // wrong nodes and links.
        if (partitionId != blobPartitionId) {
          System.out.println("PartitonId in the Blob (" + blobPartitionId + ") is not the same as requested partition ID (" + 
              partitionId + ")");                
          return;
        }

        // Each node record is 20 bytes: an 8-byte id and three 4-byte ints. With 2 nodes the node
        // section is 4 + 2*20 = 44 bytes.
        int numNodes = dataIS.readInt();
        long nodeId;
        int routeNumber, directionId, nodeType;
        for (int i = 0; i < numNodes; i++)	
        {
			nodeId = dataIS.readLong();
			routeNumber = dataIS.readInt();
			directionId = dataIS.readInt();
			nodeType = dataIS.readInt();
			
			LogicalNetNode node = partition.getNode(nodeId);
			
			// The record is read in full even when the partition has no node with this id, which
			// keeps the stream aligned on the next record; unknown ids are dropped.
			IRLinkNodeUserData iRNodeData = new IRLinkNodeUserData(routeNumber, directionId, nodeType);
			if (node != null)
			{
				CategorizedUserData categorizedUserData = node.getCategorizedUserData();
				if (categorizedUserData == null)
				{
					// A node without user data gets a new container with two category slots before
					// the record is stored in it.
					categorizedUserData = new CategorizedUserDataImpl(MAX_USER_DATA_CATEGORY+1);
					node.setCategorizedUserData(categorizedUserData);
				}
				categorizedUserData.setUserData(userDataCategory, iRNodeData);
			}
				
		}
		
        // Each link record is 24 bytes: id (8), route type (4), travel time as a double (8) and
        // the flag (4). With 3 links this section is 4 + 3*24 = 76 bytes.
        int numEdges = dataIS.readInt();
        long edgeId;
        int routeType;
        double travelTime;
        int primKmFlag;
        for (int i = 0; i < numEdges; i++)
        {
			edgeId = dataIS.readLong();
			routeType = dataIS.readInt();
			travelTime = dataIS.readDouble();
			primKmFlag = dataIS.readInt();
			
			MultimodalLinkUserData iRLinkData = new MultimodalLinkUserData(routeType, travelTime, primKmFlag);
			
			LogicalNetLink ldlogicalNetLink = partition.getLink(edgeId);
			if(ldlogicalNetLink != null)
			{
				CategorizedUserData categorizedUserData = ldlogicalNetLink.getCategorizedUserData();
				if (categorizedUserData == null)
				{
                    // For a link without user data, the array is filled before the container is
                    // built. A link with an existing container only has its category slot
                    // overwritten.
                    UserData[] userData = new UserData[MAX_USER_DATA_CATEGORY+1];
                    userData[userDataCategory] = iRLinkData;
					categorizedUserData = new CategorizedUserDataImpl(userData);
					ldlogicalNetLink.setCategorizedUserData(categorizedUserData);
                } else {
					categorizedUserData.setUserData(userDataCategory, iRLinkData);
				}					
			}			 			 		        
        }        		
	} catch (Exception ex){   
		ex.printStackTrace();
		throw new RuntimeException(ex);
    } finally {
		if (is != null) {
			try { is.close(); } catch (Exception e) { }
		}
    }
  }
    
  /**
   * Returns the blob of the first row whose partition_id matches, or null when no row matches. A
   * matching row whose blob column is null throws instead. The table name is concatenated into the
   * SQL text, while the partition id is bound as a parameter. Every failure, including this
   * method's own, is rethrown as a new LODNetworkException carrying the original's text.
   */
  private Blob readMultimodalBlob(int partitionId, Connection conn) throws LODNetworkException 
    { 
        PreparedStatement blobSQLStatement = null;
        Blob blob = null;
        

        ResultSet rsBlob = null;
        try {
           blobSQLStatement = conn.prepareStatement("SELECT blob" +
                                                               " FROM " +
                                                               userDataBlobTableName +
                                                               " WHERE partition_id = ?");
              blobSQLStatement.setInt(1, partitionId);
              rsBlob = blobSQLStatement.executeQuery();
              if (rsBlob.next()) {
                  blob = rsBlob.getBlob(1);
                  if (blob == null) {
                    throw new LODNetworkException("No blob read for partition " + partitionId);
                  }
              }
        } catch (Exception ex) {
           ex.printStackTrace();
           throw new LODNetworkException(ex.toString());
        } finally {
           // The result set is closed before its statement. A failure while closing is printed and
           // does not replace the returned blob or the thrown exception.
           try {
              if (rsBlob != null) rsBlob.close();
              if (blobSQLStatement != null) blobSQLStatement.close();
           } catch (Exception e) {
              e.printStackTrace();
           }
        }
        
        return blob;
    }
  
  public void writeUserData(LogicalPartition partition) {
    
    try {
      partition.getPartitionId();
    } catch (Exception e) {
    	e.printStackTrace();
    } 
  }       
  
    /**
     * Node user data made of three ints, addressed by the USER_DATA_INDEX_* constants.
     */
    private static class IRLinkNodeUserData implements UserData
    {
        private int routeNumber;
        private int directionId;
        private int nodeType;

        protected IRLinkNodeUserData(int routeNumber, int directionId, int nodeType)
        {
			this.routeNumber = routeNumber;
			this.directionId = directionId;
			this.nodeType = nodeType;
		}        

        @Override
        public Object get(int userDataIndex)
        {
            // Values are returned boxed as Integer; an index outside 0 to 2 yields null.
            switch (userDataIndex) {
            case USER_DATA_INDEX_ROUTE_NUMBER:
              return routeNumber;
            case USER_DATA_INDEX_DIRECTION_ID:
              return directionId;
            case USER_DATA_INDEX_NODE_TYPE:
              return nodeType;
            default:
              return null;
            }
        }

    
        public void set(int userDataIndex, Object data)
        {
            // For the three known indices, data must be a non-null Integer or the cast or unboxing
            // throws; other indices are ignored without error.
            switch (userDataIndex) {
            case USER_DATA_INDEX_ROUTE_NUMBER:
              routeNumber = ((Integer)data).intValue();
              break;
            case USER_DATA_INDEX_DIRECTION_ID:
              directionId = ((Integer)data).intValue();
              break;
            case USER_DATA_INDEX_NODE_TYPE:
              nodeType = ((Integer)data).intValue();
              break;
            default: 
            }
    
        }


        public int getNumberOfUserData()
        {
            return 3;
        }
        
        @Override
        public Object clone() 
        { 
          // Every field is a primitive int, so the copy shares no state with the original.
          return new IRLinkNodeUserData(routeNumber, directionId, nodeType); 
        } 

    }     
  
  /**
   * Lists the distinct partition ids of the partition table in ascending order. For each id it
   * reads category 1 into a newly built partition and prints the elapsed milliseconds.
   */
  public static void main(String[] args)
  {
    String  jdbcDriver = "jdbc:oracle:thin:@db.example:6975:timodal";
    String username = "<username>";
    String password = "<password>";
    int partitionNumber = 1;
    int partitionStarted = 1;
    String userDataBlobTable = "METRO_RAIL_IR_UD_BLOB$";
    String partitionTableName = "METRO_RAIL_IR_PART$";

    int userDataCategory = 1;
    
    Vector<Object> userData1 = new Vector<>();


  
    try
    {
      Connection conn = LODNetworkManager.getConnection(jdbcDriver, username, password);
      ResultSet rsUserDataPartition = null;
      PreparedStatement userDataPartSQLStatement = null;
      
      userDataPartSQLStatement =
          conn.prepareStatement("SELECT distinct partition_id " +
                                             " FROM " +  partitionTableName +
                                             " ORDER BY partition_id ");

 
      rsUserDataPartition = userDataPartSQLStatement.executeQuery();
      while (rsUserDataPartition.next()) {
                int partitionId = rsUserDataPartition.getInt(1);

                long beginTime = System.currentTimeMillis();
                
                LogicalPartitionImpl partition = new LogicalPartitionImpl(networkName, partitionId, 1);
                LODUserDataIO userDataIO = new MMInterRouteLinkUserDataIO(conn, 1, userDataBlobTable); 
                userDataIO.readUserData(partition);

                long endTime = System.currentTimeMillis();
                System.out.println(partitionId + ": " + (endTime - beginTime) + " msec");
            }
            rsUserDataPartition.close();
            userDataPartSQLStatement.close();
      
      
    }
    catch (Exception e)
    {
    	e.printStackTrace();
    }    
  }
}
