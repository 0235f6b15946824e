/*
 * Work run against a Hibernate Session with no result, the void form of Function.
 */
package pcalc.core.persistence.hibernate;

import org.hibernate.Session;

public interface Procedure {
    public void perform(Session session);
}
