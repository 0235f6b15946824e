/*
 * Hands out entity ids in blocks reserved per class name in table T_ID_GENERATOR, whose row holds
 * the next free START and the block SIZE. generate keeps the current block of each class in memory
 * and counts through it. Only when the last id of a block has been returned does it open the
 * session's connection, try once to create the table, read or insert the class row, and move START
 * forward with a conditional update, retrying until its update wins. All block bookkeeping happens
 * under the instance lock of generate.
 */
package pcalc.core.persistence.hibernate;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.engine.SessionImplementor;
import org.hibernate.id.IdentifierGenerator;

public class IdGenerator implements IdentifierGenerator {

    private static final String SELECT = "select CLSNAME, START, SIZE from T_ID_GENERATOR where CLSNAME = ?";
    private static final String INSERT = "insert into T_ID_GENERATOR(CLSNAME, START, SIZE) values (?, ?, ?)";
    /**
     * The START = ? condition makes the update a compare-and-set: it changes the row only if no
     * other writer has moved START since it was read.
     */
    private static final String UPDATE = "update T_ID_GENERATOR set START = ? where CLSNAME = ? and START = ?";
    private static final String CREATE_TABLE = "CREATE TABLE T_ID_GENERATOR (clsName varchar(255) not null, start integer not null, size integer not null )";

    private static final int DEFAULT_SIZE_MAP = 10;
    private static final Logger LOGGER = Logger.getLogger(IdGenerator.class);
    /**
     * Static, so the create attempt is shared by all instances and made once; a failed create
     * normally means the table exists already.
     */
    private static boolean isTableCreated = false;
    /**
     * A newly inserted row starts at 1002 with blocks of 5, so its first block covers 1002 to
     * 1006.
     */
    private static final int DEFAULT_START = 1002;
    private static final int DEFAULT_SIZE = 5;

    /**
     * Per-instance map from class name to its current block; separate generator instances reserve
     * separate blocks from the same row.
     */
    private final Map<String, Entry> entries = new HashMap<String, Entry>(DEFAULT_SIZE_MAP);

    /**
     * Hands out ids from a block reserved per class in T_ID_GENERATOR; a new
     * block is reserved once the current one is used up.
     */
    @Override
    public synchronized Serializable generate(final SessionImplementor sessionImplementor, final Object object) {
        LOGGER.info("--> generate (" + object + ")");

        // The runtime class name is the key, so each subclass gets its own row and block.
        final String clsName = object.getClass().getName();
        Entry entry = entries.get(clsName);
        if (entry == null) {
            entry = new Entry();
            this.entries.put(clsName, entry);
        }

        // True when the last id of the block was returned last time; with start 1002 and size 5
        // that is current 1006.
        if (entry.getCurrent() == (entry.getStart() + entry.getSize() - 1)) {
            final Connection connection = sessionImplementor.connection();

            Id id;
            try {
                verifyTable(connection);
                // A null result means another writer moved START first, so the row is read and
                // claimed again; a failed update throws instead.
                do {
                    id = readAndUpdateId(connection, clsName);
                } while (id == null);
            } finally {
                if (connection != null) {
                    try {
                        connection.close();
                    } catch (final SQLException e) {
                        LOGGER.error("01 " + e.getMessage());
                    }
                }
            }

            entry.setSize(id.getSize());
            entry.setStart(id.getStart());
            // Starting current at the block start means the first id returned from a new block is
            // START itself.
            entry.setCurrent(entry.getStart());
        } else {
            entry.setCurrent(entry.getCurrent() + 1);
        }

        return entry.getCurrent();
    }

    private static Id readAndUpdateId(final Connection connection, final String clsName) {
        Id id = selectId(connection, clsName);
        // No row yet, so a default row is inserted. insertId returns the default Id even if the
        // insert failed, so the following update succeeds only if the stored START still equals
        // 1002, and otherwise null makes generate read again.
        if (id == null) {
            id = insertId(connection, clsName);
        }
        return updateId(connection, clsName, id);
    }

    private static Id updateId(final Connection connection, final String clsName, final Id id) {
        PreparedStatement updateStatement = null;
        try {
            updateStatement = connection.prepareStatement(UPDATE);
            LOGGER.info("    read: " + id);

            // For a read START of 1002 and SIZE 5, the row moves to 1007 and ids 1002 to 1006
            // belong to this caller.
            final int newStart = id.getStart() + id.getSize();
            updateStatement.setInt(1, newStart);
            updateStatement.setString(2, clsName);
            updateStatement.setInt(3, id.getStart());
            if (updateStatement.executeUpdate() == 1) {
                return id;
            } else {
                return null;
            }
        } catch (final SQLException e) {
            LOGGER.error("02 " + e.getMessage());
            // Turning the error into an exception ends the retry loop in generate instead of
            // letting it read again.
            throw new HibernateException("02 " + e.getMessage(), e);
        } finally {
            try {
                if (updateStatement != null) {
                    updateStatement.close();
                }
            } catch (final SQLException e) {
                LOGGER.error("03 " + e.getMessage());
            }
        }
    }

    private static Id insertId(final Connection connection, final String clsName) {
        Id id = null;
        PreparedStatement insertStatement = null;
        try {
            insertStatement = connection.prepareStatement(INSERT);
            id = new Id(clsName, DEFAULT_START, DEFAULT_SIZE);
            insertStatement.setString(1, id.getClsName());
            insertStatement.setInt(2, id.getStart());
            insertStatement.setInt(3, id.getSize());
            insertStatement.executeUpdate();
        } catch (final SQLException e) {
            LOGGER.error("04 " + e.getMessage());
        } finally {
            try {
                if (insertStatement != null) {
                    insertStatement.close();
                }
            } catch (final SQLException e) {
                LOGGER.error("05 " + e.getMessage());
            }
        }
        return id;
    }

    /**
     * Returns null both when the class has no row and when the query fails, so a failed read leads
     * to an insert attempt.
     */
    private static Id selectId(final Connection connection, final String clsName) {
        ResultSet rs = null;
        PreparedStatement selectStatement = null;
        try {
            selectStatement = connection.prepareStatement(SELECT);
            selectStatement.setString(1, clsName);
            rs = selectStatement.executeQuery();
            if ((rs != null) & rs.next()) {
                return new Id(rs.getString("CLSNAME"), rs.getInt("START"), rs.getInt("SIZE"));
            }
        } catch (final SQLException e) {
            LOGGER.error("06 " + e.getMessage());
        } finally {
            try {
                if (selectStatement != null) {
                    selectStatement.close();
                }
            } catch (final SQLException e) {
                LOGGER.error("07 " + e.getMessage());
            }
            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (final SQLException e) {
                LOGGER.error("08 " + e.getMessage());
            }
        }
        return null;
    }

    private static void verifyTable(final Connection connection) {
        if (!isTableCreated) {
            isTableCreated = true;
            Statement statement = null;
            try {
                statement = connection.createStatement();
                // An error here is logged at info level and not thrown, so generation continues
                // against whatever table exists.
                statement.execute(CREATE_TABLE);
            } catch (final SQLException e) {
                LOGGER.info("09 " + e.getMessage());
            } finally {
                try {
                    if (statement != null) {
                        statement.close();
                    }
                } catch (final SQLException e1) {
                    LOGGER.error("10 " + e1.getMessage());
                }
            }
        }
    }

}
