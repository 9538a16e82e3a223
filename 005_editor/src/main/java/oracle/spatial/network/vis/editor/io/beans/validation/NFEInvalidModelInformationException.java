package oracle.spatial.network.vis.editor.io.beans.validation;

/**
 * Class that represents an exception associated to an error the model 
 * information populated by the user.
 * 
 */
public class NFEInvalidModelInformationException extends Exception {

	/**
	 * Changing this value makes serialized instances written with the old value fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 3765208839195890449L;

	/**
	 * Constructor using a customized error message describing the error.
	 * @param message Customized error message describing the error.
	 */
	public NFEInvalidModelInformationException(String message)
	{
		super(message);
	}//End constructor

	/**
	 * Constructor using a customized error message describing the error and the cause that generates the error itself.
	 * @param message Customized error message describing the error.
	 * @param cause Cause that generates the error itself.
	 */
	public NFEInvalidModelInformationException(String message, Throwable cause)
	{
		// Use this form when wrapping a lower-level failure, so the original stack trace is kept.
		super(message, cause);
	}//End constructor

}//End NFEInvalidModelInformationException
