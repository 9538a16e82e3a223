package oracle.spatial.network.vis.editor.io.beans.validation;

import oracle.spatial.network.nfe.model.NFEGeometryDescriptor;
import oracle.spatial.network.vis.editor.session.SessionManager;
import oracle.spatial.network.vis.editor.util.Util;
import oracle.spatial.network.vis.editor.view.dialog.ImportNetworkData;

/**
 * Class responsible to validate user inputs of Import Network Dialog at
 * backend level.
 * 
 */
public class ImportNetworkValidator 
{

	/**
	 * Validates the import network data populated by the user in order to process
	 * the import operation of the network. If the data is invalid, the respective
	 * exception message is specified.
	 *  
	 * @param importNetworkData Import Network Data to validate.
	 * @throws InvalidImportNetworkInformationException If an error occurs or if the data is invalid.
	 */
	public static void validateData(ImportNetworkData importNetworkData) throws InvalidImportNetworkInformationException
	{
		//Validates Network name
		if(Util.isEmpty(importNetworkData.getNetworkName()))
			throw new InvalidImportNetworkInformationException("The network name cannot be empty");
		else
		{
			//Validates a Feature Layer to import links has been selected
			ImportNetworkValidator.validateIntegerPositiveValue(importNetworkData.getLinesFeatureLayerId(), "The Feature Layer for links cannot be empty");
			//Validates a Feature Layer to import nodes has been selected
			ImportNetworkValidator.validateIntegerPositiveValue(importNetworkData.getNodesFeatureLayerId(), "The Feature Layer for nodes cannot be empty");
			//Validates a Feature Class to import links has been selected
			ImportNetworkValidator.validateIntegerPositiveValue(importNetworkData.getLinesFeatureClassId(), "The Feature Class for links cannot be empty");
			//Validates a Feature Class to import nodes has been selected
			ImportNetworkValidator.validateIntegerPositiveValue(importNetworkData.getNodesFeatureClassId(), "The Feature Class for nodes cannot be empty");
		}//End else

	}//End validateData

	/**
	 * Validates that the metadata is equal that the metadata associated to the
	 * session manager. 
	 * 
	 * @param importGeometryDescriptor Metadata geometry to be compared
	 * @param importIsDirected Directed flag to be compared. 
	 * @throws InvalidImportNetworkInformationException If the information doesn't match.
	 */
	public static void validateGeometryMetadata(NFEGeometryDescriptor importGeometryDescriptor, Boolean importIsDirected) throws InvalidImportNetworkInformationException
	{

		//Gets the session manager
		SessionManager sessionManager = SessionManager.getSessionManager();

		//Get current geometry descriptor
		NFEGeometryDescriptor currentGeometryDescriptor = sessionManager.getGeometryDescriptor();
		//Get current is directed
		Boolean currentIsDirected = sessionManager.getModel().getNetwork().getMetadata().isDirected();

		//Validates the metadata geometry matches the current geometry
		if(!currentGeometryDescriptor.equals(importGeometryDescriptor))
			throw new InvalidImportNetworkInformationException("The selected network's SRID and dimentions bounds doesn't match with the current network");
		else if(!currentIsDirected.equals(importIsDirected))
			throw new InvalidImportNetworkInformationException("The Is-Directed indicator for the selected network doesn't match with the current network");
	}//End validateGeometryMetadata
	
	/**
	 * Validates if the integer value is positive (includes Zero) and otherwise throws the exception
	 * with the customized message.
	 * @param integerValue Integer value to validate
	 * @param exceptionMessage Customized exception message.
	 * @throws InvalidImportNetworkInformationException If the data is invalid. 
	 */
	private static void validateIntegerPositiveValue(Integer integerValue, String exceptionMessage) throws InvalidImportNetworkInformationException
	{
		// The null test must come first: the comparison unboxes the Integer, and short-circuiting
		// keeps a null from reaching it. Zero is accepted and only negatives fail, so -1 is
		// rejected while 0 and 5 pass. Because validateData calls this in a fixed order and stops
		// at the first failure, its message names the first missing item: links layer, nodes
		// layer, links class, then nodes class.
		if(integerValue == null || integerValue < 0)
			throw new InvalidImportNetworkInformationException(exceptionMessage);
	}//End validateIntegerPositiveValue

}//End ImportNetworkValidator
