/*
 * Loads route type and travel time of links for one user-data category from a per-partition binary
 * blob and attaches them to the links of a LogicalPartition. readUserData skips a category already
 * marked loaded, takes a connection from the data source and calls readMultimodalData. That method
 * fetches the blob with readMultimodalBlob and decodes link records into MultimodalLinkUserData.
 * The blob table name, set by a constructor or by init, is the only configuration and must be
 * present before the first read. main times a read for every partition id found in a partition
 * table.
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
import oracle.spatial.network.lod.LogicalPartition;
import oracle.spatial.network.lod.LogicalPartitionImpl;
import oracle.spatial.network.lod.UserData;
import oracle.spatial.network.lod.XMLConfigurable;
import oracle.spatial.network.lod.util.XMLUtility;
import oracle.spatial.util.Logger;

import org.w3c.dom.Element;

public class MMPreTransferLinkUserDataIO extends LODUserDataIOSDO  implements LODUserDataIO, XMLConfigurable {
  private static final Logger logger = Logger.getLogger(MultimodalUserDataIO.class.getName());
  
  /**
   * Lower bound for sizing new link containers; the array is made large enough for both this value
   * and the requested category.
   */
  public static final int MAX_USER_DATA_CATEGORY  = 1;
  public static final int USER_DATA_INDEX_ROUTE_NUMBER            = 0;
  public static final int USER_DATA_INDEX_DIRECTION_ID            = 1;
  
  public static final String networkName = "NAVTEQ_DC_MM";
  /**
   * Table holding one blob per partition; the name goes straight into the SQL text, so reads fail
   * while it is null.
   */
  private String userDataBlobTableName = null;


  /**
   * Leaves the table name null, so init must provide it before reading.
   */
  public MMPreTransferLinkUserDataIO() {
  }
    
  public MMPreTransferLinkUserDataIO(Connection con, int userDataCategory,  String userDataBlobTable) {
    super(con, null, userDataCategory);
    userDataBlobTableName = userDataBlobTable;
  }
  
  public MMPreTransferLinkUserDataIO(DbDataSource dataSource, int userDataCategory,  String userDataBlobTable) {
    super(dataSource, null, userDataCategory);
    userDataBlobTableName = userDataBlobTable;
  }
  
  public String getXMLSchema() {
    return null;
  }

  /**
   * Overwrites any constructor-supplied table name with the text of the tLinkBlobTableName child
   * element.
   */
  public void init(Element conf) {
    userDataBlobTableName = 
        XMLUtility.getFirstChildElementValue(conf, null, "tLinkBlobTableName");
    logger.debug( "tLinkBlobTableNameName is " + userDataBlobTableName);
  }  
  
  /**
   * Marks the category loaded only when readMultimodalData returns. A thrown failure is logged and
   * leaves the category unmarked, so it is retried on the next call.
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
          // Only a connection the data source does not cache is closed here; a cached one stays
          // open for reuse.
          if (!dataSource.isConnectionCached())
          {
              closeConnection(dbConn);
          }
      }
  }
  
  /**
   * Every exception is rethrown as a RuntimeException, so readUserData logs it and skips marking
   * the category.
   */
  private void readMultimodalData(LogicalPartition partition, Connection conn) {
    int userDataCategory = getCategoryId();
    int partitionId = partition.getPartitionId();
    
    partition.getNumberOfInternalNodes();
    partition.getNumberOfExternalNodes();
	
	InputStream is = null;
	try{
		Blob blob = readMultimodalBlob(partitionId, conn);
		// A missing row and a zero-length blob are both treated as no data.
		if (blob == null ||  blob.length() == 0) {
			System.out.println("There is no blob for partition " + partitionId);
            return; 
		}
		
        is = blob.getBinaryStream();
        DataInputStream dataIS = new DataInputStream(is);
        
        // blob layout: partition id, link count, then the link records
        int blobPartitionId = dataIS.readInt();
        // A blob recorded under another partition id is ignored, so its links are not attached
        // here.
        if (partitionId != blobPartitionId) {
          System.out.println("PartitonId in the Blob (" + blobPartitionId + ") is not the same as requested partition ID (" + 
              partitionId + ")");                
          return;
        }
        
        // Each link record is 20 bytes: an 8-byte id, a 4-byte route type and an 8-byte travel
        // time. A blob with 3 links is 4 + 4 + 3*20 = 68 bytes.
        int numEdges = dataIS.readInt();
        long edgeId;
        int routeType;
        double travelTime;
        for (int i = 0; i < numEdges; i++)
        {
			edgeId = dataIS.readLong();
			routeType = dataIS.readInt();
			travelTime = dataIS.readDouble();
			
			// The record is consumed even if the partition lacks this link, keeping later records
			// aligned. The third argument is 0 because this layout has no flag field.
			MultimodalLinkUserData iRLinkData = new MultimodalLinkUserData(routeType, travelTime, 0);
			
			LogicalNetLink ldlogicalNetLink = partition.getLink(edgeId);
			if(ldlogicalNetLink != null)
			{
				CategorizedUserData categorizedUserData = ldlogicalNetLink.getCategorizedUserData();
				if (categorizedUserData == null)
				{
                    // The array covers the requested category even when it is above
                    // MAX_USER_DATA_CATEGORY. Category 3 gives max(1, 3) + 1 = 4 slots; category 0
                    // gives 2.
                    UserData[] userData = new UserData[Math.max(MAX_USER_DATA_CATEGORY, userDataCategory) + 1];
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
   * Returns the blob of the first row matching the partition id, or null when none matches. A
   * matching row with a null blob throws. A LODNetworkException is rethrown unchanged; any other
   * exception is wrapped with its text.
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
              blobSQLStatement.close();
              rsBlob.close();
        } catch (Exception ex) {
           throw (ex instanceof LODNetworkException) ? (LODNetworkException) ex
               : new LODNetworkException(ex.toString());
        } finally {
           // Each close has its own guard, so a failure closing the result set still lets the
           // statement be closed.
           try { if (rsBlob != null) rsBlob.close(); } catch (Exception e) { }
           try { if (blobSQLStatement != null) blobSQLStatement.close(); } catch (Exception e) { }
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
   * Reads category 1 for every distinct partition id of the partition table, in ascending order,
   * into a new partition object each time, and prints how long each read took.
   */
  public static void main(String[] args)
  {
    String  jdbcDriver = "jdbc:oracle:thin:@db.example:57205:timodal";
    String username = "<username>";
    String password = "<password>";
    int partitionNumber = 1;
    int partitionStarted = 1;
    String userDataBlobTable = "PRE_TLINK_USER_DATA";
    String partitionTableName = "NAVTEQ_DC_MM_PART$";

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
                LODUserDataIO userDataIO = new MMPreTransferLinkUserDataIO(conn, 1, userDataBlobTable); 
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
