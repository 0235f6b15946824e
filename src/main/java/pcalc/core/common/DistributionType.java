package pcalc.core.common;

/**
 * The distribution types a parameter can have; stores keep either the ordinal or the display
 * name, so neither may change.
 */
public enum DistributionType {
	/**
	 * New types go only at the end, since stores may keep the ordinal.
	 */
	unknown("unknown distribution"), normal("normal distribution"), equal(
			"equal distribution"), triangle("triangle distribution"), logistic(
			"logistic distribution"), derived_and("derived and distribution"), derived_or(
			"derived or distribution"), derived_root("derived root distribution");

	private final String displayName;

	DistributionType(final String displayName) {
		this.displayName = displayName;
	}

	public String getDisplayName() {
		return displayName;
	}

	/**
	 * Turns a display name back into its type; any other text gives unknown.
	 */
	public static DistributionType getType(final String displayName) {
		for (final DistributionType t : values()) {
			// The match is exact and case sensitive; null or any other text falls through to
			// unknown.
			if (t.getDisplayName().equals(displayName)) {
				return t;
			}
		}
		return unknown;
	}
}
