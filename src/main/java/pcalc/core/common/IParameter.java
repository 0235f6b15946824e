package pcalc.core.common;

/**
 * A parameter described by a distribution type and its values.
 */
public interface IParameter {
	public double getActual();

	public String getDescription();

	/**
	 * The hibernate store sets this on createItem; the XML store keeps the caller's id.
	 */
	public Integer getId();

	public Integer getidParent();

	public double getMaximum();

	public double getMedian();

	public double getMinimum();

	public String getName();

	public double getSigma();

	public DistributionType getType();

	public double getXi();

	public boolean isReady();
}
