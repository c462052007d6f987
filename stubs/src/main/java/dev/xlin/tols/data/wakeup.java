/*
 * Stand-in for the maker's data-access library, which no registry serves: a small working
 * replacement over plain JDBC, written from its callers in jmdbs.
 */
package dev.xlin.tols.data;

import java.sql.Connection;

/**
 * A handle on one open connection.
 */
public class wakeup {

    private final Connection connection;

    public wakeup(Connection connection) {
        this.connection = connection;
    }

    public Connection getConnection() {
        return connection;
    }
}
