/*
 * Holds one uncertain quantity: a distribution type with minimum, median, maximum, sigma and xi,
 * an actual value, ready and active flags, two ids, a name and a description. The typed
 * constructors set the defining values and then call init(), which derives the remaining
 * statistics for that type. The list constructor and the setters assign fields directly without
 * calling init(). toString() writes the ids and values as one tab-separated line, which the list
 * constructor reads back starting at position seven. isEnabled() and isValid() report, per type,
 * which values may be edited and whether the defining values are consistent.
 */
package pcalc.core.persistence.domain;

import java.util.List;
import java.util.Locale;
import java.util.Scanner;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.log4j.Logger;

import pcalc.core.business.AbstractCalculator;
import pcalc.core.business.AbstractDistributionFactory;
import pcalc.core.business.DistributionFactoryLogLogisticHelper;
import pcalc.core.common.DistributionType;
import pcalc.core.common.IDistribution;
import pcalc.core.common.IParameter;
import pcalc.core.common.Meta;

/**
 * A single parameter described by a distribution type and its values.
 */
public final class ParameterImpl implements IParameter {

	/**
	 * Half-width of the normal range in sigmas: init() sets minimum and maximum to median −
	 * 4·sigma and median + 4·sigma.
	 */
	private static final double NUMBER_OF_SIGMAS = 4.0d;

	/**
	 * Index of the first entry the list constructor reads; entries 0 to 6 are skipped.
	 */
	private static final int FIRST_ITEM = 7;

	/**
	 * Exact list size the list constructor accepts: the seven skipped entries plus the thirteen
	 * fields that toString() writes.
	 */
	private static final int NUMBER_OF_ITEMS = 20;

	private static final Logger LOGGER = Logger.getLogger(ParameterImpl.class);

	/**
	 * Field delimiter for toString(), which also ends its line with one.
	 */
	public static final String SEPARATOR = "\t";

	private static final String LEER = "";

	/**
	 * Divisor for the standard deviation of a uniform range: sigma = (max − min) / √12.
	 */
	private final static Double SQRT_OF_TWELVE = Math.sqrt(12);

	private double actual;

	private boolean active = true;

	private String description = LEER;

	private Integer id = 0;

	private Integer idParent = 0;
	private double maximum;

	private double median;

	private double minimum;

	private String name = LEER;

	private boolean ready;

	private double sigma;

	private DistributionType type;

	private double xi;

	/**
	 * Leaves the type unknown, which init() does not change and isEnabled() treats as not
	 * editable.
	 */
	public ParameterImpl() {
		type = DistributionType.unknown;
		actual = 0d;
		ready = false;
		median = 0d;
		minimum = 0d;
		maximum = 0d;
		sigma = 0d;
		xi = 0d;
	}

	/**
	 * Logistic parameter; init() replaces xi with the value from getValidXi and takes minimum and
	 * maximum from the helper.
	 */
	public ParameterImpl(final double median, final double sigma,
			final double xi, final String name) {
		type = DistributionType.logistic;
		this.median = median;
		this.name = name;
		this.sigma = sigma;
		this.xi = xi;
		init();
	}

	public ParameterImpl(final double minimum, final double median,
			final double maximum, final String name, final DistributionType type) {
		// The assertion runs only when assertions are enabled; otherwise any type is accepted and
		// init() handles it by type.
		assert type.equals(DistributionType.triangle)
				|| type.equals(DistributionType.equal) : "DistributionType makes no sense.";
		this.minimum = minimum;
		this.median = median;
		this.maximum = maximum;
		this.name = name;
		this.type = type;
		// Must run after the fields above are set, because for triangle it builds a distribution
		// from this object and takes sigma from that distribution's variance.
		init();
	}

	/**
	 * Normal parameter; for example, median 10 and sigma 2 give minimum 2 and maximum 18 in
	 * init().
	 */
	public ParameterImpl(final double median, final double sigma,
			final String name) {
		type = DistributionType.normal;
		this.median = median;
		this.name = name;
		this.sigma = sigma;
		init();
	}

	/**
	 * Constructor used to create a Parameter from a flat file and other
	 * external resources. The list must hold exactly NUMBER_OF_ITEMS entries;
	 * starting at FIRST_ITEM they are read in the same order as toString()
	 * writes them:
	 * 
	 * ID int
	 * 
	 * IDPARENT int
	 * 
	 * "min" double
	 * 
	 * "median" double
	 * 
	 * "max" double
	 * 
	 * "sigma" double
	 * 
	 * "xi" double
	 * 
	 * "actual" double
	 * 
	 * "ready" boolean
	 * 
	 * "active" boolean
	 * 
	 * "type" DistributionType
	 * 
	 * "Name" String
	 * 
	 * "Description" String (Java escaped)
	 */
	public ParameterImpl(final List<String> parameter) {
		// With any other size, every field keeps its initializer value and only the wrong size is
		// logged.
		if (NUMBER_OF_ITEMS == parameter.size()) {
			try {
				int index = FIRST_ITEM;
				id = Integer.valueOf(parameter.get(index));
				index += 1;
				idParent = Integer.valueOf(parameter.get(index));
				// The arguments are evaluated left to right, so positions 9 to 14 are joined with
				// spaces and parsed in the application locale. This is the same locale toString()
				// formats with, so the decimal separators match.
				final Scanner scanner = new Scanner(new StringBuilder(String
						.valueOf(parameter.get(index += 1))).append(" ")
						.append(parameter.get(index += 1)).append(" ")
						.append(parameter.get(index += 1)).append(" ")
						.append(parameter.get(index += 1)).append(" ")
						.append(parameter.get(index += 1)).append(" ")
						.append(parameter.get(index += 1)).append(" ")
						.toString());
				scanner.useLocale(Meta.getLocale());
				minimum = scanner.nextDouble();
				median = scanner.nextDouble();
				maximum = scanner.nextDouble();
				sigma = scanner.nextDouble();
				xi = scanner.nextDouble();
				actual = scanner.nextDouble();
				// index is 14 after the scan, so ready, active, type, name and description come
				// from positions 15 to 19.
				index += 1;
				ready = Boolean.parseBoolean(parameter.get(index));
				index += 1;
				active = Boolean.parseBoolean(parameter.get(index));
				index += 1;
				this.setType(DistributionType.getType(parameter.get(index)));
				index += 1;
				name = parameter.get(index);
				index += 1;
				description = StringEscapeUtils.unescapeJava(parameter.get(index));
			} catch (final NumberFormatException e) {
				LOGGER.error(e.getMessage());
			} catch (final Exception e) {
				LOGGER.error(e.getMessage());
			}

		} else {
			LOGGER.error(new StringBuilder("parameter number ").append(
					parameter.size()).append(" is wrong ").append(parameter)
					.toString());
		}
	}

	/**
	 * 
	 * @param type
	 *            type==DistributionType.unknown makes no sense..
	 */
	public ParameterImpl(final String name, final DistributionType type) {
		// Does not call init(), so all numeric values stay 0 until they are set.
		assert !type.equals(DistributionType.unknown) : "type==DistributionType.unknown makes no sense.";
		this.name = name;
		this.type = type;
	}

	@Override
	public boolean equals(final Object obj) {
		if (!(obj instanceof ParameterImpl)) {
			return false;
		}
		// Compares every non-static, non-transient field by reflection, so two parameters are
		// equal only if their ids, values, flags, type, name and description all match.
		return EqualsBuilder.reflectionEquals(this, obj);
	}

	@Override
	public double getActual() {
		return actual;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public Integer getidParent() {
		return idParent;
	}

	@Override
	public double getMaximum() {
		return maximum;
	}

	@Override
	public double getMedian() {
		return median;
	}

	@Override
	public double getMinimum() {
		return minimum;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public double getSigma() {
		return sigma;
	}

	@Override
	public DistributionType getType() {
		return type;
	}

	@Override
	public double getXi() {
		return xi;
	}

	@Override
	public int hashCode() {
		// Built from the same fields as equals(), so changing any field through a setter changes
		// the hash code.
		return HashCodeBuilder.reflectionHashCode(this);
	}

	/**
	 * Recomputes derived values from the defining ones for the current type. Unknown and any
	 * unlisted type are left unchanged, and no setter calls this method.
	 */
	public void init() {
		if (DistributionType.equal.equals(type)) {
			median = (maximum + minimum) / 2d;
			// For example, minimum 0 and maximum 12 give median 6 and sigma 12 / √12 ≈ 3.46.
			sigma = Math.abs(maximum - minimum) / SQRT_OF_TWELVE;
		} else if (DistributionType.normal.equals(type)) {
			minimum = median - NUMBER_OF_SIGMAS * sigma;
			maximum = median + NUMBER_OF_SIGMAS * sigma;
		} else if (DistributionType.triangle.equals(type)) {
			// Reads minimum, median and maximum from this object, so they must already be set.
			final IDistribution dist = AbstractDistributionFactory
					.createDistribution(this);
			sigma = Math.sqrt(AbstractCalculator.evalVarianz(dist));
		} else if (DistributionType.logistic.equals(type)) {
			// xi is replaced by the helper's value before the range is computed from it.
			xi = DistributionFactoryLogLogisticHelper.getValidXi(xi);
			final DistributionFactoryLogLogisticHelper lh = new DistributionFactoryLogLogisticHelper(
					median, sigma, xi);
			minimum = lh.getMinX();
			maximum = lh.getMaxX();
		} else if (DistributionType.derived_and.equals(type)
				|| DistributionType.derived_or.equals(type)
				|| DistributionType.derived_root.equals(type)) {
			// Derived types carry no distribution values of their own, so all of them are reset to
			// 0.
			minimum = 0d;
			median = 0d;
			maximum = 0d;
			sigma = 0d;
			xi = 0d;
		}
	}

	public boolean isActive() {
		return active;
	}

	/**
	 * Tells whether the given value may be edited for this distribution type.
	 */
	public boolean isEnabled(final Meta meta) {
		// ACTUAL, READY and DIST are editable for all four numeric types. Beyond those, each type
		// allows exactly the values that init() takes as its input.
		switch (type) {
		case normal:
			switch (meta) {
			case P50:
			case SIGMA:
			case ACTUAL:
			case READY:
			case DIST:
				return true;
			default:
				return false;
			}
		case equal:
			switch (meta) {
			case P0:
			case P100:
			case ACTUAL:
			case READY:
			case DIST:
				return true;
			default:
				return false;
			}
		case triangle:
			switch (meta) {
			case P0:
			case P50:
			case P100:
			case ACTUAL:
			case READY:
			case DIST:
				return true;
			default:
				return false;
			}
		case logistic:
			switch (meta) {
			case P50:
			case SIGMA:
			case XI:
			case ACTUAL:
			case READY:
			case DIST:
				return true;
			default:
				return false;
			}
		// Only the description is editable for derived_or and derived_and. derived_root, unknown
		// and any other type fall to the default, where nothing is editable.
		case derived_or:
		case derived_and:
			if (Meta.DESCRIPTION.equals(meta)) {
				return true;
			}
			return false;
		default:
			return false;
		}
	}

	@Override
	public boolean isReady() {
		return ready;
	}

	public void setActive(final boolean active) {
		this.active = active;
	}

	public void setActual(final double actual) {
		this.actual = actual;
	}

	public void setDescription(final String description) {
		this.description = description;
	}

	public void setId(final Integer id) {
		this.id = id;
	}

	public void setidParent(final Integer idParent) {
		this.idParent = idParent;
	}

	public void setMaximum(final double maximum) {
		this.maximum = maximum;
	}

	public void setMedian(final double median) {
		this.median = median;
	}

	public void setMinimum(final double minimum) {
		this.minimum = minimum;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public void setReady(final boolean ready) {
		this.ready = ready;
	}

	public void setSigma(final double sigma) {
		this.sigma = sigma;
	}

	public void setType(final DistributionType type) {
		this.type = type;
	}

	public void setXi(final double xi) {
		this.xi = xi;
	}

	@Override
	public String toString() {
		final StringBuffer s = new StringBuffer();
		s.append(id.toString());
		s.append(SEPARATOR);
		s.append(idParent.toString());
		s.append(SEPARATOR);
		final Locale l = Meta.getLocale();
		// Two decimals in the application locale; for example, 3.456 is written as 3.46, so a
		// round trip through the list constructor rounds every value.
		s.append(String.format(l, "%.2f", minimum));
		s.append(SEPARATOR);
		s.append(String.format(l, "%.2f", median));
		s.append(SEPARATOR);
		s.append(String.format(l, "%.2f", maximum));
		s.append(SEPARATOR);
		s.append(String.format(l, "%.2f", sigma));
		s.append(SEPARATOR);
		s.append(String.format(l, "%.2f", xi));
		s.append(SEPARATOR);
		s.append(String.format(l, "%.2f", actual));
		s.append(SEPARATOR);
		s.append(String.valueOf(ready));
		s.append(SEPARATOR);
		s.append(String.valueOf(active));
		s.append(SEPARATOR);
		// The list constructor turns this text back into a type with DistributionType.getType().
		s.append(type.getDisplayName());
		s.append(SEPARATOR);
		s.append(name);
		s.append(SEPARATOR);
		// A zero-length description is replaced by one space, so the list constructor reads back a
		// single space.
		final String str = description.length() == 0 ? " " : description;
		// Escaping keeps tabs and line breaks in the description from splitting the line into
		// extra fields, and the list constructor unescapes it.
		s.append(StringEscapeUtils.escapeJava(str));
		s.append(SEPARATOR);
		return s.toString();
	}

	/**
	 * Checks only each type's defining values; derived, unknown and any other type always count as
	 * valid.
	 */
	public boolean isValid() {
		if (DistributionType.equal.equals(type)) {
			if (minimum < maximum) {
				return true;
			}
			return false;
		} else if (DistributionType.normal.equals(type)) {
			// For normal, only a non-negative median is required, and sigma is not checked.
			if (median >= 0) {
				return true;
			}
			return false;
		} else if (DistributionType.triangle.equals(type)) {
			// Triangle needs a strict order; for example, 1, 1, 5 fails because the minimum equals
			// the median.
			if (minimum < median && median < maximum) {
				return true;
			}
			return false;
		} else if (DistributionType.logistic.equals(type)) {
			if (xi >= 0) {
				return true;
			}
			return false;
		}
		return true;
	}

}
