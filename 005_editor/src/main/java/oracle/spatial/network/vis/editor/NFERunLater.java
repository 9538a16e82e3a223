package oracle.spatial.network.vis.editor;

/**
 * Common interface for NFE Manager Console runnables.
 *
 */
public interface NFERunLater {

	/**
	 * Takes no arguments and returns nothing; implementations carry their own state.
	 */
	public void run();

}//End NFERunLater
