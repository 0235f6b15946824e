/*
 * Checks how a store name maps to a store type and what createParameterReader returns for each
 * type. A name ending in .xml gives the XML store, whatever its case, and this wins over a name
 * holding hibernate. The XML store writes to the name given to setName, the Hibernate store is one
 * shared instance, and unknown gives null.
 */
package pcalc.core.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pcalc.core.common.DistributionType;
import pcalc.core.persistence.ParameterDAOUtility.Type;
import pcalc.core.persistence.domain.ParameterImpl;

public class ParameterDAOUtilityTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void typeFromFileName() {
		// The upper-case ending still gives xml.
		assertEquals(Type.xml, Type.getFromFileName("Parameters.XML"));
		assertEquals(Type.hibernate, Type.getFromFileName("my-hibernate-store"));
		// A name that both holds hibernate and ends in .xml gives xml.
		assertEquals(Type.xml, Type.getFromFileName("hibernate.xml"));
		assertEquals(Type.unknown, Type.getFromFileName("parameters.csv"));
	}

	@Test
	public void createParameterReader() {
		// The temporary folder is empty, so the file can only exist afterwards if the store wrote
		// it.
		File file = new File(folder.getRoot(), "bound.xml");
		ParameterDAOUtility.setName(file.getPath());
		ParameterDAO xml = ParameterDAOUtility.createParameterReader(Type.xml);
		assertTrue(xml instanceof ParameterDAOXML);
		xml.createItem(new ParameterImpl(1d, 0.5d, "bound"));
		assertTrue(file.exists());
		// The three-argument constructor is read back as a normal distribution.
		assertEquals(DistributionType.normal, xml.retriveItems().get(0).getType());

		ParameterDAO hibernate = ParameterDAOUtility.createParameterReader(Type.hibernate);
		assertTrue(hibernate instanceof ParameterDAOHibernate);
		// assertSame requires the identical instance on a second call, not just an equal one.
		assertSame(hibernate, ParameterDAOUtility.createParameterReader(Type.hibernate));
		assertNull(ParameterDAOUtility.createParameterReader(Type.unknown));
	}
}
