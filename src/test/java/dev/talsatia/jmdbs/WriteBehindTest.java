/*
 * Runs MDBRuntime together with DSSRuntime on the database "writebehind", with 2 DSS threads and a
 * 1 s scan and GC, so queued changes reach tb_example_item within seconds; the tests poll with
 * Example.await or sleep. The types are items (AUTO_ALL, no GC), collected (AUTO_ACTIVE, GC after
 * 1 s) and broken (BrokenDAO, whose save throws). Each test works on its own rows.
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
 * Write-behind, delete and garbage collection, with the DSS scan and the GC every second.
 */
class WriteBehindTest {

    static wakeup up;
    static int items;
    static int collected;
    static int broken;
    static MDBRuntime mdb;

    @BeforeAll
    static void start() {
        up = Example.connect("writebehind");
        new JDBSession(up).execute("insert into tb_example_item (id, name, status) values"
                + " (1, 'one', 0), (2, 'two', 1), (3, 'three', 0), (4, 'four', 0), (5, 'five', 0)");
        BeanMDBSMainControl control = new BeanMDBSMainControl();
        control.setDssProcThdCount(2);
        control.setDssScanWait(1);
        control.setMdbGCWait(1);
        // Written before MDBRuntime and DSSRuntime are constructed, so they use these timings
        // instead of the defaults of 3 and 60 s.
        new MDBSMainControl(up).setMainControl(control);
        MDBDataTypeDefine types = new MDBDataTypeDefine(up);
        items = (int) types.save(Example.itemType(mdbsConst.MDBS_INIT_AUTO_ALL));
        BeanMdbTypeDefine bean = Example.itemType(mdbsConst.MDBS_INIT_AUTO_ACTIVE);
        bean.setAllowGC(1);
        bean.setGarbageTime(1);
        collected = (int) types.save(bean);
        bean = Example.itemType(mdbsConst.MDBS_INIT_AUTO_ALL);
        bean.setDssDaoPath(BrokenDAO.class.getName());
        broken = (int) types.save(bean);
        mdb = new MDBRuntime();
        new DSSRuntime();
    }

    @Test
    void newPackageIsSavedThenUpdated() throws Exception {
        long inst = mdb.registeMDBPackage(new MDBPackage(items, new Item("new", 1)));
        // The negative temporary OID turns positive once DSS has saved the package, and the
        // entity's id equals that OID.
        assertTrue(Example.await(() -> MDBRuntime.getDataPackage(inst).getDataOID() > 0));
        MDBPackage saved = MDBRuntime.getDataPackage(inst);
        long oid = saved.getDataOID();
        assertEquals(oid, ((Item) saved.getData()).getId());
        assertEquals("new", row(oid));

        assertTrue(mdb.updateDataPackage(inst, new Item("newer", 1)));
        assertTrue(Example.await(() -> "newer".equals(row(oid))));

        // more packages than workers while the database is away, then back
        String url = System.getProperty("jdbc.url");
        // With the url cleared, every connection fails. The three new packages outnumber the two
        // workers, and all of them are still saved once the url returns 3 s later.
        System.clearProperty("jdbc.url");
        long[] later = new long[3];
        for (int i = 0; i < later.length; i++)
            later[i] = mdb.registeMDBPackage(new MDBPackage(items, new Item("later " + i, 1)));
        Thread.sleep(3000);
        System.setProperty("jdbc.url", url);
        for (long inst2 : later)
            assertTrue(Example.await(() -> MDBRuntime.getDataPackage(inst2).getDataOID() > 0));
    }

    @Test
    void failedSaveGivesConnectionBack() throws Exception {
        // BrokenDAO.save throws; the session count returns to its earlier level and the package
        // keeps its negative temporary OID.
        int open = BrokenDAO.sessions(up);
        long inst = mdb.registeMDBPackage(new MDBPackage(broken, new Item("lost", 1)));
        Thread.sleep(3000);
        assertTrue(Example.await(() -> BrokenDAO.sessions(up) <= open));
        assertTrue(MDBRuntime.getDataPackage(inst).getDataOID() < 0);
    }

    @Test
    void preloadedRowUpdateIsWrittenBack() throws Exception {
        // Row 1 was preloaded; its update by type and OID is written back by DSS.
        assertTrue(mdb.updateDataPackage(items, 1, new Item("one changed", 0)));
        assertTrue(Example.await(() -> "one changed".equals(row(1))));
    }

    @Test
    void requestedDeleteRemovesRowAndPackage() throws Exception {
        // The instance IDs are taken before the delete because DSS drops the packages. The last
        // line shows that a second delete of a package already gone gives false.
        long three = MDBRuntime.getDataPackage(items, 3).getInstanceID();
        long four = MDBRuntime.getDataPackage(items, 4).getInstanceID();
        assertTrue(mdb.requestDeleteFromDB(items, 3));
        assertTrue(mdb.requestDeleteFromDB(four));
        assertTrue(Example.await(() -> MDBRuntime.getDataPackage(three) == null && MDBRuntime.getDataPackage(four) == null));
        assertNull(row(3));
        assertNull(row(4));
        assertNull(MDBRuntime.getDataPackage(items, 3));
        assertFalse(mdb.requestDeleteFromDB(four));
    }

    @Test
    void removeDropsPackageOnly() {
        long five = MDBRuntime.getDataPackage(items, 5).getInstanceID();
        // removeDataPackage drops only the memory copy: the row stays, and the next read reloads
        // it under a new instance ID.
        assertTrue(mdb.removeDataPackage(five));
        assertNull(MDBRuntime.getDataPackage(five));
        assertEquals("five", row(5));
        assertNotEquals(five, MDBRuntime.getDataPackage(items, 5).getInstanceID());
    }

    @Test
    void unreadPackageIsCollectedThenReloaded() throws Exception {
        // The row is changed behind the MDB's back, so the new name shows only after GC drops the
        // cached package and a read reloads it.
        new JDBSession(up).execute("update tb_example_item set name = ? where id = ?", "two in db", 2);
        // each read restarts the 1 s garbage time, so read less often than a GC pass can follow it
        long deadline = System.currentTimeMillis() + 15000;
        while (!"two in db".equals(((Item) MDBRuntime.getDataPackage(collected, 2).getData()).getName())
                && System.currentTimeMillis() < deadline)
            Thread.sleep(2500);
        assertEquals("two in db", ((Item) MDBRuntime.getDataPackage(collected, 2).getData()).getName());
    }

    /**
     * Reads the whole table and returns the name for id, or null when no such row exists.
     */
    private static String row(long id) {
        return Example.rows().stream().filter(i -> i.getId() == id).map(Item::getName).findFirst().orElse(null);
    }
}
