package oracle.spatial.network.vis.editor.io.beans.validation;

import oracle.spatial.network.nfe.model.NFEEditionMode;
import oracle.spatial.network.vis.editor.io.beans.ProjectData;
import oracle.spatial.network.vis.editor.io.beans.project.MBRData;
import oracle.spatial.network.vis.editor.util.Util;
import oracle.spatial.network.vis.editor.view.panels.DisplayProjectData;

/**
 * Class responsible to validate user inputs of Create Project Dialog at
 * backend level.
 * 
 */
public class CreateProjectValidator {

	/**
	 * Validates the information involved in the display panel 
	 * related to an application Display Project.
	 *  
	 * @param displayProjectData Display Project involved.
	 */
	public static void validate(DisplayProjectData displayProjectData) throws NFEInvalidModelInformationException
	{
		//Gets the current project data
		ProjectData projectData = displayProjectData.getProjectData();

		//Validates Project name
		if(Util.isEmpty(projectData.getProjectMetadata().getName()))
			throw new NFEInvalidModelInformationException("The project name cannot be empty");
		else if(projectData.getProjectMetadata().getName().length() > 100)
			throw new NFEInvalidModelInformationException("The project name length cannot exceed 100 caracters");

		//Validates Workspace name
		if(displayProjectData.isVersionable() && 
				(Util.isEmpty(displayProjectData.getWorkspaceName()))
		  )
			throw new NFEInvalidModelInformationException("The workspace name cannot be empty");
       
		//Validates edition mode is not null
		if(projectData.getProjectMetadata().getEditionMode() == null)
			throw new NFEInvalidModelInformationException("An edition mode has to be selected");
		//Validates dimensions upon edition mode = features from scratch
		else if(NFEEditionMode.FEATURES_FROM_SCRATCH.equals(projectData.getProjectMetadata().getEditionMode()))
		{
			//Validates First Dimension
			if(Util.isEmpty(projectData.getBaseGeometryDescriptor().getDimensions().get(0).getDimName()))
				throw new NFEInvalidModelInformationException("The 1st. dimension's name cannot be empty");
			else if(projectData.getBaseGeometryDescriptor().getDimensions().get(0).getDimName().length() > 64)
				throw new NFEInvalidModelInformationException("The 1st. dimension's name length cannot exceed 64 caracters");
			else if(projectData.getBaseGeometryDescriptor().getDimensions().get(0).getLowerBound() >
				projectData.getBaseGeometryDescriptor().getDimensions().get(0).getUpperBound())
				throw new NFEInvalidModelInformationException("The 1st. dimension's lower bound cannot be greater that its upper bound");
			//Validates Second Dimension
			else if(Util.isEmpty(projectData.getBaseGeometryDescriptor().getDimensions().get(1).getDimName()))
				throw new NFEInvalidModelInformationException("The 2nd. dimension's name cannot be empty");
			else if(projectData.getBaseGeometryDescriptor().getDimensions().get(1).getDimName().length() > 64)
				throw new NFEInvalidModelInformationException("The 2nd. dimension's name length cannot exceed 64 caracters");
			else if(projectData.getBaseGeometryDescriptor().getDimensions().get(1).getLowerBound() >
				projectData.getBaseGeometryDescriptor().getDimensions().get(1).getUpperBound())
				throw new NFEInvalidModelInformationException("The 2nd. dimension's lower bound cannot be greater that its upper bound");
		}//End if edition mode = features from scratch
		//Validates upon edition mode = partial network or whole network
		else
		{
			//Validates that a network is selected
			if(Util.isEmpty(displayProjectData.getNetworkName()))
				throw new NFEInvalidModelInformationException("A network has to be selected");
			//Validates the entire MBR data
			else
			{
				//Validates fields are not empty
				MBRData mbrData = displayProjectData.getMBRData();
				// All four strings are checked for emptiness before any parsing. A missing
				// coordinate therefore reports this one combined message and never a number-format
				// message.
				if(Util.isEmpty(mbrData.getStrLowerX()) ||
				   Util.isEmpty(mbrData.getStrLowerY()) ||
				   Util.isEmpty(mbrData.getStrUpperX()) ||
  				   Util.isEmpty(mbrData.getStrUpperY())
				  )
					throw new NFEInvalidModelInformationException("You have to specify all the coordinates for the project MBR");
				
				//Now validates that the data is numeric
				float floatLowerX = CreateProjectValidator.validateFloatValue(mbrData.getStrLowerX(), "The lower X coordinate is an invalid number");
				// Only the number format is checked for the MBR. Unlike the dimension bounds
				// above, lower and upper values are not compared, so they are stored in the order
				// entered.
				float floatLowerY = CreateProjectValidator.validateFloatValue(mbrData.getStrLowerY(), "The lower Y coordinate is an invalid number");
				float floatUpperX = CreateProjectValidator.validateFloatValue(mbrData.getStrUpperX(), "The upper X coordinate is an invalid number");
				// Parsing stops at the first bad coordinate, so the message names only that one.
				// setMBR is reached only when all four parse.
				float floatUpperY = CreateProjectValidator.validateFloatValue(mbrData.getStrUpperY(), "The upper Y coordinate is an invalid number");
			
				//Sets the valid MBR Data information
				mbrData.setMBR(floatLowerX, floatLowerY, floatUpperX, floatUpperY);
			}//End else
		}//End else
	}//End validate

	/**
	 * Validates if the int value is valid and otherwise throws the exception
	 * with the customized message.
	 * @param intValue int value to validate
	 * @param exceptionMessage Customized exception message
	 * @return Valid int value
	 * @throws NFEInvalidModelInformationException If the value is invalid.
	 */
	private static int validateIntValue(String intValue, String exceptionMessage) throws NFEInvalidModelInformationException
	{
		int result = 0;
		try
		{
			result = Integer.parseInt(intValue);
		}//End try
		catch(NumberFormatException e)
		{
			throw new NFEInvalidModelInformationException(exceptionMessage);
		}//End catch

		return result;
	}//End validateIntValue

	/**
	 * Validates if the float value is valid and otherwise throws the exception
	 * with the customized message.
	 * @param floatValue float value to validate
	 * @param exceptionMessage Customized exception message
	 * @return Valid float value
	 * @throws NFEInvalidModelInformationException If the value is invalid.
	 */
	private static float validateFloatValue(String floatValue, String exceptionMessage) throws NFEInvalidModelInformationException
	{
		// Float.parseFloat ignores leading and trailing whitespace and accepts exponent,
		// hexadecimal and trailing 'f' or 'd' forms. For example, " 12.5f " gives 12.5 and "1e3"
		// gives 1000.0.
		float result = 0;
		try
		{
			// Very small values round to zero without error: "1e-50" gives 0.0, which passes the
			// check below.
			result = Float.parseFloat(floatValue);

			// "Infinity", "NaN" and out-of-range text such as "1e40" parse without throwing; 1e40
			// exceeds the float maximum of about 3.4e38 and becomes Infinity. The exception thrown
			// here is not a NumberFormatException, so it passes through the catch below unchanged.
			if(Float.isInfinite(result) || Float.isNaN(result))
				throw new NFEInvalidModelInformationException(exceptionMessage);
		}//End try
		catch(NumberFormatException e)
		{
			throw new NFEInvalidModelInformationException(exceptionMessage);
		}//End catch

		return result;
	}//End validateFloatValue

}//End CreateProjectValidator
