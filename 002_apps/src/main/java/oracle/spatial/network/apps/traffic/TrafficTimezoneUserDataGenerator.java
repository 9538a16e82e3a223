package oracle.spatial.network.apps.traffic;

import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import oracle.jdbc.OracleBlob;
import oracle.spatial.util.Logger;
import oracle.spatial.util.Util;

public class TrafficTimezoneUserDataGenerator {
	private static final Logger log = Logger.getLogger(TrafficTimezoneUserDataGenerator.class.getName());
	
	/**
	 * Returns Vector containing all the links (link id and timezone id) which are part of the
	 * partition based on the partitionId
	 * 
	 * @param conn
	 * @param coveredLinkTzTable
	 * @param partitionId
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private static Vector getLinksInPartition(Connection conn, String coveredLinkTzTable, int partitionId)
	{
		Vector links = new Vector();
		long linkId = 0;
		short tzId = 0;
		
		try {
			// A missing table is only logged. The query below then fails and an empty vector is
			// returned.
			if (!tableExists(conn, coveredLinkTzTable)) {
				log.error(coveredLinkTzTable + " does not exist!!");
			}
			// Table names cannot be bind variables, so the name is concatenated and only
			// partition_id is bound.
			String queryLinks = "SELECT l.link_id,l.timezone "
					+ " FROM " + coveredLinkTzTable + " l "
					+ " WHERE l.partition_id = ?";
											
			try (PreparedStatement pstmt = conn.prepareStatement(queryLinks)) {
			pstmt.setInt(1, partitionId);
			ResultSet rs = pstmt.executeQuery();
	
			while (rs.next()) {
				linkId = rs.getLong(1);
				tzId = rs.getShort(2);
				
				links.add(new TemporalLink(linkId, tzId));
			}
			pstmt.close();
			rs.close();
			}
		} catch (Exception e) {
			// linkId is the last row read before the failure, or 0 if no row was read.
			log.error("Error while collecting info for user data generation for link " + linkId + " in Partition " + partitionId);
			e.printStackTrace();
			links.clear();
		}
		
		return links;
	}
	
	/**
	 * Writes the partition id, the number of links and the link id and timezone id of each link
	 * into the row of the link user data table corresponding to a partitionId
	 * 
	 * @param conn
	 * @param LinkUserDataTable
	 * @param coveredLinkTzTable
	 * @param partitionId
	 */	
	public void writeTimezoneUserData(Connection conn, String LinkUserDataTable, String coveredLinkTzTable, int partitionId)
	{	
		long linkId = 0;
		
		try {	
			Vector coveredLinks = new Vector();
			
			log.info("Generating User Data for Partition " + partitionId);
	
			// Collect all the covered links which are part of partition
			coveredLinks = getLinksInPartition(conn, coveredLinkTzTable, partitionId);
		
			// With auto-commit off, the insert and the BLOB write become visible together at the
			// commit in step 3.
			conn.setAutoCommit(false);
	
			// 1. Allocate space in DB for link user data
			String sql = "INSERT INTO " + LinkUserDataTable 
					   + " (partition_id, blob) " + " VALUES " + " (?, EMPTY_BLOB())";
			PreparedStatement pstmt = conn.prepareStatement(sql);
			pstmt.setInt(1, partitionId);
			int rowCount = pstmt.executeUpdate();
			log.debug(rowCount + " row(s) updated in the user data table "
					+ LinkUserDataTable);
			
			pstmt.close();
	
			// 2. Populate row with user data
			sql = "SELECT blob FROM " + LinkUserDataTable
					+ " WHERE partition_id = ? "  + " FOR UPDATE";
			PreparedStatement pstmt2 = conn.prepareStatement(sql);
			pstmt2.setInt(1, partitionId);
	
			ResultSet rset = pstmt2.executeQuery();
	
			// Only the first row returned for this partition id is written.
			rset.next();
			OracleBlob blob = (OracleBlob) rset.getBlob(1);
			
			pstmt2.close();
	
			OutputStream blobOutputStream = blob.setBinaryStream(1);
			// The BLOB layout is the ObjectOutputStream header, an int partition id, an int link
			// count, then a long link id and a short timezone id per link. A reader must use
			// ObjectInputStream in the same order.
			ObjectOutputStream out = new ObjectOutputStream(blobOutputStream);
	
			// write partition id
			out.writeInt(partitionId);
			
			// This check runs after the row is inserted and the partition id is written. The
			// exception is caught below, where the partition's row is rolled back.
			if (coveredLinks == null || coveredLinks.size() == 0) {
				log.error("No links in partition " + partitionId);
				
				throw new Exception("No links in partition " + partitionId);
			}
	
			log.info("Partition ID : " + partitionId + "; Links :: " + coveredLinks.size() + ";");
	
			// write number of links
			out.writeInt(coveredLinks.size());
	
			// For all covered links, write link id and tz id
			log.debug("***Generating time zone user data information for covered Links for partition " + partitionId + "***");
	
			if (coveredLinks.size() > 0) {
				for (int i=0; i < coveredLinks.size(); i++)
				{
					TemporalLink tLink = (TemporalLink) coveredLinks.elementAt(i);
					linkId = tLink.getLinkId();
					short tzId = ((TemporalLink) coveredLinks.elementAt(i)).getTzId();
					
					// Write the link id and timezone id
					out.writeLong(tLink.getLinkId());
					out.writeShort(tzId);
	
					out.flush();
				}
			}
			
			// out is flushed after each link, so its buffered bytes reach blobOutputStream before
			// this close and before the commit.
			blobOutputStream.close();
	
			rset.close();
			pstmt2.close();
			
			// 3. Commit the changes
			conn.commit();
			
		} catch (Exception e) {
			log.error("User Data Generation failed for partition " + partitionId + "; Check Link " + linkId);
			e.printStackTrace();
			try {
				conn.rollback();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
	private static boolean tableExists(Connection conn, String tableName) {
		boolean ret = false;
		
		try {
			// The name is uppercased to match how the dictionary stores unquoted identifiers. Any
			// error yields false.
			tableName = Util.checkSQLName(tableName.toUpperCase(), 128);
			String sql = "SELECT COUNT(*) FROM TAB WHERE TNAME = ? ";
			PreparedStatement pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, tableName);
			ResultSet rset = pstmt.executeQuery();
			
			if (rset.next() && rset.getInt(1) != 0) {
				ret = true;
			}
			
			rset.close();
			pstmt.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return ret;
	}
	
	/**
	 * Entry method to generate timezone user data  
	 * for links in all the partition of the network
	 * 
	 * @param conn -- Database Connection Object
	 * @param network -- Network name 
	 * @param linkUserDataTable -- User Data Table name
	 */
	public void writeTimezoneUserDataForAllPartition(Connection conn, String network, String linkUserDataTable)
	{	
		String networkTemp = "'" + network.toUpperCase() + "'";

		Vector bboxes = new Vector();
		Vector timezones = new Vector();
		Vector partitions = new Vector();

		// Partition table
		String partitionsTable = network + "_COV_PARTITIONS";
	
		try {
			// Drop if the user data table already exists
			if (tableExists(conn, linkUserDataTable)) {
				log.debug("Dropping existing user data table " + linkUserDataTable);
				
				PreparedStatement pstmt = conn.prepareStatement("DROP TABLE "
						+ linkUserDataTable + " PURGE");
				
				pstmt.executeQuery();
				pstmt.close();
				conn.commit();
			}
			
			// Create user data table
			log.debug("Creating User data table " + linkUserDataTable);
			PreparedStatement pstmt = conn.prepareStatement("CREATE TABLE " + linkUserDataTable
					+ " (partition_id number, blob BLOB) NOLOGGING");
			
			pstmt.executeQuery();
			pstmt.close();
			conn.commit();
			
			// Covered Link map table name
			String coveredLinkTzTable = network + "_COVLINK_TZ$";
			
			// Get number of partitions
			String sql = "SELECT count(*) FROM " + partitionsTable;
			pstmt = conn.prepareStatement(sql);
			ResultSet rs = pstmt.executeQuery();
			rs.next();
			// count is only printed; the loop below walks the actual rows.
			int count = rs.getInt(1);
			
			System.out.println("Number of partitions = " + count);
						
			rs.close();
			pstmt.close();
			
			sql = "SELECT partition_id "
				+ "  FROM " + partitionsTable;
			pstmt = conn.prepareStatement(sql);
			
			ResultSet rset = pstmt.executeQuery();
			
			int i = 0;
			while (rset.next()) {
				int value = rset.getInt(1);
				int partitionId = value;
		
				// Increment partition count
				i++;
				
				log.info( i + ": Creating user data for partition " + partitionId);
				
				//For each partition generate user data and write to the DB
				writeTimezoneUserData(conn, linkUserDataTable, coveredLinkTzTable, partitionId);
			}
			
			rset.close();
			pstmt.close();			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
