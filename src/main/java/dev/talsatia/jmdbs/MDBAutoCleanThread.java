/*
 * Runs forever. Each pass asks MDBRuntime for garbage pointers, removes each one by type id and
 * data OID, logs the result, then sleeps mdbGCWait seconds. An exception while reading settings or
 * sleeping is printed and ends the thread.
 */
package dev.talsatia.jmdbs;

import java.util.ArrayList;

/**
 * 自动清理线程
 */
public class MDBAutoCleanThread implements Runnable {


    public MDBAutoCleanThread() {

    }

    public void run() {

        while (true) {

            MDBRuntime MDRT = new MDBRuntime();

            ArrayList arl = MDRT.requestGarbageList();

            if (!arl.isEmpty()) {

                for (int i = 0; i < arl.size(); i++) {
                    MDBPackPointer MPT = (MDBPackPointer) arl.get(i);

                    boolean b = MDRT.removeDataPackage(MPT.getMDBTypeID(), MPT.getDataOID());

                    System.err.println(".dttp = " + MPT.getMDBTypeID() + " DID = " + MPT.getDataOID() + " RST = " + b);

                }
            }

            try {

                BeanMDBSMainControl bmc = MDBRuntime.getMDBSMainControl();

                // With int multiplication, 30 gives 30000 ms; a negative setting makes sleep throw
                // and stops the thread.
                Thread.sleep(bmc.getMdbGCWait() * 1000);

            } catch (Exception excp) {

                excp.printStackTrace();
                break;
            }
        }

    }
}
