/*
 * Converts DistributionType to and from Integer by enum ordinal. highToLow stores the ordinal, and
 * lowToHigh indexes values() with it, so each stored number depends on the declaration order of
 * the enum constants.
 */
package pcalc.core.persistence.domain;

import pcalc.core.common.DistributionType;
import pcalc.core.persistence.hibernate.AbstractConstantValueMapper;

public class DistributionTypeMapper extends AbstractConstantValueMapper<DistributionType, Integer> {

    @Override
    public Integer highToLow(final DistributionType high) {
        return high.ordinal();
    }

    @Override
    public Class<DistributionType> highType() {
        return DistributionType.class;
    }

    @Override
    public DistributionType lowToHigh(final Integer low) {
        // A value outside 0 to values().length − 1 throws ArrayIndexOutOfBoundsException, and a
        // null Integer throws NullPointerException on intValue().
        return DistributionType.values()[low.intValue()];
    }

    @Override
    public Class<Integer> lowType() {
        return Integer.class;
    }

    @Override
    public boolean isMutable() {
        return false;
    }
}
