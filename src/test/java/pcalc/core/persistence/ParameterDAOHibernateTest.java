/*
 * Runs the Hibernate store against whatever data it already holds. It creates four parameters of
 * different types, and checks that ids come in sequence above the existing ones, that an update
 * keeps the item count, and that a delete removes only its item. A second test routes the id
 * generator through a closed JDBC connection and expects a HibernateException.
 */
package pcalc.core.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.engine.SessionImplementor;
import org.junit.Test;

import pcalc.core.common.DistributionType;
import pcalc.core.common.IParameter;
import pcalc.core.persistence.ParameterDAOUtility.Type;
import pcalc.core.persistence.domain.ParameterImpl;
import pcalc.core.persistence.hibernate.IdGenerator;

public class ParameterDAOHibernateTest {

	@Test
	public void createListUpdateDelete() {
		ParameterDAO dao = ParameterDAOUtility.createParameterReader(Type.hibernate);
		// The database may already hold items, so later checks compare against this snapshot
		// rather than against fixed counts.
		List<IParameter> before = dao.retriveItems();

		ParameterImpl normal = new ParameterImpl(10d, 2d, "normal");
		ParameterImpl triangle = new ParameterImpl(2d, 3d, 8d, "triangle", DistributionType.triangle);
		ParameterImpl logistic = new ParameterImpl(10d, 2d, 0.5d, "logistic");
		ParameterImpl derived = new ParameterImpl("derived", DistributionType.derived_or);
		List<ParameterImpl> created = Arrays.asList(normal, triangle, logistic, derived);
		int previous = 0;
		for (ParameterImpl p : created) {
			p.setActual(1.5d);
			p.setReady(true);
			p.setDescription("about " + p.getName());
			// createItem must return the id it also sets on the parameter, and each id must be one
			// above the one before, e.g. 5, 6, 7, 8; previous stays 0 until the first id is seen.
			int id = dao.createItem(p);
			assertEquals(id, p.getId().intValue());
			if (previous != 0) {
				assertEquals(previous + 1, id);
			}
			previous = id;
		}
		// Every item that existed before must have a lower id than the first new one.
		for (IParameter old : before) {
			assertTrue(old.getId() < normal.getId());
		}
		List<IParameter> items = dao.retriveItems();
		// containsAll compares the items read back with the created objects through ParameterImpl
		// equality.
		assertTrue(items.containsAll(created));
		assertEquals(before.size() + created.size(), items.size());

		// init() recomputes the values derived from xi before the update; the unchanged count then
		// shows that the update added no row.
		logistic.setXi(0.25d);
		logistic.init();
		dao.updateItem(logistic);
		items = dao.retriveItems();
		assertTrue(items.contains(logistic));
		assertEquals(before.size() + created.size(), items.size());

		// Only the triangle may vanish; the other three created items must remain.
		dao.deleteItem(triangle.getId());
		items = dao.retriveItems();
		assertFalse(items.contains(triangle));
		assertTrue(items.containsAll(Arrays.asList(normal, logistic, derived)));
	}

	/**
	 * The timeout turns a hang on the lost connection into a failure instead of a stalled run.
	 */
	@Test(timeout = 10000, expected = HibernateException.class)
	public void idBlockClaimFailsOnLostConnection() throws SQLException {
		// the store's own first claim has already met the table, so only the lost connection fails
		ParameterDAOUtility.createParameterReader(Type.hibernate).createItem(new ParameterImpl(1d, 1d, "first"));
		// This is a connection to an unnamed in-memory H2 database, closed at once so that any
		// statement on it fails.
		final Connection lost = DriverManager.getConnection("jdbc:h2:mem:");
		lost.close();
		// The proxy answers every method call with the closed connection, so any database work
		// that generate does goes through it.
		SessionImplementor session = (SessionImplementor) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { SessionImplementor.class }, new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) {
						return lost;
					}
				});
		new IdGenerator().generate(session, new ParameterImpl(1d, 1d, "lost"));
	}
}
