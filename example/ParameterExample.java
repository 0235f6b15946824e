/*
 * Example of a caller of the library; no part of its jar. The README gives the command that runs
 * it from the project's root.
 */
import pcalc.core.common.DistributionType;
import pcalc.core.common.IParameter;
import pcalc.core.persistence.ParameterDAO;
import pcalc.core.persistence.ParameterDAOUtility;
import pcalc.core.persistence.ParameterDAOUtility.Type;
import pcalc.core.persistence.domain.ParameterImpl;

public class ParameterExample {

	/**
	 * @param args
	 *            a file name: ending in .xml for the XML store, holding
	 *            "hibernate" for the database
	 */
	public static void main(final String[] args) {
		// Exactly one argument is needed, because it chooses both the kind of store and its name.
		if (args.length != 1) {
			System.out.println("usage: ParameterExample <name.xml | hibernate>");
			return;
		}
		final String name = args[0];
		// The name is set before the reader is made, so an XML store writes to this file.
		ParameterDAOUtility.setName(name);
		// Only a name ending in .xml or holding hibernate gives a known type; unknown makes
		// createParameterReader return null, which the next check catches.
		final ParameterDAO dao = ParameterDAOUtility.createParameterReader(Type.getFromFileName(name));
		if (dao == null) {
			System.out.println("no store for " + name + ": give a name ending in .xml or holding hibernate");
			return;
		}

		// Normal is (median, sigma), giving limits 10 ± 4·2 = 2 to 18. Equal and triangle take
		// lower limit, middle value and upper limit; logistic adds xi 0.5.
		final ParameterImpl normal = new ParameterImpl(10d, 2d, "normal");
		final ParameterImpl equal = new ParameterImpl(2d, 0d, 8d, "equal", DistributionType.equal);
		final ParameterImpl triangle = new ParameterImpl(2d, 3d, 8d, "triangle", DistributionType.triangle);
		final ParameterImpl logistic = new ParameterImpl(10d, 2d, 0.5d, "logistic");
		final ParameterImpl[] parameters = { normal, equal, triangle, logistic };
		for (int i = 0; i < parameters.length; i++) {
			parameters[i].setId(i + 1);
			// For equal the median is derived from the limits, (2+8)/2 = 5, so actual starts at 5.
			parameters[i].setActual(parameters[i].getMedian());
			parameters[i].setDescription("example " + parameters[i].getName());
			System.out.println("created id " + dao.createItem(parameters[i]));
		}
		list("creating", dao);

		normal.setMedian(12d);
		// init() follows the setter, as in the tests, so that the values derived from the median
		// are computed again before the update.
		normal.init();
		dao.updateItem(normal);
		list("updating " + normal.getName() + " " + normal.getId() + " to median 12", dao);

		dao.deleteItem(equal.getId());
		list("deleting " + equal.getName() + " " + equal.getId(), dao);
	}

	/**
	 * Called after each step, so the output shows the store's contents after the create, the
	 * update and the delete in turn.
	 */
	private static void list(final String step, final ParameterDAO dao) {
		System.out.println("after " + step + ", the store holds:");
		for (final IParameter parameter : dao.retriveItems()) {
			System.out.println("  " + parameter);
		}
	}
}
