/*
 * Checks MDBRuntime construction. With no control row it falls back to 3 DSS threads and 60 s scan
 * and GC waits. Active types get configs and preload by init method: AUTO_ALL takes every row,
 * AUTO_ACTIVE only status 1, and MANUAL takes what TestInit supplies. A disabled type gets
 * nothing. The rows are deleted right after construction, so each later read must come from the
 * preload.
 */
package dev.talsatia.jmdbs;

import dev.talsatia.jmdbs.example.Example;
import dev.talsatia.jmdbs.example.Item;
import dev.xlin.tols.data.JDBSession;
import dev.xlin.tols.data.wakeup;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Start without a control row, and preloading by init method.
 */
class StartTest {

    @Test
    void startRegistersActiveTypesAndPreloadsByInitMethod() {
        wakeup up = Example.connect("start");
        JDBSession sn = new JDBSession(up);
        // Row 1 has status 0 and row 2 has status 1, so the AUTO_ACTIVE type preloads only row 2.
        sn.execute("insert into tb_example_item (id, name, status) values (1, 'off', 0), (2, 'on', 1)");
        MDBDataTypeDefine types = new MDBDataTypeDefine(up);
        int all = (int) types.save(Example.itemType(mdbsConst.MDBS_INIT_AUTO_ALL));
        int active = (int) types.save(Example.itemType(mdbsConst.MDBS_INIT_AUTO_ACTIVE));
        BeanMdbTypeDefine bean = Example.itemType(mdbsConst.MDBS_INIT_MANUAL);
        // TestInit supplies item 500, which is in no table.
        bean.setInitPath(TestInit.class.getName());
        int manual = (int) types.save(bean);
        int disabled = (int) types.save(Example.itemType(mdbsConst.MDBS_INIT_AUTO_ALL));
        // Saved the same as "all" but disabled before start-up, so getTypeConfig gives null for
        // it.
        types.disable(disabled);

        MDBRuntime mdb = new MDBRuntime();
        // what is still there once the rows are gone was preloaded
        sn.execute("delete from tb_example_item");

        BeanMDBSMainControl bmc = MDBRuntime.getMDBSMainControl();
        // No setMainControl ran on this database, so these are the defaults.
        assertEquals(3, bmc.getDssProcThdCount());
        assertEquals(60, bmc.getDssScanWait());
        assertEquals(60, bmc.getMdbGCWait());

        assertEquals("off", name(MDBRuntime.getDataPackage(all, 1)));
        assertEquals("on", name(MDBRuntime.getDataPackage(all, 2)));
        assertNull(MDBRuntime.getDataPackage(active, 1));
        assertEquals("on", name(MDBRuntime.getDataPackage(active, 2)));
        assertEquals("manual", name(MDBRuntime.getDataPackage(manual, 500)));

        // getTypeConfig hands out a copy: changing its table name leaves the stored config
        // unchanged.
        mdb.getTypeConfig(all).setTableName("changed");
        assertEquals("tb_example_item", mdb.getTypeConfig(all).getTableName());
        assertNull(mdb.getTypeConfig(disabled));
    }

    private static String name(MDBPackage pack) {
        return ((Item) pack.getData()).getName();
    }
}
