/*
 * Checks MDBRuntime register, read and update, and the validator's refusals; no DSSRuntime is
 * started in this class. Three types share tb_example_item: plain (AUTO_ALL), checked (AUTO_ACTIVE
 * with TestValidator on register, update and delete) and broken (BrokenDAO, whose get throws). The
 * static fields are set once in start, and the tests use distinct OIDs (300, 600, 700, 701) so
 * they do not disturb one another.
 */
package dev.talsatia.jmdbs;

import dev.talsatia.jmdbs.example.Example;
import dev.talsatia.jmdbs.example.Item;
import dev.xlin.tols.data.JDBSession;
import dev.xlin.tols.data.wakeup;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Register, read, update, and the validator's refusals.
 */
class RuntimeTest {

    static wakeup up;
    static int plain;
    static int checked;
    static int broken;
    static MDBRuntime mdb;

    @BeforeAll
    static void start() {
        up = Example.connect("runtime");
        // Row 1 is inserted before MDBRuntime is constructed, so plain and checked both preload
        // it, since its status is 1.
        new JDBSession(up).execute("insert into tb_example_item (id, name, status) values (1, 'pen', 1)");
        MDBDataTypeDefine types = new MDBDataTypeDefine(up);
        plain = (int) types.save(Example.itemType(mdbsConst.MDBS_INIT_AUTO_ALL));
        BeanMdbTypeDefine bean = Example.itemType(mdbsConst.MDBS_INIT_AUTO_ACTIVE);
        bean.setValidatorPath(TestValidator.class.getName());
        bean.setCheckReg(1);
        bean.setCheckUpdate(1);
        bean.setCheckDelete(1);
        checked = (int) types.save(bean);
        bean = Example.itemType(mdbsConst.MDBS_INIT_AUTO_ALL);
        bean.setDssDaoPath(BrokenDAO.class.getName());
        broken = (int) types.save(bean);
        // Constructed after all three types are saved, so its start-up sees them.
        mdb = new MDBRuntime();
    }

    @Test
    void registerGivesInstanceIdOrErrorCode() {
        long inst = mdb.registeMDBPackage(new MDBPackage(plain, new Item("cup", 1)));
        assertTrue(inst > 0);
        // A package registered without an OID sits on a negative temporary data OID.
        assertTrue(MDBRuntime.getDataPackage(inst).getDataOID() < 0);

        // Null gives -102, an unknown type -7480, and OID 1, already held for plain, gives -7481.
        // A validator refusal returns the validator's own code, 42, and registers nothing.
        assertEquals(-102, mdb.registeMDBPackage(null));
        assertEquals(-7480, mdb.registeMDBPackage(new MDBPackage(9999, new Item("cup", 1))));
        assertEquals(-7481, mdb.registeMDBPackage(pack(plain, 1, "pen")));
        assertEquals(42, mdb.registeMDBPackage(pack(checked, 600, "refused")));
        assertNull(MDBRuntime.getDataPackage(checked, 600));
    }

    @Test
    void readGivesCopyAndLoadsMiss() {
        // Reads give a copy: renaming it leaves the stored "pen" unchanged.
        MDBPackage copy = MDBRuntime.getDataPackage(plain, 1);
        ((Item) copy.getData()).setName("scribbled");
        assertEquals("pen", name(MDBRuntime.getDataPackage(copy.getInstanceID())));

        // Row 2 is added after start-up and is loaded on the miss; an absent OID or instance ID
        // gives null.
        new JDBSession(up).execute("insert into tb_example_item (id, name, status) values (2, 'ink', 1)");
        assertEquals("ink", name(MDBRuntime.getDataPackage(plain, 2)));
        assertNull(MDBRuntime.getDataPackage(plain, 999));
        assertNull(MDBRuntime.getDataPackage(12345L));

        // broken's get throws, yet the read gives null and the session count returns to its
        // earlier value, so the failed load gives its connection back.
        int open = BrokenDAO.sessions(up);
        assertNull(MDBRuntime.getDataPackage(broken, 2));
        assertEquals(open, BrokenDAO.sessions(up));
    }

    @Test
    void updateChangesStoredData() {
        // Updates work by type and OID or by instance ID; null data is refused.
        long inst = mdb.registeMDBPackage(pack(plain, 300, "box"));
        assertTrue(mdb.updateDataPackage(plain, 300, new Item("big box", 1)));
        assertEquals("big box", name(MDBRuntime.getDataPackage(plain, 300)));
        assertTrue(mdb.updateDataPackage(inst, new Item("small box", 2)));
        assertEquals("small box", name(MDBRuntime.getDataPackage(inst)));
        assertFalse(mdb.updateDataPackage(inst, null));
    }

    @Test
    void validatorDecidesUpdateAndDelete() {
        // TestValidator refuses update and delete for "locked", so the name stays and the command
        // stays 0. Once accepted, the delete only marks the package with CMB_DELETE_MDB_AND_DBMS,
        // and the package is still readable.
        long locked = mdb.registeMDBPackage(pack(checked, 700, "locked"));
        assertFalse(mdb.updateDataPackage(locked, new Item("open", 1)));
        assertFalse(mdb.requestDeleteFromDB(checked, 700));
        assertEquals("locked", name(MDBRuntime.getDataPackage(locked)));
        assertEquals(0, MDBRuntime.getDataPackage(locked).getCommand());

        mdb.registeMDBPackage(pack(checked, 701, "open"));
        assertTrue(mdb.updateDataPackage(checked, 701, new Item("opened", 1)));
        assertTrue(mdb.requestDeleteFromDB(checked, 701));
        assertEquals(DSSDataOperateThread.CMB_DELETE_MDB_AND_DBMS, MDBRuntime.getDataPackage(checked, 701).getCommand());
    }

    private static MDBPackage pack(int type, long oid, String name) {
        MDBPackage pack = new MDBPackage(type, new Item(name, 1));
        pack.setDataOID(oid);
        return pack;
    }

    private static String name(MDBPackage pack) {
        return ((Item) pack.getData()).getName();
    }
}
