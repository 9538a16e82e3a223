package oracle.spatial.network.apps.traffic;

import java.io.InputStream;
import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import oracle.spatial.network.lod.LODAnalysisInfo;
import oracle.spatial.network.lod.LODNetworkManager;
import oracle.spatial.network.lod.LinkCostCalculator;
import oracle.spatial.network.lod.LogicalLink;
import oracle.spatial.network.lod.NetworkAnalyst;
import oracle.spatial.network.lod.NetworkBuffer;
import oracle.spatial.network.lod.NetworkIO;
import oracle.spatial.network.lod.PointOnNet;
import oracle.spatial.util.Logger;

/**
 * This class is used to extract logical impact zones on a network, based on an impact point
 * on the network and a buffer cost. The class defines two classes ImpactedLink
 * and ImpactInterval. The ImpactedLink class holds information about the link ID,
 * percentage of maximum speed applicable to the link based on the impact cost and duration of the
 * impact
 */

public class TrafficImpactZones 
{
	/**
	 * These are static, so every constructor call replaces the connection and network for all
	 * callers of the static methods.
	 */
	private static Connection conn = null;
	private static String networkName = null;

	
	public TrafficImpactZones() {

	}

	/**
	 * This must run before computeNetworkBuffer; the default constructor leaves both fields
	 * untouched.
	 */
	public TrafficImpactZones(Connection conn, String networkName) {
		TrafficImpactZones.conn = conn;
		TrafficImpactZones.networkName = networkName;
	}
	
	/**
	 * Sample method to set the Log level for debugging.
	 * 
	 * @param logLevel
	 *			Log level for debugging
	 */
	private static void setLogLevel(String logLevel) {
		// Level names match case-insensitively. Null or an unknown name falls back to the same
		// level as ERROR.
		if ("FATAL".equalsIgnoreCase(logLevel))
			Logger.setGlobalLevel(9);
		else if ("ERROR".equalsIgnoreCase(logLevel))
			Logger.setGlobalLevel(7);
		else if ("WARN".equalsIgnoreCase(logLevel))
			Logger.setGlobalLevel(5);
		else if ("INFO".equalsIgnoreCase(logLevel))
			Logger.setGlobalLevel(4);
		else if ("DEBUG".equalsIgnoreCase(logLevel))
			Logger.setGlobalLevel(3);
		else if ("FINEST".equalsIgnoreCase(logLevel))
			Logger.setGlobalLevel(0);
		else
			Logger.setGlobalLevel(7);
	}
	
	/**
	 * Compute the Forward or Reverse Network Buffer
	 * 
	 * @param startNet
	 * 			PointOnNet Object which corresponds to the starting point (l, p)
	 * @param linkCosts
	 * 			Buffer cost
	 * @param bufferType
	 * 			Forward (0) / Reverse (any other value) buffer
	 * 
	 * @return NetworkBuffer
	 */
	public static NetworkBuffer computeNetworkBuffer(PointOnNet startNet, int linkCosts, int bufferType)
	{
		NetworkBuffer impactZone = null;
		
		try {
			// conn and networkName come from the static fields, so whichever constructor call ran
			// last decides the network used here.
			NetworkIO nio = LODNetworkManager.getCachedNetworkIO(conn, networkName, networkName, null);
			NetworkAnalyst anal = LODNetworkManager.getNetworkAnalyst(nio);
			
			PointOnNet[] start = new PointOnNet[] {
				startNet
			};
			
			// Setting Cost Calculator
			anal.setLinkCostCalculators(new LinkCostCalculator[] {
				new LinkHopCostCalculator()
			});
			
			// 0 selects the forward buffer. Any other value, including 1, selects
			// reachingNetworkBuffer.
			if (bufferType == 0)
			{
				// Compute Forward Network Buffer
				impactZone = anal.networkBuffer(start, linkCosts, null);
			}
			else
			{
				// Compute Reverse Network Buffer
				impactZone = anal.reachingNetworkBuffer(start, linkCosts, null);
			}
		}
		catch (Exception ex) {
			// On any failure a null buffer is returned. findLinksAndCostsInBuffer then fails
			// inside its own try and returns an empty map.
			ex.printStackTrace();
		}
		
		return impactZone;
	}
	
	/**
	 * Find all links which are within the buffer zone and the percentage of maximum speed
	 * applicable on it based on the impact cost of the point.
	 * 
	 * @param buffer
	 * 			Network buffer
	 * @param percentage
	 * 			Percentage of start link which is a factor of slowing down traffic
	 * 
	 * @return Map
	 */
	public static Map<Long, Double> findLinksAndCostsInBuffer(NetworkBuffer buffer, double percentage)
	{
		Map<Long, Double> mapOfLinks = new HashMap<Long, Double>();
		
		try {
			NetworkBuffer.Elements impact_zone_elements = buffer.getElements();
			//logical nodes, half nodes, indicates end of link
			impact_zone_elements.getNodes();
			//fragmented links in network buffer zone
			NetworkBuffer.LinkIntervals[] impactZoneLinks = impact_zone_elements.getLinkIntervals();
			LogicalLink[] finalLinks = new LogicalLink[impactZoneLinks.length];
			
			// Extract links from the link intervals between the start link and the impact point
			for(int k=0; k < impactZoneLinks.length; k++)
			{
				finalLinks[k] = impactZoneLinks[k].getLink();
			}
			
			int factor = 0;
			for (int m=0; m < finalLinks.length; m++)
			{
				long link_id = finalLinks[m].getId();
				finalLinks[m].getStartNodeId();
				finalLinks[m].getEndNodeId();
				
				// The cost is read at percentage 1.0, the far end of each link. With hop costs,
				// the start link ends at 0.5 for a point at 0.5, the next link at 1.5, and so on.
				double cost = buffer.getCosts(new PointOnNet(link_id, 1.0))[0];
				// Subtracting the start point's offset turns costs into whole hop counts. For
				// example, 1.5 - 0.5 = 1.0 gives level 1 and 0.2 of max speed, and 2.5 - 0.5 gives
				// level 2 and 0.4.
				cost = cost - percentage;
				
				// Based on the impact cost available on the link, find the percentage
				// of Max speed that can be applied on the link
				
				// Links that are closer to the impact point will get more influence in slowing down traffic as compared
				// to the links near to the boundary of the buffer
				factor = (int) cost;
				// The cast truncates, so 2.9 gives level 2. Level 0 (the start link) maps to 0.2
				// like level 1. Negatives and anything from 5 up map to 0.95.
				double maxSpeedPercentage = findPercentageOfMaxSpeed(factor);
				
				// A link that appears in several link intervals keeps the value from its last
				// interval, because put overwrites.
				mapOfLinks.put(link_id, maxSpeedPercentage);
			}
			
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		
		return mapOfLinks;
	}
	
	/**
	 * Find all links which are within the buffer zone and the percentage of maximum speed
	 * applicable on it based on the impact cost of the point.
	 * 
	 * @param buffer
	 * 			Network buffer
	 * @param percentage
	 * 			Percentage of start link which is a factor of slowing down traffic
	 * 
	 * @return Map
	 */
	public static Map<Long, ImpactedLink> findLinksAndCostsInBuffer(NetworkBuffer buffer, double percentage, String impactStartStr, String impactEndStr)
	{
		Map<Long, ImpactedLink> mapOfLinks = new HashMap<Long, ImpactedLink>();
		
		try {
			NetworkBuffer.Elements impact_zone_elements = buffer.getElements();
			//logical nodes, half nodes, indicates end of link
			impact_zone_elements.getNodes();
			//fragmented links in network buffer zone
			NetworkBuffer.LinkIntervals[] impactZoneLinks = impact_zone_elements.getLinkIntervals();
			LogicalLink[] finalLinks = new LogicalLink[impactZoneLinks.length];
			
			// Extract links from the link intervals between the start link and the impact point
			for(int k=0; k < impactZoneLinks.length; k++)
			{
				finalLinks[k] = impactZoneLinks[k].getLink();
			}
			
			int factor = 0;
			for (int m=0; m < finalLinks.length; m++)
			{
				long link_id = finalLinks[m].getId();
				finalLinks[m].getStartNodeId();
				finalLinks[m].getEndNodeId();
				
				double cost = buffer.getCosts(new PointOnNet(link_id, 1.0))[0];
				cost = cost - percentage;
				
				// Based on the impact cost available on the link, find the percentage
				// of Max speed that can be applied on the link
				
				// Links that are closer to the impact point will get more influence in slowing down traffic as compared
				// to the links near to the boundary of the buffer
				factor = (int) cost;
				double maxSpeedPercentage = findPercentageOfMaxSpeed(factor);
				
				// Create an impact interval for the impacted link
				ImpactInterval interval = new ImpactInterval(impactStartStr, impactEndStr);
				
				// A repeated link id overwrites the earlier entry, so one ImpactedLink is kept per
				// link.
				mapOfLinks.put(link_id, new ImpactedLink(link_id, maxSpeedPercentage, interval));
			}
			
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		
		return mapOfLinks;
	}
	
	/**
	 * Find the links and the percentage of maximum speed applicable to each link based on
	 * the starting point on the path, length of buffer (number cost)
	 * 
	 * @param pons
	 * 		Starting point on the network
	 * @param maxCost
	 * 		Length of network buffer
	 * 
	 * @return Map
	 */
	public static Map<Long, Double> findImpactedLinks(PointOnNet pons, int maxCost)
	{
		
		// Holds link and the percentage of max speed
		Map<Long, Double> impactedLinks = new HashMap<Long, Double>();
		
		try {
			double percentage = 0.0;
			// A point on a node has no offset to remove, so the costs are used as read. Otherwise
			// forward costs start with the rest of the start link (1 - p), reverse ones with p.
			if (!pons.isNode())
			{
				percentage = 1.0 - pons.getPercentage();
			}
			
			// Compute the forward network buffer and find the impacted links
			NetworkBuffer forwardBuffer = computeNetworkBuffer(pons, maxCost, 0);
			Map<Long, Double> forwardImpactedLinks = findLinksAndCostsInBuffer(forwardBuffer, percentage);
			
			// Compute the reverse network buffer and find the impacted links
			NetworkBuffer reverseBuffer = computeNetworkBuffer(pons, maxCost, 1);
			Map<Long, Double> reverseImpactedLinks = findLinksAndCostsInBuffer(reverseBuffer, pons.isNode() ? 0.0 : pons.getPercentage());
			
			// Get the Union of the links between Forward and Reverse impacted links
			impactedLinks = findUnionOfLinkMaps(forwardImpactedLinks, reverseImpactedLinks);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		
		return impactedLinks;
	}
	
	/**
	 * Find the links and the percentage of maximum speed applicable to each link based on
	 * the starting point on the path, length of buffer (number cost) and impact duration
	 * (start time and end time)
	 * 
	 * @param pons
	 * 		Starting point on the network
	 * @param maxCost
	 * 		Length of network buffer
	 * 
	 * @param startTimeStr
	 * 		Start Time of impact
	 * @param endTimeStr
	 * 		End Time of impact
	 * @return Map
	 */
	public static Map<Long, ImpactedLink> findImpactedLinks(PointOnNet pons, int maxCost, String startTimeStr, String endTimeStr)
	{
		
		// Holds link and the percentage of max speed
		Map<Long, ImpactedLink> impactedLinks = new HashMap<Long, ImpactedLink>();
		
		try {
			double percentage = 0.0;
			if (!pons.isNode())
			{
				percentage = 1.0 - pons.getPercentage();
			}
			
			// Compute the forward network buffer and find the impacted links
			NetworkBuffer forwardBuffer = computeNetworkBuffer(pons, maxCost, 0);
			Map<Long, ImpactedLink> forwardImpactedLinks = findLinksAndCostsInBuffer(forwardBuffer, percentage, startTimeStr, endTimeStr);
			
			// Compute the reverse network buffer and find the impacted links
			NetworkBuffer reverseBuffer = computeNetworkBuffer(pons, maxCost, 1);
			Map<Long, ImpactedLink> reverseImpactedLinks = findLinksAndCostsInBuffer(reverseBuffer, pons.isNode() ? 0.0 : pons.getPercentage(), startTimeStr, endTimeStr);
			
			// Get the Union of the links between Forward and Reverse impacted links
			impactedLinks = findUnionOfLinkMaps(forwardImpactedLinks, reverseImpactedLinks, startTimeStr, endTimeStr);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		
		return impactedLinks;
	}
	
	/**
	 * Find the Union of links between the Forward and Reverse link map. In case
	 * if there are links that repeat then we will consider the min value of percentage max speed
	 * among the two
	 * 
	 * @param fMap
	 * 			Forward link map
	 * @param rMap
	 * 			Reverse link map
	 * 
	 * @return Map
	 */
	public static Map<Long, Double> findUnionOfLinkMaps(Map<Long, Double> fMap, Map<Long, Double> rMap)
	{
		Map<Long, Double> unionLinkMap = new HashMap<Long, Double>();
		
		try {
			// keySet returns live views, so they are copied into new HashSets before retainAll and
			// removeAll. Because of this, fMap and rMap are never modified.
			Set<Long> forwardLinkSet = fMap.keySet();
			Set<Long> reverseLinkSet = rMap.keySet();
		
			// The three sets split the keys into links in both maps, links in forward only and
			// links in reverse only, so each key is handled exactly once.
			HashSet<Long> commonForwardReverseLinks = new HashSet<Long>(forwardLinkSet);
			commonForwardReverseLinks.retainAll(reverseLinkSet);
			
			HashSet<Long> forwardLinks = new HashSet<Long>(forwardLinkSet);
			forwardLinks.removeAll(reverseLinkSet);
			
			HashSet<Long> reverseLinks = new HashSet<Long>(reverseLinkSet);
			reverseLinks.removeAll(forwardLinkSet);
			
			// Links which are unique to the Forward Map
			long[] forwardLinkArray = new long[forwardLinks.size()];
			int i = 0;
			for(Long s : forwardLinks)
				forwardLinkArray[i++] = s;
			for (int k=0; k < forwardLinkArray.length; k++)
			{
				long linkID = forwardLinkArray[k];
				if (fMap.containsKey(linkID)) 
				{
					// Add link and it's value to the union map
					unionLinkMap.put(linkID, fMap.get(linkID));
				} else {
					System.out.println("Link ID " + linkID + " should be in Map1");
				}

			}

			// Links which are unique to the Reverse Map
			long[] reverseLinksArray = new long[reverseLinks.size()];
			int j = 0;
			for(Long s : reverseLinks)
				reverseLinksArray[j++] = s;
			for (int k=0; k < reverseLinksArray.length; k++)
			{
				long linkID = reverseLinksArray[k];
				if (rMap.containsKey(linkID)) 
				{
					// Add link and it's value to the union map
					unionLinkMap.put(linkID, rMap.get(linkID));
				} else {
					System.out.println("Link ID " + linkID + " should be in Map2");
				}

			}
			
			// Common links
			long[] commonLinksArray = new long[commonForwardReverseLinks.size()];
			int l = 0;
			// min is reset from fMap for each common link, because every common key is present in
			// fMap.
			double min = 0.0;
			for(Long s : commonForwardReverseLinks)
				commonLinksArray[l++] = s;
			for (int k=0; k < commonLinksArray.length; k++)
			{
				long linkID = commonLinksArray[k];
				if (fMap.containsKey(linkID)) 
				{
					// Start with the forward value
					min = fMap.get(linkID);
				}
				
				if (rMap.containsKey(linkID))
				{
					// A smaller fraction of max speed is the stronger slowdown, so it wins. For
					// example, forward 0.4 and reverse 0.2 merge to 0.2.
					if (rMap.get(linkID) < min)
					{
						// Assign the minimum value of max speed percentage to the common link
						min = rMap.get(linkID);
					}
				} 
				unionLinkMap.put(linkID, min);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		
		return unionLinkMap;
	}
	
	/**
	 * Find the Union of links between the Forward and Reverse link map. In case
	 * if there are links that repeat then we will consider the min value of percentage max speed
	 * among the two
	 * 
	 * @param fMap
	 * 			Forward link map
	 * @param rMap
	 * 			Reverse link map
	 * 
	 * @return Map
	 */
	public static Map<Long, ImpactedLink> findUnionOfLinkMaps(Map<Long, ImpactedLink> fMap, Map<Long, ImpactedLink> rMap, String impactStartStr, String impactEndStr)
	{
		Map<Long, ImpactedLink> unionLinkMap = new HashMap<Long, ImpactedLink>();
		
		try {
			Set<Long> forwardLinkSet = fMap.keySet();
			Set<Long> reverseLinkSet = rMap.keySet();
		
			HashSet<Long> commonForwardReverseLinks = new HashSet<Long>(forwardLinkSet);
			commonForwardReverseLinks.retainAll(reverseLinkSet);
			
			HashSet<Long> forwardLinks = new HashSet<Long>(forwardLinkSet);
			forwardLinks.removeAll(reverseLinkSet);
			
			HashSet<Long> reverseLinks = new HashSet<Long>(reverseLinkSet);
			reverseLinks.removeAll(forwardLinkSet);
			
			// Links which are unique to the Forward Map
			long[] forwardLinkArray = new long[forwardLinks.size()];
			int i = 0;
			for(Long s : forwardLinks)
				forwardLinkArray[i++] = s;
			for (int k=0; k < forwardLinkArray.length; k++)
			{
				long linkID = forwardLinkArray[k];
				if (fMap.containsKey(linkID)) 
				{
					// Add link and it's value to the union map
					unionLinkMap.put(linkID, fMap.get(linkID));
				} else {
					System.out.println("Link ID " + linkID + " should be in Map1");
				}

			}

			// Links which are unique to the Reverse Map
			long[] reverseLinksArray = new long[reverseLinks.size()];
			int j = 0;
			for(Long s : reverseLinks)
				reverseLinksArray[j++] = s;
			for (int k=0; k < reverseLinksArray.length; k++)
			{
				long linkID = reverseLinksArray[k];
				if (rMap.containsKey(linkID)) 
				{
					// Add link and it's value to the union map
					unionLinkMap.put(linkID, rMap.get(linkID));
				} else {
					System.out.println("Link ID " + linkID + " should be in Map2");
				}

			}
			
			// Common links
			long[] commonLinksArray = new long[commonForwardReverseLinks.size()];
			int l = 0;
			double percentForward = 0.0, percentReverse = 0.0;
			Date startForward = null, startReverse = null;
			Date endForward = null, endReverse = null;
			String sForward = null, sReverse = null;
			String eForward = null, eReverse = null;
			for(Long s : commonForwardReverseLinks)
				commonLinksArray[l++] = s;
			for (int k=0; k < commonLinksArray.length; k++)
			{
				long linkID = commonLinksArray[k];
				// getStartTime and getEndTime parse the stored strings on every call and return
				// null when a string does not match the pattern.
				if (fMap.containsKey(linkID)) 
				{
					// Values from the forward map
					percentForward = fMap.get(linkID).getPercentageOfMaxSpeed();
					endForward = fMap.get(linkID).getImpactInterval().getEndTime();
					eForward = fMap.get(linkID).getImpactInterval().getEndTimeStr();
					startForward = fMap.get(linkID).getImpactInterval().getStartTime();
					sForward = fMap.get(linkID).getImpactInterval().getStartTimeStr();
				}
				
				if (rMap.containsKey(linkID))
				{
					// Values from the reverse map
					percentReverse = rMap.get(linkID).getPercentageOfMaxSpeed();
					endReverse = rMap.get(linkID).getImpactInterval().getEndTime();
					eReverse = rMap.get(linkID).getImpactInterval().getEndTimeStr();
					startReverse = rMap.get(linkID).getImpactInterval().getStartTime();
					sReverse = rMap.get(linkID).getImpactInterval().getStartTimeStr();
				} 
				// percentForward is reused to hold the minimum of the two fractions.
				if (percentReverse < percentForward)
				{
					// Choose the minimum value of max speed percentage
					percentForward = percentReverse;
				}
				
				// The merged interval spans both inputs, with the earliest start and the latest
				// end. For example, 10:00 AM–11:00 AM and 10:00 AM–2:00 PM merge to 10:00 AM–2:00
				// PM. On a tie the forward string is kept.
				if (startReverse != null && (startForward == null || startReverse.compareTo(startForward) < 0))
				{
					// Choose the minimum value for start time
					sForward = sReverse;
				}
				
				if (endReverse != null && (endForward == null || endReverse.compareTo(endForward) > 0))
				{
					// Choose the maximum value for end time
					eForward = eReverse;
				}
				// The interval is rebuilt from the chosen original strings rather than from the
				// parsed Dates, so the text of the winning side is reused exactly as given.
				ImpactInterval interval = new ImpactInterval(sForward, eForward);
				unionLinkMap.put(linkID, new ImpactedLink(linkID, percentForward, interval));
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		
		return unionLinkMap;
	}
	
	/**
	 * Returns the percentage of maximum speed based on level
	 * 
	 * @param level
	 * @return 
	 */
	private static double findPercentageOfMaxSpeed(int level)
	{
		double percent = 1.0;
		// The level is the whole number of links from the impact point. Closer links get a lower
		// fraction of max speed: 0 and 1→0.2, 2→0.4, 3→0.6, 4→0.8, and otherwise 0.95.
		switch (level)
		{
		case 0:
		case 1:
			percent = 0.2;
			break;
		case 2:
			percent = 0.4;
			break;
		case 3:
			percent = 0.6;
			break;
		case 4:
			percent = 0.8;
			break;
		case 5:
			percent = 0.95;
			break;
		default:
			percent = 0.95;
		}
		
		return percent;
	}
	
	/**
	 * Returns the normal distribution value for nearby level based on level
	 * 
	 * @param level
	 * @return values indexed 1..level
	 */
	public static double[] normalDistributionValue(int level, double dev, double mean)
	{
		// The array has level + 1 slots: index 0 stays 0.0 and values occupy 1..level. dev acts as
		// the variance and must be positive. For example, with dev 1 and mean 1, index 1 ≈ 0.399
		// and index 2 ≈ 0.242.
		double [] distValue = new double[level + 1];
		for (int i = 1; i <=level; i++)
		{
			distValue[i] = (1/ Math.sqrt(2*Math.PI*dev)) * 
                    Math.exp(-( (i-mean)*(i-mean) / (2*dev)));
		}
		
		return distValue;
	}

	//---------------- Helper Class ----------------//
	/**
	 * This class is a helper class which is used for computing network buffer based on link cost between two
	 * points on the network.
	 */
	private static class LinkHopCostCalculator implements LinkCostCalculator 
	{
		int[] userDataCategries =
		{
			0
		};
	
		public LinkHopCostCalculator() {
	
		}
	
		/**
		 * link_info is not read, so length and speed are ignored and the buffer cost equals the
		 * number of links crossed.
		 */
		public double getLinkCost(LODAnalysisInfo link_info) {
			// Every link costs one hop
			double UNIT_LINK_COST = 1;
		
			return UNIT_LINK_COST;
		}
	
		public int[] getUserDataCategories() {
			// Only user data category 0 is used
			return userDataCategries;
		}
	}
	
	/**
	 * Impacted link information contains information about the link whose speed would be
	 * influenced by a traffic event. It consists of the link ID, the percentage of max speed
	 * and the time frame of the impact
	 */
	public static class ImpactedLink {
		private long linkId;
		private double percentageOfMaxSpeed;
		private ImpactInterval impactInterval;
		
		/**
		 * Constructor of ImpactedLink object
		 * 
		 * @param linkId -- Link Id of the impacted link.
		 * @param percentageOfMaxSpeed - Percentage of the default speed that should be observed on the link
		 */
		public ImpactedLink(long linkId, double percentageOfMaxSpeed) {
			// This form leaves impactInterval null, while the interval-merging union reads
			// getImpactInterval on every common link.
			this.linkId = linkId;
			this.percentageOfMaxSpeed = percentageOfMaxSpeed;
		}
		
		/**
		 * Constructor of ImpactedLink object
		 * 
		 * @param linkId -- Link Id of the impacted link.
		 * @param percentageOfMaxSpeed - Percentage of the default speed that should be observed on the link
		 * due to the impact
		 * @param impactInterval - Time frame associated with the impact
		 */
		public ImpactedLink(long linkId, double percentageOfMaxSpeed, ImpactInterval impactInterval)
		{
			this.linkId = linkId;
			this.percentageOfMaxSpeed = percentageOfMaxSpeed;
			this.impactInterval = impactInterval;
		}
		
		/**
		 * Get the Link Id
		 * 
		 * @return Link ID
		 */
		public long getLinkId()
		{
			return this.linkId;
		}
		
		/**
		 * Get the percentageOfMaxSpeed
		 * 
		 * @return Percentage of Max Speed
		 */
		public double getPercentageOfMaxSpeed()
		{
			return this.percentageOfMaxSpeed;
		}
		
		/**
		 * Get the ImpactInterval information.
		 * 
		 * @return ImpactInterval
		 */
		public ImpactInterval getImpactInterval() {
			return impactInterval;
		}
	}
	
	//---------------- Timezone Impact Interval class ----------------//
	public static class ImpactInterval {
		private String startTimeStr;
		private String endTimeStr;
		private int impactPeriod;
		private boolean endOfInterval;
		private SimpleDateFormat dFormat;
		
		/**
		 * Constructs ImpactInterval object with given startTime and endTime
		 *
		 * @param startTimeStr -- Start Time of impact
		 * @param endTimeStr -- End Time of impact
		 */
		public ImpactInterval(String startTimeStr, String endTimeStr) {
			// Each interval owns its own formatter because SimpleDateFormat is not thread-safe.
			// The pattern uses the default locale and time zone, and hh with the AM/PM marker
			// reads "2:00 PM" as 14:00.
			dFormat = new SimpleDateFormat("dd MMM yyyy hh:mm a");

			// Set the end time is true
			this.endOfInterval = true;

			this.startTimeStr = startTimeStr;
			this.endTimeStr = endTimeStr;
		}

		/**
		 * Constructs ImpactInterval object with start time and delta time in minutes.
		 * For instance, if we have an impact that start at 1:00 PM and is for 30 minutes
		 * then an ImpactInterval Object can be created as ImpactInterval("4 Feb 2015 01:00 PM", 30)
		 *
		 * @param startTimeStr -- Start Time of impact
		 * @param impactPeriod -- Impact period (in minutes)
		 */
		public ImpactInterval(String startTimeStr, int impactPeriod) {
			dFormat = new SimpleDateFormat("dd MMM yyyy hh:mm a");

			// End time will be computed based on the user specified delta time, so endOfInterval is false
			this.endOfInterval = false;

			// endTimeStr stays null in this form, so getEndTimeStr returns null while getEndTime
			// computes start plus minutes.
			this.startTimeStr = startTimeStr;
			this.impactPeriod = impactPeriod;
		}
		
		/**
		 * Get the start time of Interval in String format
		 * 
		 * @return DateTime string in format 'dd MMM yyyy hh:mm a' (e.g. 04 Feb 2015 01:00 PM) 
		 */
		public String getStartTimeStr()
		{
			return startTimeStr;
		}
		
		/**
		 * Get the end time of Interval in String format
		 * 
		 * @return DateTime string in format 'dd MMM yyyy hh:mm a' (e.g. 04 Feb 2015 01:00 PM) 
		 */
		public String getEndTimeStr()
		{
			return endTimeStr;
		}
		
		/**
		 * Get the start time of Interval
		 * 
		 * @return Start Time of impact
		 */
		public Date getStartTime() {
			Date startTime = null;
			try {
				startTime = dFormat.parse(startTimeStr);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return startTime;
		}
		
		/**
		 * Get the end time of Interval
		 * 
		 * @return End Time of impact
		 */
		public Date getEndTime() {
			Date endTime = null;
			try {
				if (endOfInterval) {
					endTime = dFormat.parse(endTimeStr);
				} else {
					// If endOfInterval is false then the endTime will be computed 
					// based on the start time and number of minutes

					// Start Time 
					Date sTime = dFormat.parse(startTimeStr);
					// End Time, add number of minutes to the startTime
					long milMinutes = impactPeriod * 60 * 1000L;
					// For example, 01:00 PM plus 30 minutes adds 1,800,000 ms and gives 01:30 PM.
					endTime = new Date(sTime.getTime() + milMinutes);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return endTime;
		}
		
		/**
		 * Get the impact period value in minutes
		 * 
		 * @return impact period in minutes
		 */
		public int getImpactPeriod() {
			try {
				if (endOfInterval) {
					// Start Time 
					Date sTime = dFormat.parse(startTimeStr);
					// The difference is truncated to whole minutes, so 10:00 AM to 11:30 AM gives
					// 5,400,000 ms, which is 90. An end before the start gives a negative value. A
					// parse failure falls back to impactPeriod, which is 0 for the two-string
					// form.
					Date eTime = dFormat.parse(endTimeStr);
					
					// Compute time difference in minutes
					int minutes = (int) ((eTime.getTime() - sTime.getTime()) / 1000 / 60);
					
					return minutes;
				} 
			} catch (Exception e) {
				e.printStackTrace();
			}

			return impactPeriod;
		}
	}
	
	// TEST cases
	public static void main(String[] args) 
	{
		Connection conn = null;
		InputStream is = null;
		
		String jdbcConnectStr = "jdbc:oracle:thin:@localhost:1521:orcl";
		String userName = "here_sf";
		String password = "<password>";
		String networkName = "HERE_SF_NET";
		
		String lodConfigXMLPath = "oracle/spatial/network/apps/traffic/LODConfigs.xml"; 
		
		// Set Log Level
		String logLevel = "ERROR";
		setLogLevel(logLevel);
		
		try {
			
			// Load the LOD configuration
		    is = ClassLoader.getSystemResourceAsStream(lodConfigXMLPath);
		    //registerConfigs to manager
		    LODNetworkManager.getConfigManager().loadConfig(is);
			
			// Connect to the Oracle Database
			conn = LODNetworkManager.getConnection(jdbcConnectStr, userName, password);
			
			// Here SF
			PointOnNet[] nets = new PointOnNet[10];
			nets[0] = new PointOnNet(23597487L, 0.5);
			nets[1] = new PointOnNet(-23595655L, 0.5);
			nets[2] = new PointOnNet(23671007L, 0.5);
			nets[3] = new PointOnNet(814201566L, 0.5);
			nets[4] = new PointOnNet(23656873L, 0.5);
			nets[5] = new PointOnNet(-945264014L, 0.5);
			nets[6] = new PointOnNet(23645425L, 0.5);
			nets[7] = new PointOnNet(120904852L, 0.5);
			nets[8] = new PointOnNet(-23806720L, 0.5);
			nets[9] = new PointOnNet(945255090L, 0.5);
			
			String[] start = new String[10];
			String[] end = new String[10];
			// All impacts share one start time while their ends differ, so the union exercises the
			// latest-end rule.
			for (int k=0; k < 10; k++)
			{
				start[k] = "18 Aug 2015 10:00 AM";
			}
			end[0] = "18 Aug 2015 11:00 AM";
			end[1] = "18 Aug 2015 2:00 PM";
			end[2] = "18 Aug 2015 2:30 PM";
			end[3] = "18 Aug 2015 3:30 PM";
			end[4] = "18 Aug 2015 10:30 AM";
			end[5] = "18 Aug 2015 11:00 AM";
			end[6] = "18 Aug 2015 11:30 AM";
			end[7] = "18 Aug 2015 11:45 AM";
			end[8] = "18 Aug 2015 4:30 PM";
			end[9] = "18 Aug 2015 5:00 PM";
			
			// The constructor is called for its effect of setting the static conn and networkName
			// that computeNetworkBuffer reads.
			TrafficImpactZones ito = new TrafficImpactZones(conn, networkName);
			int cost = 5;
			long id1 = nets[0].getLinkId();
			double perc1 = nets[0].getPercentage();
			long startTime = System.currentTimeMillis();

			Map<Long, ImpactedLink> impactZoneISOMap = new HashMap<Long, ImpactedLink>();
			
			// Find the buffer using TrafficImpactZones object for the first starting point
			impactZoneISOMap = findImpactedLinks(nets[0], cost, start[0], end[0]);
			
			long endTime = System.currentTimeMillis();

			System.out.println("Time taken (buffer 1) = " + (endTime -startTime) + " msec");
			System.out.println();
			
			// Evaluate rest of the start points on the network
			for (int i=1; i < nets.length; i++)
			{
				long id2 = nets[i].getLinkId();
				double perc2 = nets[i].getPercentage();

				long startTime1 = System.currentTimeMillis();
				Map<Long, ImpactedLink> impactZoneISOMap1 = findImpactedLinks(nets[i], cost, start[i], end[i]);
				
				long endTime1 = System.currentTimeMillis();

				System.out.println("Time taken (buffer " + (i+1) + ") = " + (endTime1 - startTime1) +" msec");
				
				// Each new zone is folded into the running result. Shared links keep the lowest
				// speed fraction and the widest interval.
				Map<Long, TrafficImpactZones.ImpactedLink> unionOfISOBuffers = findUnionOfLinkMaps(impactZoneISOMap, impactZoneISOMap1, start[i], end[i]);
				long endTime2 = System.currentTimeMillis();

				System.out.println("\nSizes: " + impactZoneISOMap.size() + ", " + impactZoneISOMap1.size());
				System.out.println("Result Map size = " +unionOfISOBuffers.size());
				System.out.println("Buffer " + i + " Union Buffer " + (i+1) + " : " + (endTime2 - endTime1) + " msec");
				System.out.println();
				
				// The accumulated map becomes the forward-side operand of the next union.
				impactZoneISOMap = unionOfISOBuffers;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try {
				if (is != null)
					is.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if (conn != null)
					conn.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
