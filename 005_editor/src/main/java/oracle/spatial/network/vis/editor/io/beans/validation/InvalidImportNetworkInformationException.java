package oracle.spatial.network.vis.editor.io.beans.validation;

/**
 * Class that represents an exception associated to an error trying
 * to import a new network into the current model.
 * 
 */
public class InvalidImportNetworkInformationException extends Exception {

	/**
	 * Equal to the value in NFEInvalidModelInformationException. It only has to stay fixed for
	 * this class so that serialized instances still load.
	 */
	private static final long serialVersionUID = 3765208839195890449L;

	/**
	 * Constructor using a customized error message describing the error.
	 * @param message Customized error message describing the error.
	 */
	public InvalidImportNetworkInformationException(String message)
	{
		super(message);
	}//End constructor

	/**
	 * Constructor using a customized error message describing the error and the cause that generates the error itself.
	 * @param message Customized error message describing the error.
	 * @param cause Cause that generates the error itself.
	 */
	public InvalidImportNetworkInformationException(String message, Throwable cause)
	{
		// Keeps the underlying exception as the cause so its stack trace is reported along with
		// this one.
		super(message, cause);
	}//End constructor

}//End InvalidImportNetworkInformationException
