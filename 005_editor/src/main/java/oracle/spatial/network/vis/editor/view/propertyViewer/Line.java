/*
 * Holds one drawn segment of a feature element: its two endpoints, its segment index and optional
 * start and end percentages. Each constructor fills a different subset of these, and toString
 * picks its layout from the network flag and the session model's edit mode.
 */
package oracle.spatial.network.vis.editor.view.propertyViewer;

import oracle.spatial.network.nfe.model.NFEEditionMode;
import oracle.spatial.network.nfe.model.feature.NFEFeatureElement;
import oracle.spatial.network.vis.editor.session.SessionManager;

public class Line {

	private int segmentIndex = 0;
	private double x1;
	private double y1;
	private double x2;
	private double y2;
	private NFEFeatureElement featureElement;
	private double startPercentage;
	private double endPercentage;
	private boolean actionInversePointInLine = false;
	/**
	 * Building the pattern gives "%1$.2f", two decimals for percentages; the next constant gives
	 * "%1$.5f", five decimals for coordinates.
	 */
	private static final String FORMAT = String.format("%1$s.%2$sf", "%1$", "2");
	private static final String FORMAT_COORDINATES = String.format("%1$s.%2$sf", "%1$", "5");
	/**
	 * Set only by the seven-argument constructor and has no setter, so it is fixed for the
	 * object's life.
	 */
	private boolean isNetworkElement = false;

	/**
	 * Leaves both percentages at 0.0 and isNetworkElement false.
	 */
	public Line(final double x1, final double y1, final double x2,
			final double y2, final NFEFeatureElement featureElement,
			int segmentIndex) {
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
		this.featureElement = featureElement;
		this.segmentIndex = segmentIndex;
	}

	/**
	 * The only constructor that marks the line as a network element; the percentages stay at 0.0.
	 */
	public Line(final double x1, final double y1, final double x2,
			final double y2, final NFEFeatureElement featureElement,
			boolean isNetworkElement, int segmentIndex) {
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
		this.featureElement = featureElement;
		this.isNetworkElement = isNetworkElement;
		this.segmentIndex = segmentIndex;
	}

	/**
	 * isNetworkElement stays false here, so toString shows these percentages unless the session
	 * model is in FEATURES_FROM_SCRATCH mode.
	 */
	public Line(final double x1, final double y1, final double x2,
			final double y2, final double startPercentage,
			final double endPercentage, final NFEFeatureElement featureElement,
			int segmentIndex) {
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
		this.startPercentage = startPercentage;
		this.endPercentage = endPercentage;
		this.featureElement = featureElement;
		this.segmentIndex = segmentIndex;
	}

	/**
	 * @return the segmentIndex
	 */
	public int getSegmentIndex() {
		return segmentIndex;
	}

	/**
	 * @param segmentIndex
	 *            the segmentIndex to set
	 */
	public void setSegmentIndex(int segmentIndex) {
		this.segmentIndex = segmentIndex;
	}

	/**
	 * @return the x1
	 */
	public double getX1() {
		return x1;
	}

	/**
	 * @param x1
	 *            the x1 to set
	 */
	public void setX1(double x1) {
		this.x1 = x1;
	}

	/**
	 * @return the y1
	 */
	public double getY1() {
		return y1;
	}

	/**
	 * @param y1
	 *            the y1 to set
	 */
	public void setY1(double y1) {
		this.y1 = y1;
	}

	/**
	 * @return the x2
	 */
	public double getX2() {
		return x2;
	}

	/**
	 * @param x2
	 *            the x2 to set
	 */
	public void setX2(double x2) {
		this.x2 = x2;
	}

	/**
	 * @return the y2
	 */
	public double getY2() {
		return y2;
	}

	/**
	 * @param y2
	 *            the y2 to set
	 */
	public void setY2(double y2) {
		this.y2 = y2;
	}

	/**
	 * @return the actionInversePointInLine
	 */
	public boolean isActionInversePointInLine() {
		return actionInversePointInLine;
	}

	/**
	 * @param actionInversePointInLine
	 *            the actionInversePointInLine to set
	 */
	public void setActionInversePointInLine(boolean actionInversePointInLine) {
		this.actionInversePointInLine = actionInversePointInLine;
	}

	/**
	 * @return the featureElement
	 */
	public NFEFeatureElement getFeatureElement() {
		return featureElement;
	}

	/**
	 * @param featureElement
	 *            the featureElement to set
	 */
	public void setFeatureElement(NFEFeatureElement featureElement) {
		this.featureElement = featureElement;
	}

	/**
	 * @return the startPercentage
	 */
	public double getStartPercentage() {
		return startPercentage;
	}

	/**
	 * @param startPercentage
	 *            the startPercentage to set
	 */
	public void setStartPercentage(double startPercentage) {
		this.startPercentage = startPercentage;
	}

	/**
	 * @return the endPercentage
	 */
	public double getEndPercentage() {
		return endPercentage;
	}

	/**
	 * @param endPercentage
	 *            the endPercentage to set
	 */
	public void setEndPercentage(double endPercentage) {
		this.endPercentage = endPercentage;
	}

	@Override
	public String toString() {
        // Five-decimal strings in the default locale, e.g. 12.3 becomes "12.30000"; only the first
        // branch below uses them.
        String x1 = String.format(FORMAT_COORDINATES, this.x1);
        String x2 = String.format(FORMAT_COORDINATES, this.x2);
        String y1 = String.format(FORMAT_COORDINATES, this.y1);
        String y2 = String.format(FORMAT_COORDINATES, this.y2);
		
		
		// Coordinates alone are shown for network elements, or when a session model exists and is
		// building features from scratch; a null model falls through to the percentage form.
		if ((isNetworkElement)
				|| (SessionManager.getSessionManager().getModel() != null && SessionManager
						.getSessionManager().getModel().getEditionMode()
						.equals(NFEEditionMode.FEATURES_FROM_SCRATCH))) {
			return "Line [x1=" + x1 + ", y1=" + y1 + ", x2=" + x2 + ", y2="
					+ y2 + "]";
		} else {
			// Two decimals, e.g. 25.0 becomes "25.00".
			String startPercentage = String.format(FORMAT,
					this.startPercentage);
			String endPercentage = String.format(FORMAT, this.endPercentage);

			// This branch concatenates the raw double fields, not the formatted locals, so 12.3
			// prints as "12.3".
			return "Line [x1=" + this.x1 + ", y1=" + this.y1 + ", x2=" + this.x2
					+ ", y2=" + this.y2 + ", start %=" + startPercentage
					+ ", end %=" + endPercentage + "]";
		}
	}
}
