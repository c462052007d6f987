/*
 * Runs forever, handing the list from MDBRuntime.requestUpdateList to DSSRuntime and then sleeping
 * dssScanWait seconds. Any exception while fetching settings or sleeping, such as an interrupt,
 * ends the thread.
 */
package dev.talsatia.jmdbs;

import java.util.ArrayList;

/**
 * DSS层自动处理的线程
 *
 */
public class DSSAutoScanThread implements Runnable {

    public DSSAutoScanThread() {
    }

    public void run() {

        while (true) {

            MDBRuntime MRT = new MDBRuntime();
            ArrayList arl = MRT.requestUpdateList();

            DSSRuntime DSRT = new DSSRuntime();
            DSRT.receiveDataProcessQueue(arl);

            try {

                BeanMDBSMainControl bmc = MDBRuntime.getMDBSMainControl();

                Thread.sleep(1000 * bmc.getDssScanWait());

            } catch (Exception excp) {

                break;
            }
        }
    }
}
