package pcalc.core.business;

/**
 * The shifted log-logistic distribution with location median, scale sigma and
 * shape xi, cut at the same tail as the normal distribution at four sigma.
 */
public class DistributionFactoryLogLogisticHelper {
	/**
	 * Tail probability beyond four sigma of the normal distribution.
	 */
	private static final double P = 3.167E-5;

	private final double median;

	private final double sigma;

	private final double xi;

	public DistributionFactoryLogLogisticHelper(final double median,
			final double sigma, final double xi) {
		this.median = median;
		this.sigma = sigma;
		this.xi = xi;
	}

	/**
	 * @return xi, or 0 where xi is negative
	 */
	public static double getValidXi(final double xi) {
		// The constructor of a logistic parameter clips xi this way; setXi does not.
		return xi < 0 ? 0d : xi;
	}

	public double getMinX() {
		return quantile(P);
	}

	public double getMaxX() {
		return quantile(1d - P);
	}

	private double quantile(final double p) {
		// Example: p = 3.167E-5 gives ln(odds) = -10.36, so median 10 and sigma 2 give a minimum
		// of -10.72.
		final double odds = p / (1d - p);
		// The formula below divides by xi; xi 0 uses its limit instead.
		if (xi == 0d) {
			return median + sigma * Math.log(odds);
		}
		return median + sigma / xi * (Math.pow(odds, xi) - 1d);
	}
}
