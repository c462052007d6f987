/*
 * Checks MDBRuntime start-up without a connection. With jdbc.url cleared,
 * DataConnections.requestConnection returns null, so the runtime has neither a control row nor
 * type configs. Restoring the url and constructing again loads both and preloads row 1.
 */
package dev.talsatia.jmdbs;

import dev.talsatia.jmdbs.example.Example;
import dev.talsatia.jmdbs.example.Item;
import dev.xlin.tols.data.JDBSession;
import dev.xlin.tols.data.wakeup;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Without a connection nothing loads, and the next construction tries again.
 */
class NoConnectionTest {

    @Test
    void nothingLoadsWithoutConnectionAndNextConstructionRetries() {
        wakeup up = Example.connect("noconnection");
        new JDBSession(up).execute("insert into tb_example_item (id, name, status) values (1, 'pen', 1)");
        int type = (int) new MDBDataTypeDefine(up).save(Example.itemType(mdbsConst.MDBS_INIT_AUTO_ALL));
        String url = System.getProperty("jdbc.url");

        // With the url unset, every requestConnection returns null.
        System.clearProperty("jdbc.url");
        MDBRuntime mdb = new MDBRuntime();
        assertNull(MDBRuntime.getMDBSMainControl());
        assertNull(mdb.getTypeConfig(type));

        System.setProperty("jdbc.url", url);
        mdb = new MDBRuntime();
        assertNotNull(MDBRuntime.getMDBSMainControl());
        assertNotNull(mdb.getTypeConfig(type));
        // Deleting the rows before the read shows that "pen" came from the preload at
        // construction, not from a load on a miss.
        new JDBSession(up).execute("delete from tb_example_item");
        assertEquals("pen", ((Item) MDBRuntime.getDataPackage(type, 1).getData()).getName());
    }
}
