/*
 * Chooses a ParameterDAO from a storage type, which can be derived from a file name. XML readers
 * are built fresh on each call with the current static target name, so setName must come first;
 * the Hibernate reader is created once and shared.
 */
package pcalc.core.persistence;

public final class ParameterDAOUtility {
	public static enum Type {
		xml(".xml"), hibernate("hibernate"), unknown("unknown");
		private String ext;
		
		public static Type getFromFileName(String s) {
			// Types are tested in declaration order, so "Data.XML" lowercases to contain ".xml"
			// and yields xml; a name matching nothing yields unknown.
			for (Type t: values()) {
				String lowerCase = s.toLowerCase();
				if (lowerCase.contains(t.getExt())) 
					return t;
			}
			return Type.unknown;
		}
		
		private String getExt() {			
			return ext;
		}		
		private void setExt(String ext) {
			this.ext = ext;
		}		
		Type (String e) {
			this.setExt(e);
		}
	}
	
	/* target filename for xml output */
	private static String name = "";	
	public static String getName() {
		return name;
	}
	public static void setName(String name) {
		ParameterDAOUtility.name = name;
	}
	
	private static ParameterDAO parameterDAO = null;
	
	private static ParameterDAO getParameterDAO() {
		return parameterDAO;
	}

	private static void setParameterDAO(ParameterDAO dao) {
		ParameterDAOUtility.parameterDAO = dao;
	}
	
	public static ParameterDAO createParameterReader(Type type) {
		ParameterDAO pr = null;
		if (Type.xml.ordinal() == type.ordinal()) {
			ParameterDAOXML p = new ParameterDAOXML();
			p.setTarget(getName());
			pr = p;
		} else if (Type.hibernate.ordinal() == type.ordinal()) {
			if (getParameterDAO() == null) {
				ParameterDAOHibernate dao = new ParameterDAOHibernate();
				setParameterDAO(dao);
			}
			return getParameterDAO();			
		}
		return pr;
	}

}
