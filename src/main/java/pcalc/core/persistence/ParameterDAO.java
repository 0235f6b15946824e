/*
 * Defines create, delete, list and update of IParameter items, which the Hibernate and XML classes
 * implement.
 */
package pcalc.core.persistence;

import java.util.List;

import pcalc.core.common.IParameter;

public interface ParameterDAO {
	/**
	 * 
	 * @param parameter
	 * @return id of item 
	 */
	public int createItem(IParameter parameter);
	
	public boolean deleteItem(int id);
	
	public List<IParameter> retriveItems();	
	
	public void updateItem(IParameter parameter);
}
