/*
 * Builds one Hibernate SessionFactory when the class is initialized and registers a JVM shutdown
 * hook that closes it. A failed build is logged and rethrown as ExceptionInInitializerError, so
 * the class cannot be used afterwards.
 */
package pcalc.core.persistence.hibernate;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;

/**
 * Holds the shared Hibernate session factory and closes it on JVM shutdown.
 */
public final class SessionFactoryHolderUtility {

    private SessionFactoryHolderUtility() {
    }

    private static final Logger LOGGER = Logger.getLogger(SessionFactoryHolderUtility.class);

    private static SessionFactory sessionFactory = null;

    static {
        try {
            final Configuration config = new Configuration();
            // Reads hibernatecommon.cfg.xml first, then the default hibernate.cfg.xml, into the
            // same Configuration.
            config.configure("hibernatecommon.cfg.xml").configure();
            sessionFactory = config.buildSessionFactory();
        } catch (final HibernateException he) {
            LOGGER.error(he.getMessage());
            throw new ExceptionInInitializerError(he);
        }
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                try {
                    // Close failures are only logged, so the rest of shutdown goes on.
                    sessionFactory.close();
                } catch (final Throwable t) {
                    LOGGER.error(t.getMessage());
                }
            }
        });
    }

    /**
     * Returns the shared Hibernate session factory.
     */
    public static SessionFactory getSessionFactory() {
        // Not null once the class has loaded, since a failed build aborts class initialization.
        return sessionFactory;
    }

}
