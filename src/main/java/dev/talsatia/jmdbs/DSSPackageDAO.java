/*
 * Persistence contract for one data type; DSSDataOperateThread calls initDataConnection first,
 * then save, update or remove with the package.
 */
package dev.talsatia.jmdbs;

import dev.xlin.tols.data.wakeup;

/**
 * 持久化通用类
 *
 */
public interface DSSPackageDAO {

    public void initDataConnection(wakeup up);

    public long save(MDBPackage pack);

    public int update(MDBPackage pack);

    public int remove(MDBPackage pack);

    public Object get(long ID);

    public String getBaseTable();

    public String getBaseId();

    public Class getEntityClass();

}
