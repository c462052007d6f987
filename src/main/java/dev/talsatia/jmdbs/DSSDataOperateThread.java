/*
 * Worker that drains the shared DSSRuntime queue one package at a time. For each package it looks
 * up the type definition, loads that type's DAO by class name and takes a pooled connection. It
 * then saves, updates or removes the data according to the package command, and returns the
 * connection.
 */
package dev.talsatia.jmdbs;

import dev.xlin.tols.data.DataConnections;
import dev.xlin.tols.data.wakeup;

/**
 * 数据操作线程
 */
public class DSSDataOperateThread implements Runnable {

    /**
     * Command codes read from MDBPackage.getCommand; 0, the default, means save or update.
     */
    public static final int CMD_DELETE_ONLY_FROM_MDB  =  100;
    public static final int CMB_DELETE_MDB_AND_DBMS   =  101;

    public DSSDataOperateThread() {


    }

    public void run() {

        MDBRuntime MDBR = new MDBRuntime();

        while (true) {

            // A worker exits when the shared queue is empty, when its type has no config, or when
            // no connection is available, putting the package it took back in the queue.
            MDBPackage MDPK = DSSRuntime.fetchPackage();

            if (MDPK == null) {
                break;
            }

            // A null configuration ends the worker, and the package already fetched is not
            // returned to the queue.
            BeanMdbTypeDefine beanCfg = MDBR.getTypeConfig(MDPK.getMDBTypeID());

            if (beanCfg == null) {
                break;
            }

            wakeup up = null;

            try {

                Class cls = Class.forName(beanCfg.getDssDaoPath());
                DSSPackageDAO _DPO = (DSSPackageDAO) cls.newInstance();

                up = DataConnections.requestConnection();

                if (up != null) {

                    _DPO.initDataConnection(up);

                    if (MDPK.getCommand() == 0) {

                        // A dataOID of 0 or less marks a package not yet stored, so it is
                        // inserted; a positive id updates the existing row.
                        if (MDPK.getDataOID() <= 0) {
                            _DPO.save(MDPK);
                        } else {
                            _DPO.update(MDPK);
                        }

                        MDBR.resetDataLastUpdateTime(MDPK.getInstanceID());

                    } else if (MDPK.getCommand() == CMD_DELETE_ONLY_FROM_MDB) {

                        MDBR.removeDataPackage(MDPK.getMDBTypeID(), MDPK.getDataOID());

                    } else if (MDPK.getCommand() == CMB_DELETE_MDB_AND_DBMS) {

                        _DPO.remove(MDPK);
                        MDBR.removeDataPackage(MDPK.getMDBTypeID(), MDPK.getDataOID());
                    }

                    DataConnections.returnConnection(up);

                } else {
                    DSSRuntime.returnPackage(MDPK);
                    break;
                }

            } catch (Exception excp) {

                // Any failure, including a bad class name or a DAO error, is printed; the package
                // is not requeued and the loop goes on to the next one.
                excp.printStackTrace();

                if (up != null) {
                    DataConnections.returnConnection(up);
                }
            }
        }

    }
}
