/*
 * Data access for type definitions in tb_mdb_type_define, running SQL through a JDBSession built
 * on the connection given to the constructor. A row's status is 1 when active and 2 when disabled.
 * save inserts at 1 and update requires 1, while delete and enable require 2, so removing an
 * active type means disabling it and then deleting it. Failures come back as codes: 102 for a null
 * argument, 103 for the wrong class, 90 when the row is not found. save returns the new OID on
 * success and a negated code otherwise.
 */
package dev.talsatia.jmdbs;

import dev.xlin.tols.data.JDBSession;
import dev.xlin.tols.data.wakeup;
import dev.xlin.tols.interfaces.JDAO;
import dev.xlin.tools.OIDCreator;

import java.util.List;

/**
 * MDB类型定义数据访问
 *
 */
public class MDBDataTypeDefine implements JDAO {

    private wakeup up = null;
    private JDBSession sn =  null;

    public MDBDataTypeDefine(wakeup _up) {
        up = _up;
        sn = new JDBSession(up);
    }

    public String getBaseTable() {
        return "tb_mdb_type_define";
    }

    public String getBaseId() {
        return "OID";
    }

    /**
     * For a null argument, checkParamObject gives 102, which is returned as -102. A successful
     * session save reports 100, and the OID set just before the insert is returned.
     */
    public long save(Object o) {

        long r0 = checkParamObject(o);

        if (r0 != 0l) {
            return -r0;
        }

        BeanMdbTypeDefine bean = (BeanMdbTypeDefine)o;

        long rlg = checkLogic(bean);

        if (rlg != 0)
            return -rlg;

        // The OID is generated before the insert, so the value returned below matches the stored
        // key.
        bean.setOID(OIDCreator.createOID_simple(up, getBaseTable(), getBaseId()));
        bean.setStatus(1);

        long r = sn.save(bean);

        if (r == 100)
            return bean.getOID();

        return -r;
    }

    /**
     * Exact class comparison, so a subclass of BeanMdbTypeDefine is rejected with 103.
     */
    private int checkParamObject(Object o) {

        if (o == null)
            return 102;

        if (o.getClass() != BeanMdbTypeDefine.class)
            return 103;

        return 0;
    }

    /**
     * Returns 0 for every bean, so save and update always pass this step.
     */
    private int checkLogic(BeanMdbTypeDefine bean) {

        return 0;
    }

    /**
     * Loads the stored row by OID and requires status 1, returning 91 otherwise. It copies the
     * editable fields onto that row and writes it back, so OID, status and typeOID keep their
     * stored values whatever the caller set. Codes are returned positive here, unlike save.
     */
    public int update(Object o) {

        int r0 = checkParamObject(o);
        if (r0 != 0)
            return r0;

        BeanMdbTypeDefine bean = (BeanMdbTypeDefine)o;

        BeanMdbTypeDefine obean = (BeanMdbTypeDefine)get(bean.getOID());

        if (obean == null)
            return 90;

        if (obean.getStatus() != 1)
            return 91;

        int rlg = checkLogic(bean);

        if (rlg != 0)
            return rlg;

        //先更新老的内容
        obean.setAllowEntity(bean.getAllowEntity());
        obean.setAllowGC(bean.getAllowGC());
        obean.setDssDaoPath(bean.getDssDaoPath());
        obean.setInitPath(bean.getInitPath());
        obean.setTypeName(bean.getTypeName());
        obean.setTypeTag(bean.getTypeTag());
        obean.setInitMethod(bean.getInitMethod());
        obean.setTableName(bean.getTableName());
        obean.setIdField(bean.getIdField());
        obean.setStatusField(bean.getStatusField());
        obean.setEntityPath(bean.getEntityPath());
        obean.setGarbageTime(bean.getGarbageTime());

        obean.setValidatorPath(bean.getValidatorPath());
        obean.setCheckUpdate(bean.getCheckUpdate());
        obean.setCheckDelete(bean.getCheckDelete());
        obean.setCheckReg(bean.getCheckReg());

        return sn.update(obean);
    }

    /**
     * No existence or status check: for o = 5 this runs update tb_mdb_type_define set status = 2
     * where OID = 5 and returns the session result.
     */
    public int disable(Object o) {

        if (o == null)
            return 102;

        String sql = "update " + getBaseTable() + " set status = " + 2 +
                " where " + getBaseId() + " = " + o;

        return sn.execute(sql);
    }

    /**
     * Only a disabled row can be enabled; status 1 returns 76.
     */
    public int enable(Object o) {

        if (o == null)
            return 102;

        BeanMdbTypeDefine obean = (BeanMdbTypeDefine)get(o);

        if (obean == null)
            return 90;

        if (obean.getStatus() != 2)
            return 76;

        String sql = "update " + getBaseTable() + " set status = " + 1 +
                " where " + getBaseId() + " = " + o;

        return sn.execute(sql);
    }

    /**
     * Only a disabled row can be deleted; an active one returns 77.
     */
    public int delete(Object o) {

        if (o == null)
            return 102;

        BeanMdbTypeDefine obean = (BeanMdbTypeDefine)get(o);

        if (obean == null)
            return 90;

        if (obean.getStatus() != 2)
            return 77;

        String sql = "delete from " + getBaseTable() + " where " + getBaseId() + " = " + o;

        return sn.execute(sql);
    }

    /**
     * o is appended as text into the where clause; the first row returned is used, and a null
     * result from the session gives null.
     */
    public Object get(Object o) {

        if (o == null)
            return null;

        String sql = "select * from " + getBaseTable() + " where " + getBaseId() + " = " + o;

        List ls = sn.query(sql, getEntityClass());

        if (ls == null)
            return null;

        return ls.get(0);
    }

    /**
     * Checks an in-memory bean, not the database: null gives 90, the wrong class 103, not active
     * 2, otherwise 0.
     */
    public int check(Object o) {

        if (o == null)
            return 90;


        if (o.getClass() != BeanMdbTypeDefine.class)
            return 103;


        BeanMdbTypeDefine bean = (BeanMdbTypeDefine)o;

        if (bean.getStatus() != 1)
            return 2;


        return 0;
    }

    public Class getEntityClass() {
        return BeanMdbTypeDefine.class;
    }

    /**
     * Trims the tag and returns null when it is null or blank; otherwise returns the first row
     * with that typeTag.
     */
    public BeanMdbTypeDefine getTypeDefineByTag(String tag) {

        if (tag == null)
            return null;

        tag = tag.trim();

        if (tag.equals(""))
            return null;

        // escape quotes so the tag cannot break out of the SQL literal
        String sql = "select * from " + getBaseTable() + " where typeTag = '" + tag.replace("'", "''") + "'";
        List ls = sn.query(sql, BeanMdbTypeDefine.class);

        if (ls == null)
            return null;

        return (BeanMdbTypeDefine)ls.get(0);
    }

    /**
     * showAll true returns rows in every status; false adds the status = 1 filter, so only active
     * definitions come back.
     */
    public List getDefineByType(int tpid, boolean showAll) {

        String sql = "select * from " + getBaseTable() + " where typeOID = " + tpid;

        if (!showAll)
            sql += " and status = " + 1;


        return sn.query(sql, getEntityClass());
    }

    /**
     * Active types whose initMethod is not MDBS_INIT_NO.
     */
    public List getNeedInitTypeDefines() {

        String sql = "select * from " + getBaseTable() + " where status = " + 1
                + " and initMethod <> " + mdbsConst.MDBS_INIT_NO;

        return sn.query(sql, getEntityClass());
    }

}
