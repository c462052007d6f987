/*
 * Reference to one stored item by type id and data OID, with last update and read times.
 * DSSRuntime queues these, fetchPackage resolves one to its MDBPackage, and MDBAutoCleanThread
 * removes data by them.
 */
package dev.talsatia.jmdbs;

/**
 * 包裹信息指针
 *
 */
public class MDBPackPointer {

    private int MDBTypeID = 0;
    private long dataOID  = 0;
    private long lastUpdateTime = 0;
    private long lastReadTime   = 0;


    public MDBPackPointer() {

    }

    public int getMDBTypeID() {
        return MDBTypeID;
    }

    public void setMDBTypeID(int MDBTypeID) {
        this.MDBTypeID = MDBTypeID;
    }

    public long getDataOID() {
        return dataOID;
    }

    public void setDataOID(long dataOID) {
        this.dataOID = dataOID;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    /**
     * Copies all four fields into a new pointer, so changing the copy's times leaves this one
     * untouched.
     */
    public MDBPackPointer copyMe() {

        MDBPackPointer mpp = new MDBPackPointer();

        mpp.setDataOID(getDataOID());
        mpp.setLastUpdateTime(getLastUpdateTime());
        mpp.setLastReadTime(lastReadTime);
        mpp.setMDBTypeID(getMDBTypeID());

        return mpp;
    }

    public long getLastReadTime() {
        return lastReadTime;
    }

    public void setLastReadTime(long lastReadTime) {
        this.lastReadTime = lastReadTime;
    }
}
