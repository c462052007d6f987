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
    /**
     * The workers started for the current queue.
     */
    private static ArrayList dssWorkers = new ArrayList();

    public DSSRuntime() {

        if (DSSCAN == null) {

            DSSCAN = new DSSAutoScanThread();
            Thread tsca = new Thread(DSSCAN);
            tsca.start();
        }
    }


    protected boolean receiveDataProcessQueue(ArrayList arl) {

        System.err.println("arl = " + arl.size());

        synchronized (DSSRuntime.class) {

            // A new list becomes the queue, after what is left in it, once the previous one is
            // drained or all its workers have exited. Otherwise the running workers take it from
            // the end of their queue, and the method returns false.
            if (dssQueue.isEmpty() || !workersAlive()) {

                arl.addAll(0, dssQueue);
                dssQueue = arl;

                if (!dssQueue.isEmpty()) {

                    BeanMDBSMainControl bmc = MDBRuntime.getMDBSMainControl();
                    dssWorkers.clear();

                    // A dssProcThdCount of 0 starts no workers.
                    for (int i = 0; i < bmc.getDssProcThdCount(); i++) {

                        DSSDataOperateThread dt = new DSSDataOperateThread();
                        Thread thd = new Thread(dt);

                        dssWorkers.add(thd);
                        thd.start();

                    }
                }

                return true;
            }

            dssQueue.addAll(arl);
            return false;
        }
    }

    private static boolean workersAlive() {

        for (int i = 0; i < dssWorkers.size(); i++) {
            if (((Thread) dssWorkers.get(i)).isAlive()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Puts a package that a worker took but could not process back at the head of the queue.
     */
    protected synchronized static void returnPackage(MDBPackage mpk) {

        MDBPackPointer mpp = new MDBPackPointer();
        mpp.setMDBTypeID(mpk.getMDBTypeID());
        mpp.setDataOID(mpk.getDataOID());
        dssQueue.add(0, mpp);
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
