/*
 * Stand-in for the maker's data-access library, which no registry serves: a small working
 * replacement over plain JDBC, written from its callers in jmdbs.
 */
package dev.xlin.tools;

import dev.xlin.tols.data.wakeup;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

/**
 * Hands out new keys for a table.
 */
public class OIDCreator {

    private static final Map<String, Integer> issued = new HashMap<>();

    /**
     * The largest id in the table plus one, 1 for an empty table. Never the same key twice in one
     * JVM, so workers that save at once do not collide before their rows are in. 0 on failure.
     */
    public static synchronized int createOID_simple(wakeup up, String table, String idField) {
        try (Statement st = up.getConnection().createStatement();
             ResultSet rs = st.executeQuery("select max(" + idField + ") from " + table)) {
            rs.next();
            int oid = Math.max(rs.getInt(1), issued.getOrDefault(table + "." + idField, 0)) + 1;
            issued.put(table + "." + idField, oid);
            return oid;
        } catch (SQLException excp) {
            excp.printStackTrace();
            return 0;
        }
    }
}
