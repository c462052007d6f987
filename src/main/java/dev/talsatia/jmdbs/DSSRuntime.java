package dev.talsatia.jmdbs;

import java.util.ArrayList;

/**
 * DSS运行时状态维护类
 *
 */
public class DSSRuntime {

    /**
     * This static queue of MDBPackPointer is shared by all workers. fetchPackage takes from its
     * head under the class lock.
     */
    private static ArrayList dssQueue = new ArrayList();
    /**
     * Only the first DSSRuntime constructed starts the scan thread.
     */
    private static DSSAutoScanThread DSSCAN = null;

    public DSSRuntime() {

        if (DSSCAN == null) {

            DSSCAN = new DSSAutoScanThread();
            Thread tsca = new Thread(DSSCAN);
            tsca.start();
        }
    }


    protected boolean receiveDataProcessQueue(ArrayList arl) {

        System.err.println("arl = " + arl.size());

        // A new list is accepted, as the queue object itself, only once the previous one is
        // drained. Otherwise the method returns false and the list is not queued.
        if (dssQueue.isEmpty()) {

            dssQueue = arl;

            if (!dssQueue.isEmpty()) {

                BeanMDBSMainControl bmc = MDBRuntime.getMDBSMainControl();

                // A dssProcThdCount of 0 starts no workers.
                for (int i = 0; i < bmc.getDssProcThdCount(); i++) {

                    DSSDataOperateThread dt = new DSSDataOperateThread();
                    Thread thd = new Thread(dt);

                    thd.start();

                }
            }

            return true;
        }

        return false;
    }

    protected synchronized static MDBPackage fetchPackage() {

        if (dssQueue.isEmpty()) {
            return null;
        }

        MDBPackPointer mpp = (MDBPackPointer) dssQueue.get(0);

        dssQueue.remove(0);

        return MDBRuntime.getDataPackage(mpp.getMDBTypeID(), mpp.getDataOID());
    }

}
