/*
 * Carries one stored object with its type id, data OID, instance id and command.
 * DSSDataOperateThread reads the command and OID to choose save, update or removal.
 */
package dev.talsatia.jmdbs;

/**
 * 数据存取容器
 *
 */
public class MDBPackage {


    public MDBPackage(int tpid, Object odt) {
        MDBTypeID = tpid;
        data = odt;
    }

    public MDBPackage() {

    }

    private long instanceID = 0;
    private int MDBTypeID = 0;
    private long dataOID  = 0;
    private Object data = null;
    /**
     * 0 by default, which workers treat as save or update; 100 and 101 request removal.
     */
    private int command = 0;

    public long getInstanceID() {
        return instanceID;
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

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    /**
     * Sets dataOID first, so the package handed to requestReplaceDataOID already carries the new
     * id.
     */
    public void newRecall(long dataid) {
        setDataOID(dataid);
        MDBRuntime mrt = new MDBRuntime();
        mrt.requestReplaceDataOID(this);   //重置新的OID号
    }

    public Object getDataObject() {
        return getData();
    }

    public void setInstanceID(long instanceID) {
        this.instanceID = instanceID;
    }

    public int getCommand() {
        return command;
    }

    public void setCommand(int command) {
        this.command = command;
    }

    /**
     * Copies the four scalar fields and duplicates data through copyData, so data must be a
     * non-null MDBDataObject or this throws.
     */
    public MDBPackage copyMe() {

        MDBPackage mpk = new MDBPackage();

        mpk.setCommand(command);
        mpk.setDataOID(dataOID);
        mpk.setInstanceID(instanceID);
        mpk.setMDBTypeID(MDBTypeID);

        MDBDataObject mdo = (MDBDataObject)data;

        mpk.setData(mdo.copyData());

        return mpk;
    }
}
