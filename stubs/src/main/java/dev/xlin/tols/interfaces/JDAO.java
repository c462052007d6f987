/*
 * Stand-in for the maker's data-access library, which no registry serves: a small working
 * replacement over plain JDBC, written from its callers in jmdbs.
 */
package dev.xlin.tols.interfaces;

/**
 * A data access object over one table.
 */
public interface JDAO {

    public String getBaseTable();

    public String getBaseId();

    public long save(Object o);

    public int update(Object o);

    public int disable(Object o);

    public int enable(Object o);

    public int delete(Object o);

    public Object get(Object o);

    public int check(Object o);

    public Class getEntityClass();
}
