/*
 * Checks ParameterImpl per distribution type. It covers the values derived in the constructors and
 * in init(), the validity rules, and which Meta fields are enabled. It also covers the round trip
 * of a parameter through the flat-file record built from toString.
 */
package pcalc.core.persistence.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import pcalc.core.common.DistributionType;
import pcalc.core.common.Meta;
import pcalc.core.persistence.AbstractTools;

public class ParameterImplTest {
	private static final double DELTA = 1E-3;

	@Test
	public void derivedValues() {
		// For equal, the median is the middle of the limits, (2+8)/2 = 5, and sigma is (8-2)/√12 ≈
		// 1.732; the 0 passed in the middle does not show in either.
		ParameterImpl equal = new ParameterImpl(2d, 0d, 8d, "e", DistributionType.equal);
		assertEquals(5d, equal.getMedian(), DELTA);
		assertEquals(1.732d, equal.getSigma(), DELTA);

		// Normal limits are median ± 4 sigma: 10 ∓ 8 gives 2 and 18.
		ParameterImpl normal = new ParameterImpl(10d, 2d, "n");
		assertEquals(2d, normal.getMinimum(), DELTA);
		assertEquals(18d, normal.getMaximum(), DELTA);

		// Triangle sigma is the root of the variance formula with a=2, b=8, c=3:
		// √((4+64+9-16-6-24)/18) = √(31/18) ≈ 1.3123.
		assertEquals(1.3123d, new ParameterImpl(2d, 3d, 8d, "t", DistributionType.triangle).getSigma(), DELTA);

		// With xi 0 the limits are median + sigma·ln(odds), with odds P/(1-P) and P = 3.167E-5: 10
		// + 2·(-10.36) ≈ -10.72, and symmetrically 30.72.
		ParameterImpl logistic = new ParameterImpl(10d, 2d, 0d, "l");
		assertEquals(-10.72d, logistic.getMinimum(), 0.01d);
		assertEquals(30.72d, logistic.getMaximum(), 0.01d);
		// With xi 0.5, the minimum is 10 + (2/0.5)·(√odds - 1) = 10 + 4·(0.00563 - 1) ≈ 6.0225. At
		// the upper tail √odds ≈ 177.69, which gives 10 + 4·176.69 ≈ 716.77.
		logistic = new ParameterImpl(10d, 2d, 0.5d, "l");
		assertEquals(6.0225d, logistic.getMinimum(), DELTA);
		assertEquals(716.77d, logistic.getMaximum(), 0.01d);
		// a negative xi is replaced by 0 and kept
		logistic = new ParameterImpl(10d, 2d, -1d, "l");
		assertEquals(0d, logistic.getXi(), 0d);
		// After the replacement the limits equal those of the xi-0 case.
		assertEquals(-10.72d, logistic.getMinimum(), 0.01d);

		// For a derived type, init() resets median and sigma to 0, whatever was set before.
		ParameterImpl derived = new ParameterImpl("d", DistributionType.derived_root);
		derived.setMedian(3d);
		derived.setSigma(1d);
		derived.init();
		assertEquals(0d, derived.getMedian(), 0d);
		assertEquals(0d, derived.getSigma(), 0d);
	}

	@Test
	public void isValid() {
		assertTrue(new ParameterImpl(2d, 0d, 8d, "e", DistributionType.equal).isValid());
		assertFalse(new ParameterImpl(8d, 0d, 2d, "e", DistributionType.equal).isValid());
		// A median of 0 is valid and -1 is not, with sigma 2 in both cases.
		assertTrue(new ParameterImpl(0d, 2d, "n").isValid());
		assertFalse(new ParameterImpl(-1d, 2d, "n").isValid());
		assertTrue(new ParameterImpl(2d, 3d, 8d, "t", DistributionType.triangle).isValid());
		// A triangle whose peak equals its lower limit is invalid.
		assertFalse(new ParameterImpl(2d, 2d, 8d, "t", DistributionType.triangle).isValid());
		ParameterImpl logistic = new ParameterImpl(10d, 2d, 0d, "l");
		assertTrue(logistic.isValid());
		// Set through setXi, a negative xi makes the parameter invalid, whereas the constructor
		// replaced it by 0.
		logistic.setXi(-0.5d);
		assertFalse(logistic.isValid());
		assertTrue(new ParameterImpl("d", DistributionType.derived_or).isValid());
	}

	@Test
	public void isEnabled() {
		// One object is reused, and setType alone changes which fields count as enabled.
		ParameterImpl p = new ParameterImpl(10d, 2d, "n");
		assertTrue(p.isEnabled(Meta.SIGMA));
		assertFalse(p.isEnabled(Meta.P0));
		p.setType(DistributionType.equal);
		assertTrue(p.isEnabled(Meta.P100));
		assertFalse(p.isEnabled(Meta.P50));
		p.setType(DistributionType.triangle);
		assertTrue(p.isEnabled(Meta.P50));
		assertFalse(p.isEnabled(Meta.SIGMA));
		p.setType(DistributionType.logistic);
		assertTrue(p.isEnabled(Meta.XI));
		assertFalse(p.isEnabled(Meta.P100));
		p.setType(DistributionType.derived_and);
		assertTrue(p.isEnabled(Meta.DESCRIPTION));
		assertFalse(p.isEnabled(Meta.ACTUAL));
		p.setType(DistributionType.derived_root);
		assertFalse(p.isEnabled(Meta.DESCRIPTION));
		p.setType(DistributionType.unknown);
		assertFalse(p.isEnabled(Meta.READY));
	}

	@Test
	public void flatFileRecord() {
		// The name holds a space and the description a tab and a newline, to check that these
		// survive the record.
		ParameterImpl p = new ParameterImpl(10d, 2d, "flat one");
		p.setId(7);
		p.setidParent(3);
		p.setActual(1.25d);
		p.setReady(true);
		p.setActive(false);
		p.setDescription("tab\tand\nline");
		// Seven empty leading fields are placed before the fields of toString, split on SEPARATOR,
		// and the list constructor must rebuild an equal parameter from them.
		List<String> record = new ArrayList<String>(Arrays.asList("", "", "", "", "", "", ""));
		record.addAll(AbstractTools.tokenizeString(p.toString(), ParameterImpl.SEPARATOR));
		assertEquals(p, new ParameterImpl(record));

		// With one field fewer, the constructor gives id 0, an empty name and a null type rather
		// than throwing.
		ParameterImpl wrongSize = new ParameterImpl(record.subList(1, record.size()));
		assertEquals(Integer.valueOf(0), wrongSize.getId());
		assertEquals("", wrongSize.getName());
		assertNull(wrongSize.getType());
	}
}
