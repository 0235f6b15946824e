/*
 * Stores IParameter items through Hibernate by handing each operation's session work to
 * SessionTemplateUtility.execute as an anonymous callback. Procedure callbacks return nothing,
 * while the Function callback in retriveItems hands back the query result.
 */
package pcalc.core.persistence;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Session;

import pcalc.core.common.IParameter;
import pcalc.core.persistence.domain.ParameterImpl;
import pcalc.core.persistence.hibernate.Function;
import pcalc.core.persistence.hibernate.Procedure;
import pcalc.core.persistence.hibernate.SessionTemplateUtility;

public class ParameterDAOHibernate implements ParameterDAO {
    private static final int DEFAULT_SIZE_VECTOR = 100;

    @Override
    public int createItem(final IParameter parameter) {
        // After save the id is read from the same object, so the returned value is whatever
        // Hibernate set on it during the save.
        SessionTemplateUtility.execute(new Procedure() {
            @Override
            public void perform(Session session) {
                session.save(parameter);
            }
        });
        return parameter.getId();
    }

    @Override
    public boolean deleteItem(final int id) {
        SessionTemplateUtility.execute(new Procedure() {
            public void perform(Session session) {
                // When no row exists for this id, get returns null and nothing is deleted.
                ParameterImpl parameter = (ParameterImpl) session.get(ParameterImpl.class, id);
                if (parameter != null) {
                    session.delete(parameter);
                }
            }
        });
        return false;
    }

    @Override
    public List<IParameter> retriveItems() {
        List<ParameterImpl> parameters = SessionTemplateUtility.execute(new Function<List<ParameterImpl>>() {
            @Override
            public List<ParameterImpl> perform(Session session) {
                return session.createQuery("from pcalc.core.persistence.domain.ParameterImpl").list();
            }
        });

        // The rows are copied because a List of ParameterImpl cannot be returned as a List of
        // IParameter; an empty table gives an empty list.
        List<IParameter> result = new ArrayList<IParameter>(DEFAULT_SIZE_VECTOR);
        for (IParameter parameter : parameters)
            result.add(parameter);
        return result;
    }

    @Override
    public void updateItem(final IParameter parameter) {
        SessionTemplateUtility.execute(new Procedure() {
            public void perform(Session session) {
                session.update(parameter);
            }
        });


    }

}
