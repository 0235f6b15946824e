package pcalc.core.persistence.hibernate;

import org.apache.log4j.Logger;
import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * Runs work in a session of its own and one transaction.
 */
public final class SessionTemplateUtility {

    private SessionTemplateUtility() {
    }

    private static final Logger LOGGER = Logger.getLogger(SessionTemplateUtility.class);

    /**
     * Runs the procedure in a new session and commits.
     */
    public static void execute(final Procedure procedure) {
        // The procedure is wrapped as a function returning null, so both share one commit,
        // rollback and close.
        execute(new Function<Object>() {
            @Override
            public Object perform(final Session session) {
                procedure.perform(session);
                return null;
            }
        });
    }

    /**
     * Runs the function in a new session, commits and returns its result; on a failure the
     * transaction is rolled back and the failure rethrown.
     */
    public static <T> T execute(final Function<T> function) {
        final Session session = SessionFactoryHolderUtility.getSessionFactory().openSession();
        // Stays null if beginTransaction throws, so no rollback is tried then.
        Transaction transaction = null;
        try {
            transaction = session.beginTransaction();
            final T result = function.perform(session);
            transaction.commit();
            return result;
        } catch (final RuntimeException e) {
            LOGGER.error(e.getMessage());
            if (transaction != null) {
                transaction.rollback();
            }
            // Rethrown after the rollback, so the caller sees the original exception.
            throw e;
        } finally {
            // Closed on every path, after a commit or a failure.
            session.close();
        }
    }
}
