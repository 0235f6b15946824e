/*
 * Lets Hibernate store a value of type H in one column of type L, with subclasses supplying the
 * two conversions and the two classes. Values are treated as immutable: deepCopy returns its
 * argument, and assemble, disassemble and replace pass the same instance through, so caching and
 * merging share objects. Reads and writes convert only non-null values, so a null column and a
 * null property map to each other.
 */
package pcalc.core.persistence.hibernate;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.hibernate.HibernateException;
import org.hibernate.usertype.UserType;

@SuppressWarnings("rawtypes")
public abstract class AbstractConstantValueMapper<H, L> implements UserType {

    @Override
    public final Object assemble(final Serializable object, final Object arg1) throws HibernateException {
        return deepCopy(object);
    }

    @Override
    public final Object deepCopy(final Object object) throws HibernateException {
        return object;
    }

    @Override
    public final Serializable disassemble(final Object object) throws HibernateException {
        // The cast means a value that is not Serializable fails here when Hibernate caches it.
        return (Serializable) deepCopy(object);
    }

    @Override
    public final boolean equals(final Object self, final Object other) throws HibernateException {
        // A null first value is equal only to a null second value.
        if (self == null) {
            return other == null;
        }
        return self.equals(other);
    }

    @Override
    public final int hashCode(final Object object) throws HibernateException {
        return object.hashCode();
    }

    public abstract L highToLow(H high);

    public abstract Class<H> highType();

    @Override
    public abstract boolean isMutable();

    public abstract H lowToHigh(L low);

    public abstract Class<L> lowType();

    @SuppressWarnings("unchecked")
    @Override
    public final Object nullSafeGet(final ResultSet rs, final String[] names, final Object arg2) throws HibernateException, SQLException {
        // Only the first column name is read; the cast is unchecked, so a column value of another
        // class is not caught on this line.
        final L low = (L) rs.getObject(names[0]);
        return low == null ? null : lowToHigh(low);
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void nullSafeSet(final PreparedStatement st, final Object object, final int index) throws HibernateException, SQLException {
        final Object low = object == null ? null : highToLow((H) object);
        st.setObject(index, low);
    }

    @Override
    public final Object replace(final Object original, final Object arg1, final Object arg2) throws HibernateException {
        return original;
    }

    @Override
    public Class<H> returnedClass() {
        return highType();
    }

    @Override
    public int[] sqlTypes() {
        final Class<L> lowClass = lowType();
        int sqlType = java.sql.Types.VARCHAR;
        // Integer maps to INTEGER, Double to DOUBLE, and any other low class, such as String,
        // falls back to VARCHAR.
        if (lowClass.equals(Integer.class)) {
            sqlType = java.sql.Types.INTEGER;
        } else if (lowClass.equals(Double.class)) {
            sqlType = java.sql.Types.DOUBLE;
        }
        return new int[] { sqlType };
    }

}
