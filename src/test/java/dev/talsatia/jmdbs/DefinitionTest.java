/*
 * Checks MDBSMainControl and the MDBDataTypeDefine lifecycle and error codes against the H2
 * database "definition", plus the init method labels of mdbsConst. Success is reported as 100 and
 * refusals as fixed codes, which the tests pin down one by one. Type definitions are built from
 * Example.itemType with the name and tag set to the same value.
 */
package dev.talsatia.jmdbs;

import dev.talsatia.jmdbs.example.Example;
import dev.xlin.tols.data.wakeup;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The control row, type definitions and init method labels.
 */
class DefinitionTest {

    /**
     * JUnit creates one instance per test method by default, so each test opens its own connection
     * here.
     */
    private final wakeup up = Example.connect("definition");
    private final MDBDataTypeDefine types = new MDBDataTypeDefine(up);

    @Test
    void controlRowIsInsertedOnceThenUpdated() {
        MDBSMainControl mmc = new MDBSMainControl(up);
        // Before any setMainControl there is no control row. The second call updates row 1 instead
        // of adding a row, so the OID stays 1 and the values are 4, 6 and 8.
        assertNull(mmc.getMDBSMainControl());

        assertEquals(100, mmc.setMainControl(control(2, 5, 7)));
        assertEquals(100, mmc.setMainControl(control(4, 6, 8)));

        BeanMDBSMainControl bean = mmc.getMDBSMainControl();
        assertEquals(1, bean.getOID());
        assertEquals(4, bean.getDssProcThdCount());
        assertEquals(6, bean.getDssScanWait());
        assertEquals(8, bean.getMdbGCWait());
    }

    @Test
    void typeDefinitionLifecycle() {
        // The quote in the name checks that saving and looking up by tag take it literally.
        BeanMdbTypeDefine bean = type("it's", 77, mdbsConst.MDBS_INIT_AUTO_ALL);
        long oid = types.save(bean);
        assertTrue(oid > 0);
        int none = (int) types.save(type("none", 77, mdbsConst.MDBS_INIT_NO));

        BeanMdbTypeDefine stored = (BeanMdbTypeDefine) types.get(oid);
        assertEquals(1, stored.getStatus());
        assertEquals("it's", stored.getTypeName());
        // The tag is found despite the surrounding spaces, while a blank tag gives null.
        assertEquals(oid, types.getTypeDefineByTag("  it's ").getOID());
        assertNull(types.getTypeDefineByTag("  "));
        assertEquals(0, types.check(stored));
        // AUTO_ALL types need init and MDBS_INIT_NO types do not.
        assertTrue(oids(types.getNeedInitTypeDefines()).contains((int) oid));
        assertFalse(oids(types.getNeedInitTypeDefines()).contains(none));

        stored.setTypeName("renamed");
        stored.setGarbageTime(30);
        stored.setCheckUpdate(1);
        // update stores name, garbage time and checkUpdate but leaves typeOID at 77, as checked
        // below.
        stored.setTypeOID(5);
        assertEquals(100, types.update(stored));
        stored = (BeanMdbTypeDefine) types.get(oid);
        assertEquals("renamed", stored.getTypeName());
        assertEquals(30, stored.getGarbageTime());
        assertEquals(1, stored.getCheckUpdate());
        assertEquals(77, stored.getTypeOID());

        // disable sets status 2. getDefineByType(77, false) then counts only "none", while passing
        // true also counts the disabled one, giving 2, and the disabled type leaves the need-init
        // list.
        assertEquals(100, types.disable(oid));
        assertEquals(2, ((BeanMdbTypeDefine) types.get(oid)).getStatus());
        assertEquals(1, types.getDefineByType(77, false).size());
        assertEquals(2, types.getDefineByType(77, true).size());
        assertFalse(oids(types.getNeedInitTypeDefines()).contains((int) oid));

        assertEquals(100, types.enable(oid));
        assertEquals(1, ((BeanMdbTypeDefine) types.get(oid)).getStatus());

        // delete needs a disabled type: below, an active one gives 77 on delete, and enable on an
        // active one gives 76.
        types.disable(oid);
        assertEquals(100, types.delete(oid));
        assertNull(types.get(oid));
    }

    @Test
    void typeDefinitionErrorCodes() {
        // An anonymous subclass is refused by both save and check.
        BeanMdbTypeDefine other = new BeanMdbTypeDefine() { };
        assertEquals(-102, types.save(null));
        assertEquals(-103, types.save(other));
        assertEquals(90, types.check(null));
        assertEquals(103, types.check(other));

        BeanMdbTypeDefine missing = type("missing", 1, mdbsConst.MDBS_INIT_NO);
        // OID 9999 is not stored, so update, enable and delete give 90.
        missing.setOID(9999);
        assertEquals(90, types.update(missing));
        assertEquals(90, types.enable(9999));
        assertEquals(90, types.delete(9999));
        assertEquals(102, types.delete(null));

        long oid = types.save(type("active", 1, mdbsConst.MDBS_INIT_NO));
        assertEquals(76, types.enable(oid));
        assertEquals(77, types.delete(oid));

        // Once disabled, check returns 2 and update refuses with 91.
        types.disable(oid);
        BeanMdbTypeDefine disabled = (BeanMdbTypeDefine) types.get(oid);
        assertEquals(2, types.check(disabled));
        assertEquals(91, types.update(disabled));
    }

    @Test
    void initMethodLabels() {
        assertEquals("不自动初始化", mdbsConst.translate(mdbsConst.MDBS_INIT_NO));
        assertEquals("自动初始化全部数据", mdbsConst.translate(mdbsConst.MDBS_INIT_AUTO_ALL));
        assertEquals("自动初始化有效数据", mdbsConst.translate(mdbsConst.MDBS_INIT_AUTO_ACTIVE));
        assertEquals("自定义初始化路径", mdbsConst.translate(mdbsConst.MDBS_INIT_MANUAL));
        // An unknown init method gives "? as " followed by the number.
        assertEquals("? as 7", mdbsConst.translate(7));
    }

    private static BeanMDBSMainControl control(int threads, int scan, int gc) {
        BeanMDBSMainControl bean = new BeanMDBSMainControl();
        bean.setDssProcThdCount(threads);
        bean.setDssScanWait(scan);
        bean.setMdbGCWait(gc);
        return bean;
    }

    private static BeanMdbTypeDefine type(String name, int typeOID, int initMethod) {
        BeanMdbTypeDefine bean = Example.itemType(initMethod);
        bean.setTypeName(name);
        bean.setTypeTag(name);
        bean.setTypeOID(typeOID);
        return bean;
    }

    /**
     * Reduces definitions to their OIDs, with a null list treated as empty.
     */
    private static List<Integer> oids(List ls) {
        return ls == null ? List.of() : ((List<BeanMdbTypeDefine>) ls).stream().map(BeanMdbTypeDefine::getOID).toList();
    }
}
