/*
 * Holds the control settings read through MDBRuntime.getMDBSMainControl. These are the scan pause,
 * the worker count and the clean-up pause that the background threads consult on each pass.
 */
package dev.talsatia.jmdbs;

import dev.xlin.tols.data.annotations.JDBId;
import dev.xlin.tols.data.annotations.JDBTable;

/**
 * 主控制表数据
 *
 */
@JDBTable(tableName= "tb_mdb_control")
public class BeanMDBSMainControl implements MDBDataObject {

    @JDBId
    private int OID = 0;
    /**
     * Seconds DSSAutoScanThread sleeps between scans; 5 gives Thread.sleep(5000), and 0 means the
     * next scan starts at once.
     */
    private int dssScanWait = 0;
    /**
     * Number of DSSDataOperateThread workers DSSRuntime starts for each new queue; 0 starts none.
     */
    private int dssProcThdCount = 0;
    /**
     * Seconds MDBAutoCleanThread waits between garbage passes.
     */
    private int mdbGCWait = 0;

    public int getOID() {
        return OID;
    }

    public void setOID(int OID) {
        this.OID = OID;
    }

    public int getDssScanWait() {
        return dssScanWait;
    }

    public void setDssScanWait(int dssScanWait) {
        this.dssScanWait = dssScanWait;
    }

    public int getDssProcThdCount() {
        return dssProcThdCount;
    }

    public void setDssProcThdCount(int dssProcThdCount) {
        this.dssProcThdCount = dssProcThdCount;
    }

    public int getMdbGCWait() {
        return mdbGCWait;
    }

    public void setMdbGCWait(int mdbGCWait) {
        this.mdbGCWait = mdbGCWait;
    }

    /**
     * The copy gets the three settings; its OID is left at the default.
     */
    public Object copyData() {

        BeanMDBSMainControl bean = new BeanMDBSMainControl();

        bean.setDssProcThdCount(dssProcThdCount);
        bean.setDssScanWait(dssScanWait);
        bean.setMdbGCWait(mdbGCWait);

        return bean;
    }

    /**
     * Always returns false and leaves this bean unchanged.
     */
    public boolean updateData(MDBDataObject data) {
        return false;
    }
}
