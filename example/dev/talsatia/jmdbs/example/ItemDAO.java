/*
 * Performs the DSS writes and reads for items on the connection passed to initDataConnection,
 * which must be called first because every method uses it. save draws a new OID for
 * tb_example_item.id, stamps it on the entity, inserts the row, and only after a successful insert
 * moves the package to that OID. update and remove return the JDBSession codes, 100 on success.
 */
package dev.talsatia.jmdbs.example;

import dev.talsatia.jmdbs.DSSPackageDAO;
import dev.talsatia.jmdbs.DSSUtil;
import dev.talsatia.jmdbs.MDBPackage;
import dev.xlin.tols.data.JDBSession;
import dev.xlin.tols.data.wakeup;
import dev.xlin.tools.OIDCreator;

import java.util.List;

/**
 * The example's DSS DAO, named in the type definition and created by the library.
 */
public class ItemDAO implements DSSPackageDAO {

    /**
     * Example.connect runs this each time; "if not exists" keeps a second connect to the same
     * database from failing.
     */
    public static final String CREATE_TABLE = "create table if not exists tb_example_item"
            + " (id BIGINT PRIMARY KEY, name VARCHAR(255), status INT)";

    private wakeup up = null;

    public void initDataConnection(wakeup up) {
        this.up = up;
    }

    /**
     * Inserts the row under a new OID, then moves the package off its temporary OID.
     */
    public long save(MDBPackage pack) {
        long OID = OIDCreator.createOID_simple(up, getBaseTable(), getBaseId());
        new DSSUtil().setObjectOID(pack.getData(), OID);
        // A failed insert returns -1 and leaves the package on its temporary OID, although the
        // entity already carries the new id.
        if (new JDBSession(up).save(pack.getData()) != JDBSession.OK)
            return -1;
        pack.newRecall(OID);
        return OID;
    }

    public int update(MDBPackage pack) {
        return new JDBSession(up).update(pack.getData());
    }

    public int remove(MDBPackage pack) {
        return new JDBSession(up).execute("delete from tb_example_item where id = ?", pack.getDataOID());
    }

    public Object get(long ID) {
        // query gives null for no rows, so a missing id yields null; id is the primary key, so
        // there is at most one row.
        List ls = new JDBSession(up).query("select * from tb_example_item where id = ?", Item.class, ID);
        return ls == null ? null : ls.get(0);
    }

    public String getBaseTable() {
        return "tb_example_item";
    }

    public String getBaseId() {
        return "id";
    }

    public Class getEntityClass() {
        return Item.class;
    }
}
