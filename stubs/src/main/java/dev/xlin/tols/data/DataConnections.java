/*
 * Stand-in for the maker's data-access library, which no registry serves: a small working
 * replacement over plain JDBC, written from its callers in jmdbs.
 */
package dev.xlin.tols.data;

import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Opens a connection from the system properties jdbc.url, jdbc.user and jdbc.password.
 */
public class DataConnections {

    /**
     * Returns null, after printing why, when jdbc.url is unset or the connection fails.
     */
    public static wakeup requestConnection() {
        String url = System.getProperty("jdbc.url");
        if (url == null) {
            System.err.println("DataConnections: jdbc.url is not set");
            return null;
        }
        try {
            return new wakeup(DriverManager.getConnection(url,
                    System.getProperty("jdbc.user", ""), System.getProperty("jdbc.password", "")));
        } catch (SQLException excp) {
            System.err.println("DataConnections: " + excp.getMessage());
            return null;
        }
    }

    public static void returnConnection(wakeup up) {
        if (up == null)
            return;
        try {
            up.getConnection().close();
        } catch (SQLException excp) {
            System.err.println("DataConnections: " + excp.getMessage());
        }
    }
}
