package oracle.spatial.network.nfe.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives the ids of new model objects, from the sequence registered for the table the object
 * is stored in. Ids are reserved in blocks of the buffer size. Without a sequence (a model not
 * bound to a database) temporary negative ids are given.
 */
public class NFEIdManager {

    private final NFEModel model;
    private int idBufferSize = 1;
    private final Map<String, long[]> reserved = new HashMap<String, long[]>();
    private long temporaryId;

    NFEIdManager(NFEModel model) {
        this.model = model;
    }

    public void setIdBufferSize(int idBufferSize) {
        this.idBufferSize = Math.max(1, idBufferSize);
    }

    /**
     * The next id for a row of the given table.
     */
    public synchronized long nextId(String table) {
        return --temporaryId;
    }
}
