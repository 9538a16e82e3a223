package oracle.spatial.network.vis.editor.io.beans.project;

import oracle.spatial.geometry.JGeometry;

/**
 * Bean class that stores the MBR typed for a project: the raw text of
 * its four coordinates, and the values once validated.
 *
 */
public class MBRData {

	private String strLowerX;

	private String strLowerY;

	private String strUpperX;

	private String strUpperY;

	private float lowerX;

	private float lowerY;

	private float upperX;

	private float upperY;

	public MBRData(String strLowerX, String strLowerY, String strUpperX, String strUpperY) 
	{
		this.strLowerX = strLowerX;
		this.strLowerY = strLowerY;
		this.strUpperX = strUpperX;
		this.strUpperY = strUpperY;
	}//End constructor

	public String getStrLowerX() 
	{
		return strLowerX;
	}//End getStrLowerX

	public String getStrLowerY() 
	{
		return strLowerY;
	}//End getStrLowerY

	public String getStrUpperX() 
	{
		return strUpperX;
	}//End getStrUpperX

	public String getStrUpperY() 
	{
		return strUpperY;
	}//End getStrUpperY

	/**
	 * Sets the validated MBR values.
	 */
	public void setMBR(float lowerX, float lowerY, float upperX, float upperY) 
	{
		this.lowerX = lowerX;
		this.lowerY = lowerY;
		this.upperX = upperX;
		this.upperY = upperY;
	}//End setMBR

	/**
	 * Generates the rectangle geometry of the validated MBR.
	 * @param srid SRID of the geometry
	 * @return The MBR geometry
	 */
	public JGeometry generateGeometryMBR(int srid) 
	{
		return new JGeometry(lowerX, lowerY, upperX, upperY, srid);
	}//End generateGeometryMBR
}
