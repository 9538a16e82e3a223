package oracle.spatial.network.apps.traffic;

import java.io.DataInputStream;
import java.io.InputStream;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import oracle.jdbc.OracleConnection;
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
import oracle.spatial.util.Util;
import oracle.sql.ARRAY;
import oracle.sql.ArrayDescriptor;

import org.w3c.dom.Element;

/**
 * <p>Class for accessing/managing network-level temporal user data (BLOB). This
 * implementation is specific to traffic data.</p>
 */
public class TemporalUserDataIOVersion2 extends LODUserDataIOSDO
   implements LODUserDataIO, XMLConfigurable
{
  private static final Logger logger = 
    Logger.getLogger(TemporalUserDataIOVersion2.class.getName());

  /**
   * Index by which user data are organized in their category in the
   * CategorizedUserData.
   */
  public static final int USER_DATA_DEFAULT_CATEGORY = 0;

  /**
   * Number of user data categories in the CategorizedUserData
   * (temporal user data does not belong to this categories).
   */
  public static final int MAX_USER_DATA_CATEGORY = 1;

  // name of table holding network temporal data blobs
  private String temporalBlobTableName = "TP_USER_DATA";
  private int samplingId = 1;
  private String networkName = "";


  /**
   * No-arg constructor used for initializing from XML configuration.
   */
  public TemporalUserDataIOVersion2()
  {

  }

  /**
   * Initialization constructor.
   * 
   * @param connection database connection object
   * @param networkName name of network
   * @param categoryId user data category
   * @param temporalBlobTableName name of temporal blob table
   * @param samplingId ID of the sampling of the input dataset
   */
  public TemporalUserDataIOVersion2(Connection connection, String networkName,
                             int categoryId, String temporalBlobTableName,
                             int samplingId
                             )
  {
    super(connection, null, categoryId);
    this.networkName = networkName;
    this.temporalBlobTableName = temporalBlobTableName;
    this.samplingId = samplingId;
  }

  /**
   * Initialization constructor.
   * 
   * @param dataSource database data source object
   * @param categoryId user data category
   * @param temporalBlobTableName name of temporal blob table
   * @param samplingId ID of the sampling of the input dataset
  */
  
public TemporalUserDataIOVersion2(DbDataSource dataSource, int categoryId,
                             String temporalBlobTableName,
                             int samplingId
                             )
  {

    // This constructor leaves networkName empty.
    super(dataSource, null, categoryId);
    this.temporalBlobTableName = temporalBlobTableName;
    this.samplingId = samplingId;
  }
  
  /**
   * Initialization constructor.
   * 
   * @param dataSource database data source object
   * @param networkName name of network
   * @param categoryId user data category
   * @param temporalBlobTableName name of temporal blob table
   * @param samplingId ID of the sampling of the input dataset
   */
  public TemporalUserDataIOVersion2(DbDataSource dataSource, String networkName,
                             int categoryId, String temporalBlobTableName,
                             int samplingId
                             )
  {

    super(dataSource, null, categoryId);
    this.networkName = networkName;
    this.temporalBlobTableName = temporalBlobTableName;
    this.samplingId = samplingId;
  }

  //
  // Implementation of XMLConfigurable
  //

  /**
   * Get the name of XML Schema file.  Not implemented.
   * 
   * @return Name of XML Schema file.
   */
  public String getXMLSchema()
  {
    return null;
  }

  /**
   * Initialize the TemporalUserData instance using an XML element which
   * provides the temporal blob table name and the sampling ID.
   * 
   * @param uElement XML element that contains the temporal blob table name
   *                 and the sampling ID. 
   *  
   */
  public void init(org.w3c.dom.Element uElement)
  {

    temporalBlobTableName = XMLUtility.getFirstChildElementValue(uElement, null,
                                                              "temporalBlobTableName");
    // Non-numeric text for samplingId throws NumberFormatException out of init.
    samplingId = Integer.parseInt(XMLUtility.getFirstChildElementValue(uElement, null,
      "samplingId"));
    logger.debug("temporalBlobTableName is " + temporalBlobTableName);
  }

  /**
   * Read temporal user data for the given links.
   * 
   * @param objTableType type of the objects; only links are supported.
   * @param objIds Identifiers of the links which need to read the user data.
   *  
   */
  public UserData[] readUserData(String objTableType, long[] objIds)
  {
    UserData[] userData = new UserData[objIds.length];

    DbDataSource dataSource = getDataSource(); 
    DbConnection dbConnection = null;

    try
    {
      dbConnection = dataSource.getConnection();
      Connection conn = dbConnection.getUnwrappedConnection();
      if (!("LINK".equalsIgnoreCase(objTableType)))
      {
        logger.error("Invalid user data table type " + objTableType);
        logger.error("Traffic user data is associated with links");
        // The connection taken above is still released by the finally block on this early return.
        return null;
      }

      Map<Long, Integer> map = new HashMap<Long, Integer>();
      String typeName = "SDO_NUMBER_ARRAY";

      // The ids are bound as one collection so a single query finds the partition of every
      // requested edge. The :varray placeholder is bound by position 1.
      String sqlQuery = "SELECT t.edge_id, t.partition_id " + 
                        " FROM EDGE t " +
                        " WHERE t.edge_id in " + 
                        " (SELECT column_value FROM table(:varray)) ";

      PreparedStatement ps = conn.prepareStatement(sqlQuery);
      ResultSet rset = null;
      try
      {

      // SDO_NUMBER_ARRAY must exist in the database as a number collection type for the long ids
      // to be converted.
      ArrayDescriptor arrayDesc = ArrayDescriptor.createDescriptor(typeName,
                                                                   conn);
      ARRAY array = new ARRAY(arrayDesc, conn, objIds);

      ps.setArray(1, array);

      rset = ps.executeQuery();

      while (rset.next())
      {
        long linkId = rset.getLong(1);
        int partitionId = rset.getInt(2);
        map.put(linkId, partitionId);
      }
      }
      finally
      {
        if (rset != null)
          rset.close();
        ps.close();
      }

      // Partitions built here are always level 1. The network name is the one given to the
      // constructor, which stays empty for the constructor without a network name.
      int myLevel = 1;
      for (int i = 0; i < objIds.length; i++)
      {
        long nid = objIds[i];
          
        if (map.containsKey(nid))
        {
          int pid = map.get(nid);

          // Each call re-reads and re-parses the partition's blob up to the requested link.
          // Several ids in one partition therefore parse the same blob several times.
          userData[i] = readTemporalData(new LogicalPartitionImpl(networkName, pid, myLevel), nid, conn);
        }
        else
          userData[i] = null;
      }

    }
    catch (Exception e)
    {
      logger.error(e);
    }
    finally
    {
      // Cached connections are left open for the data source to reuse, and only uncached ones are
      // closed here.
      if (!dataSource.isConnectionCached())
      {
        closeConnection(dbConnection);
      }
    }
    // Ids with no row in EDGE keep a null entry. After an exception the partly filled array is
    // returned.
    return userData; 
  }

  /**
   * Read temporal user data for the links (topology objects)
   * of the given LogicalPartition object.
   * 
   * @param partition Partition which contains links to read data.
   *  
   */
  public void readUserData(LogicalPartition partition)
  {
    int userDataCategory = getCategoryId();
    int partitionId = partition.getPartitionId();
    // A partition whose category is already marked is not read again.
    if (partition.isUserDataCategoryLoaded(userDataCategory))
    {
      // already loaded
      return;
    }

    DbDataSource dataSource = getDataSource(); 
    DbConnection dbConnection = null;

    try
    {
      dbConnection = dataSource.getConnection();
      Connection connection = dbConnection.getUnwrappedConnection();

      // read all the temporal user data for all the links of this partition
      readTemporalData(partition, connection);

      // readTemporalData rethrows read errors, so the category is marked loaded only when that
      // call returns normally.
      partition.addUserDataCategory(userDataCategory);
    }
    catch (Exception e)
    {
      logger.error(e);
    }
    finally
    {
      if (!dataSource.isConnectionCached())
      {
        closeConnection(dbConnection);
      }
    }
  }

  /**
   * Read temporal user data for the links of a partition (assumes a
   * database connection has been opened/set).  The input partition is
   * assumed to have the base network topology; i.e., it is possible
   * for the topology to be reloaded and the links here will be same
   * objects there.
   * @param partition Partition for which link temporal data is read.
   * @param connection Already opened database connection to use.
   * 
   */
  private void readTemporalData(LogicalPartition partition, Connection connection)
  {
    short currentPatternId = 0;
    long linkId = 0;
    int numLinksRead = 0;
    int partitionId = partition.getPartitionId();
    int userDataCategory = getCategoryId();
    InputStream is = null;

    try
    {
      // reading blob itself
      // if found, the driver will do actual reading when the following blob-read method is called

      Blob blob = readTemporalBlob(partitionId, connection);

      // A missing row or an empty blob leaves every link of the partition untouched.
      if (blob == null || blob.length() == 0)
      {
        System.out.println("There is no traffic blob for partition " + partitionId);

        return;
      }

      is = blob.getBinaryStream();
      DataInputStream in = new DataInputStream(is);

     
      // The version header is an int count of chars followed by that many two-byte chars. For
      // example, "2.0" takes 4 + 3 * 2 = 10 bytes before the partition id.
      int strLen = in.readInt();
	char charStr[] = new char[strLen];

	for (int i = 0; i < strLen; i++)
        { 
	  charStr[i] = in.readChar();
	  }	                      
	
	String versionInBlob = new String(charStr);

	String dataVersion = "Null String";
        String  reqVersionSql =   "SELECT data_version FROM NDM_TRAFFIC_DATA_VERSION";
        PreparedStatement stmt = connection.prepareStatement(reqVersionSql);
        try
        {
        ResultSet rs = stmt.executeQuery();

        // With no row in the version table, the placeholder text is what gets compared with the
        // blob version.
        if (rs.next())
           dataVersion = rs.getString(1);
        rs.close();
        }
        finally
        {
          stmt.close();
        }
      
	
	// the data version from the blob and from the Network Data Model table must match
	if(! dataVersion.equalsIgnoreCase(versionInBlob) ){
	  throw new LODNetworkException("Traffic Data Version mismatch :  Data Version : " + dataVersion + "; Blob data version : " + versionInBlob);
	}

      // After the version the header continues with partition id, pattern count and link count as
      // three ints. Every link then holds a long id and exactly numPatterns pattern entries.
      int partId = in.readInt();
      int numPatterns= in.readInt();
      int numLinks   = in.readInt();

      // A blob labelled with another partition is rejected before any link is read, so the
      // partition is left unchanged.
      if (partitionId != partId)
      {
        System.out.println("PartitonId in the Blob (" + partId + ") is not the same as requested partition ID (" +  partitionId + ")");

        return;
      }
      
      // For all the links in the partition
      for (int i = 0; i < numLinks; i++)
      {  
	numLinksRead = i;
        linkId = in.readLong();
        Map<Short, CostArrays> costMap = new HashMap<Short, CostArrays>();

	// For all the Patterns for a Link
        for (int j = 0; j < numPatterns; j++)
        {
          short patId = in.readShort();
	  currentPatternId = patId;
	
          // This int follows every pattern id and has to be read so the value shorts after it line
          // up with the stream.
          int aux = in.readInt();
          int i2 = 0;
          int x = 0;
          ArrayList<Short> valuesPlus = new ArrayList<Short>();
          ArrayList<Short> valuesMinus = new ArrayList<Short>();
	  
          // values alternate between the two directions until the -999 terminator
          while (true)
          {
            // the number of values should be even
            ++i2 ;
	    
            short val = in.readShort();
            
	    if (val == -999)
	      break;
            else 
	      {
		if (i2 % 2 == 1){
           	  valuesPlus.add(new Short(val));
		}	
	       	else {
		  valuesMinus.add(new Short(val));
		}
	      }
          }

       
         
	  short[] plusValues = new short[valuesPlus.size()];
	  short[] minusValues = new short[valuesMinus.size()];

	  // Both arrays are filled in one loop bounded by the plus count, so each pattern must hold as
	  // many minus values as plus values.
	  for (int k=0; k < valuesPlus.size(); k++)
	    {
	      plusValues[k] = valuesPlus.get(k).shortValue();
	      minusValues[k] = valuesMinus.get(k).shortValue();
	    }
 
          CostArrays costPair = new  CostArraysImpl(plusValues, minusValues);
          costMap.put(new Short(patId), costPair);
        }

        TemporalLinkUserData tud = new TemporalLinkUserData(costMap);
      
        // Every link entry must be parsed to advance the stream, even when the partition has no
        // such link. Entries for links missing from the partition are dropped.
        LogicalNetLink link = partition.getLink(linkId);
	
        if (link != null)
        {
          CategorizedUserData cud = link.getCategorizedUserData();
          if (cud == null)
          {
            // A new holder has at least MAX_USER_DATA_CATEGORY + 1 = 2 slots. The temporal data goes
            // in the slot of this IO's category id.
            UserData[] extData = new UserData[Math.max(MAX_USER_DATA_CATEGORY, userDataCategory) + 1];
            extData[userDataCategory] = tud;
            cud = new CategorizedUserDataImpl(extData);
            link.setCategorizedUserData(cud);
          }

          else
          {
            // An existing holder has the slot for this IO's category id replaced with the newly
            // read data.
            cud.setUserData(userDataCategory, tud);  
          }
        }
      }
    }   
  catch (Exception e)
    {
           System.out.println("Exception::::Partition ID = " + partitionId);
           System.out.println("Link ID = " + linkId);
           System.out.println("Number of links already read = " + numLinksRead);
           System.out.println("Current Pattern ID = " +  currentPatternId);
           e.printStackTrace();
           throw new RuntimeException(e);
    }
    finally
    {
      if (is != null)
      {
        try
        {
          is.close();
        }
        catch (Exception e)
        {
        }
      }
    }
  }

  /**
   * Read temporal user data for one link (link id parameter).
   * @param partition Partition for which link temporal data is read.
   * @param objId ID of the link whose data is read.
   * @param connection Already opened database connection to use.
   */
  private UserData readTemporalData(LogicalPartition partition,
                                                long objId, Connection connection)
  {
  
    short currentPatternId = 0;
    long linkId = 0;
    TemporalLinkUserData tud = null;
    int numLinksRead = 0;
    int partitionId = partition.getPartitionId();
    InputStream is = null;

    try
    {
      // reading blob itself
      // if found, the driver will do actual reading when the following blob-read method is called
      Blob blob = readTemporalBlob(partitionId, connection);
      if (blob == null || blob.length() == 0)
      {
        System.out.println("There is no traffic blob for partition " + partitionId);
        return null;
      }
      is = blob.getBinaryStream();
      DataInputStream in = new DataInputStream(is);
  
      int strLen = in.readInt();
      char charStr[] = new char[strLen];
      for (int i = 0; i < strLen; i++)
      { 
        charStr[i] = in.readChar();
      }	                      
	
      // This reader takes the version string only to advance the stream. It is not compared with
      // the version table here.
      String versionInBlob = new String(charStr);

      int partId = in.readInt();
      int numPatterns= in.readInt();
      int numLinks   = in.readInt();

      if (partitionId != partId)
      {
        System.out.println("PartitonId in the Blob (" + partId + ") is not the same as requested partition ID (" +  partitionId + ")");
        return null;
      }

      // For all the links in the partition
      for (int i = 0; i < numLinks; i++)
      {
        numLinksRead = i;
        linkId = in.readLong();
        Map<Short, CostArrays> costMap = new HashMap<Short, CostArrays>();

        // For all the Patterns for a Link
        for (int j = 0; j < numPatterns; j++)
        {
           short patId = in.readShort();
           currentPatternId = patId;
           int aux = in.readInt();
           int i2 = 0;
           int x = 0;
           ArrayList<Short> valuesPlus = new ArrayList<Short>();
           ArrayList<Short> valuesMinus = new ArrayList<Short>();
           
           // values alternate between the two directions until the -999 terminator
           while (true)
           {
              // the number of values should be even
              ++i2 ;
              short val = in.readShort();
              if (val == -999)
              { 
                 break;
              }
              else 
              {
		if (i2 % 2 == 1)
                {
           	   valuesPlus.add(new Short(val));
		}	
	       	else 
                {
		  valuesMinus.add(new Short(val));
		}
              }
           }
         
	   short[] plusValues = new short[valuesPlus.size()];
	   short[] minusValues = new short[valuesMinus.size()];

	   for (int k=0; k < valuesPlus.size(); k++)
	   {
	      plusValues[k] = valuesPlus.get(k).shortValue();
	      minusValues[k] = valuesMinus.get(k).shortValue();
	    }
 
            CostArrays costPair = new  CostArraysImpl(plusValues, minusValues);
            costMap.put(new Short(patId), costPair);
         }
         
        // The match is tested only after the whole link entry has been consumed, because entries
        // can only be read in order. The first matching entry is returned.
        if (linkId == objId)
        {
          tud = new TemporalLinkUserData(costMap);
          return tud;
        }
      }
    }   
  catch (Exception e)
    {
           System.out.println("Exception::::Partition ID = " + partitionId);
           System.out.println("Link ID = " + linkId);
           System.out.println("Number of links already read = " + numLinksRead);
           System.out.println("Current Pattern ID = " +  currentPatternId);
           e.printStackTrace();
    }
    finally
    {
      if (is != null)
      {
        try
        {
          is.close();
        }
        catch (Exception e)
        {
        }
      }
    }
    System.out.println("====");
    // Null when the link is not in the blob, when the blob is missing or mismatched, or after an
    // exception.
    return tud;
  }

  /**
   * Read BLOB from the db containing traffic data.
   * @param partitionId ID of the partition.
   * @param connection Already opened database connection to use.
   * @return BLOB containing all traffic data.
   */
  private Blob readTemporalBlob(int partitionId, Connection connection) throws LODNetworkException
  {
    ResultSet rset = null;
    PreparedStatement pstmt = null;
    Blob blob = null;

    try
    {
      // The table name is concatenated into the SQL rather than bound, so it is passed through
      // Util.checkSQLName with a 128-character limit.
      String sqlQuery2 = "SELECT blob FROM " + Util.checkSQLName(temporalBlobTableName, 128) + 
                         " WHERE partition_id = ?" + " AND  sampling_id = ?";
	
      pstmt = connection.prepareStatement(sqlQuery2);

      pstmt.setInt(1, partitionId);
      pstmt.setInt(2, samplingId);

      rset = pstmt.executeQuery();
      if (rset.next())
      {
        blob = rset.getBlob(1);
        // A row with a null blob throws, and so does a failed query: neither is taken for a
        // missing row.
        if (blob == null)
	  throw new LODNetworkException("No blob read for partition " + partitionId);
      }
      pstmt.close();
      rset.close();

    }
    catch (Exception e)
    {
      throw (e instanceof LODNetworkException) ? (LODNetworkException) e
          : new LODNetworkException(e.toString());
    }
    finally
    {
      try
      {
        if (rset != null)
          rset.close();
        if (pstmt != null)
          pstmt.close();
      }
      catch (Exception e)
      {
      }
    }
    // Null when no row matches the partition and sampling id.
    return blob;
  }

  /**
   * Not implemented.
   * 
   * @param partition Partition for which link temporal data is written.
   */
  public void writeUserData(LogicalPartition partition)
  {
    try
    {
      int partitionId = partition.getPartitionId();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Method taken for network validation; it makes sure the network
   * has a temporal blob table.
   * 
   * @return true if temporal user data exists; false otherwise.
   */
  public boolean userDataExists()
  {
    boolean exists = tableExists(temporalBlobTableName);
  
    if (exists == false)
    {
      logger.debug("Traffic user data table " + temporalBlobTableName + " does not exist");
      return exists;
    }

    return true;
  }

  /**
   * Method to check whether a table exists in database.
   * @param name Name of table to check the existence.
   * @return true if the table exists; false otherwise.
   */
  public boolean tableExists(String name)
  {

    DbDataSource dataSource = getDataSource(); 
    DbConnection dbconn = null;
    ResultSet rs = null;
    Connection conn = null; 
    boolean exists = false;
    PreparedStatement stmt = null;
    
    try
    {
      dbconn = dataSource.getConnection();
      conn = dbconn.getUnwrappedConnection();

      // The name is upper-cased because the tab view lists unquoted table names in upper case.
      name = Util.checkSQLName(name.toUpperCase(), 128);

      String encodedTableName = name;

      String sqlQuery = "SELECT count(*) FROM tab WHERE tname = ?";
      stmt = conn.prepareStatement(sqlQuery);
      stmt.setString(1, encodedTableName);
   
      rs = stmt.executeQuery();
     

      if (rs.next())
      {
        int count = rs.getInt(1);
        // Any positive count means the table exists. On an exception the method answers false.
        if (count > 0)
          exists = true;
      }
      rs.close();
      stmt.close();
    }
    catch( Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      if (!dataSource.isConnectionCached())
      {
        closeConnection(dbconn);
      }
    }

    return exists;
  }

  public static void main(String[] args)
  { 
    String RAC_url = "jdbc:oracle:thin:@db-host.example:40198:b211026";
    String RAC_user = "traffic_user";
    String RAC_password = "<password>";

    int myLevel = 1;
    String temporalBlobTable = "TP_USER_DATA";
    String networkName ="ODF_EU_Q113";
     
    try
    { 
      OracleConnection connection = null;

      connection = LODNetworkManager.getConnection(RAC_url, RAC_user, RAC_password);
      
      LODNetworkManager.getNetworkMetadata(connection, networkName, networkName);

      int numIterations = 1;
                   
      for (int n = 0; n < numIterations; n++)
      {
        System.out.println("ITERATION : " + (n + 1));
        long totals = 0;
        for (int partitionNum = 1; partitionNum <= 248; partitionNum ++)
        {
          int i = partitionNum;

          long t1 = System.currentTimeMillis();

          LogicalPartition partition = new LogicalPartitionImpl(networkName, i, myLevel);

          // The category id passed is the level value 1, and the sampling id is 1.
          TemporalUserDataIOVersion2 tudIO = new TemporalUserDataIOVersion2(connection, networkName, myLevel, temporalBlobTable, 1);
          tudIO.readUserData(partition);

          long t2 = System.currentTimeMillis();

          System.out.println(i + ": " + (t2 - t1)  + " msec");
          totals += t2-t1;
        }
        // The average divides by the 248 partitions read in each iteration.
        System.out.println("Total time = " + totals + " msec; Average time = " + (totals/248.0) + " msec");
      }
    }
    catch (Exception e)
    { 
      e.printStackTrace();
    }
  }
}
