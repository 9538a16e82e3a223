package oracle.spatial.network.nfe.model;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

import oracle.spatial.network.nfe.io.InvalidDBConnectionException;
import oracle.spatial.network.nfe.io.NFEDataSource;
import oracle.spatial.network.nfe.io.jdbc.JDBCUtils;
import oracle.spatial.util.Logger;

/**
 * Gives the ids of new model objects, from the sequence the model metadata registers for the
 * table the object is stored in. Ids are fetched in blocks of the buffer size. Without a data
 * source or a registered sequence, temporary negative ids are given.
 */
public class NFEIdManager {

    private static Logger logger = Logger.getLogger(NFEIdManager.class.getName());

    private final NFEModel model;
    private NFEDataSource dataSource;
    private int idBufferSize = 1;
    /** Per sequence: the ids fetched and not given yet. */
    private final Map<String, Deque<Long>> reserved = new HashMap<String, Deque<Long>>();
    private long temporaryId;

    NFEIdManager(NFEModel model) {
        this.model = model;
    }

    /**
     * The database the sequences are read from.
     */
    public void setDataSource(NFEDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public void setIdBufferSize(int idBufferSize) {
        this.idBufferSize = Math.max(1, idBufferSize);
    }

    /**
     * The next id for a row of the given table.
     */
    public synchronized long nextId(String table) {
        String sequence = model.getMetadata() == null || table == null ? null : model.getMetadata().getTableSequence(table);
        if (dataSource == null || sequence == null) {
            return --temporaryId;
        }
        Deque<Long> ids = reserved.computeIfAbsent(sequence, s -> new ArrayDeque<Long>());
        if (ids.isEmpty()) {
            for (long id : fetch(sequence)) {
                ids.add(id);
            }
        }
        return ids.poll();
    }

    private long[] fetch(String sequence) {
        Connection conn = null;
        try {
            conn = dataSource.getConnection();
            long[] ids = JDBCUtils.getSequenceNextValues(conn, sequence, idBufferSize);
            conn.commit();
            return ids;
        } catch (SQLException | InvalidDBConnectionException e) {
            logger.error(e);
            throw new IllegalStateException("Problem reading ids from sequence " + sequence, e);
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (SQLException e) {
                    logger.error(e);
                }
            }
        }
    }
}
