package pcalc.core.common;

/**
 * A triangle distribution given by its limits and its peak.
 */
public interface IDistribution {
	public double getLowerLimit();

	/**
	 * AbstractDistributionFactory takes this from the parameter's median.
	 */
	public double getPeak();

	public double getUpperLimit();
}
