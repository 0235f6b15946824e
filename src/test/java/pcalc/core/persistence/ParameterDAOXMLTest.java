/*
 * Round-trips five parameters of different types through an XML file in a temporary folder. It
 * checks that items are read back in creation order, that an updated item moves to the end, and
 * that a deleted one is gone. A second test checks that a file that is not XML is left byte for
 * byte as it was, and that a delete on it returns false.
 */
package pcalc.core.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pcalc.core.common.DistributionType;
import pcalc.core.common.IParameter;
import pcalc.core.persistence.ParameterDAOUtility.Type;
import pcalc.core.persistence.domain.ParameterImpl;

public class ParameterDAOXMLTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void createListUpdateDelete() {
		// The name ends in .xml, so getFromFileName at the next line picks the XML store for this
		// path.
		String name = new File(folder.getRoot(), "parameters.xml").getPath();
		ParameterDAOUtility.setName(name);
		ParameterDAO dao = ParameterDAOUtility.createParameterReader(Type.getFromFileName(name));

		ParameterImpl normal = new ParameterImpl(10d, 2d, "normal");
		ParameterImpl equal = new ParameterImpl(2d, 0d, 8d, "equal", DistributionType.equal);
		ParameterImpl triangle = new ParameterImpl(2d, 3d, 8d, "triangle", DistributionType.triangle);
		ParameterImpl logistic = new ParameterImpl(10d, 2d, 0.5d, "logistic");
		ParameterImpl derived = new ParameterImpl("derived", DistributionType.derived_and);
		List<ParameterImpl> created = Arrays.asList(normal, equal, triangle, logistic, derived);
		for (int i = 0; i < created.size(); i++) {
			ParameterImpl p = created.get(i);
			// Each item gets id i+1, parent i, actual 0, 1.5, 3, … and ready on even i. The
			// description holds <, > and &, which XML must escape, to check that they come back
			// unchanged.
			p.setId(i + 1);
			p.setidParent(i);
			p.setActual(i * 1.5d);
			p.setReady(i % 2 == 0);
			p.setDescription("about <" + p.getName() + "> & more");
			// Here createItem must return the id already set on the parameter.
			assertEquals(i + 1, dao.createItem(p));
		}
		assertEquals(created, dao.retriveItems());

		// After the update, triangle is expected last, behind the items left untouched.
		triangle.setMaximum(9d);
		triangle.init();
		dao.updateItem(triangle);
		List<IParameter> expected = new ArrayList<IParameter>(
				Arrays.asList(normal, equal, logistic, derived, triangle));
		assertEquals(expected, dao.retriveItems());

		// Deleting by id must keep the order of the remaining items.
		dao.deleteItem(normal.getId());
		expected.remove(normal);
		List<IParameter> items = dao.retriveItems();
		assertEquals(expected, items);
		assertFalse(items.contains(normal));
	}

	@Test
	public void unreadableFileIsLeftAsItIs() throws IOException {
		File file = folder.newFile("broken.xml");
		Files.write(file.toPath(), "not xml".getBytes("UTF-8"));
		ParameterDAOXML dao = new ParameterDAOXML();
		dao.setTarget(file.getPath());

		dao.createItem(new ParameterImpl(10d, 2d, "normal"));
		// deleteItem(0) must report false, and neither this call nor the create above may rewrite
		// the file.
		assertFalse(dao.deleteItem(0));
		assertEquals("not xml", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
	}
}
