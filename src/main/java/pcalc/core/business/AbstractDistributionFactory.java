package pcalc.core.business;

import pcalc.core.common.IDistribution;
import pcalc.core.common.IParameter;

/**
 * abstract factory class building distributions from parameters
 */
public abstract class AbstractDistributionFactory {

	/**
	 * builds the triangle distribution of a parameter
	 * 
	 * @param parameter
	 *            minimum is the lower limit, median the peak and maximum the
	 *            upper limit
	 * @return the distribution
	 */
	public static IDistribution createDistribution(final IParameter parameter) {
		final double lowerLimit = parameter.getMinimum();
		final double peak = parameter.getMedian();
		final double upperLimit = parameter.getMaximum();
		// The values are read once here, so a later change to the parameter does not reach this
		// distribution; build a new one.
		return new IDistribution() {
			@Override
			public double getLowerLimit() {
				return lowerLimit;
			}

			@Override
			public double getPeak() {
				return peak;
			}

			@Override
			public double getUpperLimit() {
				return upperLimit;
			}
		};
	}
}
