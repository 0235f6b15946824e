/*
 * Work run against a Hibernate Session that yields a result of type T.
 */
package pcalc.core.persistence.hibernate;

import org.hibernate.Session;

public interface Function<T> {
    public T perform(Session session);
}
