package dev.talsatia.jmdbs.example;

import dev.talsatia.jmdbs.BeanMDBSMainControl;
import dev.talsatia.jmdbs.BeanMdbTypeDefine;
import dev.talsatia.jmdbs.DSSRuntime;
import dev.talsatia.jmdbs.MDBDataTypeDefine;
import dev.talsatia.jmdbs.MDBPackage;
import dev.talsatia.jmdbs.MDBRuntime;
import dev.talsatia.jmdbs.MDBSMainControl;
import dev.talsatia.jmdbs.mdbsConst;
import dev.xlin.tols.data.DataConnections;
import dev.xlin.tols.data.JDBSession;
import dev.xlin.tols.data.wakeup;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The caller's part: defines the item type, starts MDB and DSS, and lets the write-behind save,
 * update and delete rows of tb_example_item.
 */
public class Example {

    public static void main(String[] args) throws Exception {
        wakeup up = connect("example");

        BeanMDBSMainControl control = new BeanMDBSMainControl();
        control.setDssProcThdCount(2);
        control.setDssScanWait(1);
        control.setMdbGCWait(1);
        new MDBSMainControl(up).setMainControl(control);
        int typeID = (int) new MDBDataTypeDefine(up).save(itemType(mdbsConst.MDBS_INIT_AUTO_ALL));
        DataConnections.returnConnection(up);

        MDBRuntime mdb = new MDBRuntime();
        new DSSRuntime();

        long pen = mdb.registeMDBPackage(new MDBPackage(typeID, new Item("pen", 1)));
        long ink = mdb.registeMDBPackage(new MDBPackage(typeID, new Item("ink", 1)));
        System.out.println("registering under an unknown type gives " + mdb.registeMDBPackage(new MDBPackage(typeID + 1, new Item("cup", 1))));
        await(() -> rows().size() == 2);
        System.out.println("saved: " + rows());

        mdb.updateDataPackage(pen, new Item("red pen", 1));
        await(() -> rows().toString().contains("red pen"));
        System.out.println("updated: " + rows());

        mdb.requestDeleteFromDB(ink);
        await(() -> rows().size() == 1);
        System.out.println("deleted: " + rows());

        // The library's threads are not daemons.
        System.exit(0);
    }

    /**
     * Points jdbc.url at an in-memory H2 database loaded with jmdbs.sql, and makes the item table.
     */
    public static wakeup connect(String database) {
        System.setProperty("jdbc.url", "jdbc:h2:mem:" + database
                + ";DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:jmdbs.sql'");
        wakeup up = DataConnections.requestConnection();
        new JDBSession(up).execute(ItemDAO.CREATE_TABLE);
        return up;
    }

    /**
     * An item type definition, not yet saved: entities allowed, no GC, no checks.
     */
    public static BeanMdbTypeDefine itemType(int initMethod) {
        BeanMdbTypeDefine type = new BeanMdbTypeDefine();
        type.setTypeName("item");
        type.setTypeTag("ITEM");
        type.setAllowEntity(mdbsConst.BOL_TRUE);
        type.setDssDaoPath(ItemDAO.class.getName());
        type.setEntityPath(Item.class.getName());
        type.setTableName("tb_example_item");
        type.setIdField("id");
        type.setStatusField("status");
        type.setInitMethod(initMethod);
        return type;
    }

    /**
     * The rows of tb_example_item in id order, read on a new connection.
     */
    public static List<Item> rows() {
        wakeup up = DataConnections.requestConnection();
        List ls = new JDBSession(up).query("select * from tb_example_item order by id", Item.class);
        DataConnections.returnConnection(up);
        return ls == null ? new ArrayList<>() : ls;
    }

    /**
     * Polls every 100 ms until done or 10 seconds have passed; says which.
     */
    public static boolean await(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline)
                return false;
            Thread.sleep(100);
        }
        return true;
    }
}
