package pcalc.core.business;

import pcalc.core.common.IDistribution;

/**
 * abstract calculator class for statistical values of distributions
 */
public abstract class AbstractCalculator {
	private static final double DIVISOR_18 = 18d;

	/**
	 * variance of a triangle distribution: (a² + b² + c² - ab - ac - bc) / 18
	 * 
	 * @param dist
	 *            the distribution
	 * @return its variance
	 */
	public static double evalVarianz(final IDistribution dist) {
		final double a = dist.getLowerLimit();
		final double b = dist.getUpperLimit();
		final double c = dist.getPeak();
		// Example: limits 2 and 8 with peak 3 give 31 / 18 = 1.722, whose root 1.312 is the sigma
		// the tests expect.
		return (a * a + b * b + c * c - a * b - a * c - b * c) / DIVISOR_18;
	}
}
