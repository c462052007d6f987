package dev.talsatia.jmdbs;

import dev.talsatia.jmdbs.example.ItemDAO;
import dev.xlin.tols.data.wakeup;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The item DAO with a database that fails on every save and read; counts the open sessions.
 */
public class BrokenDAO extends ItemDAO {

    public long save(MDBPackage pack) {
        throw new IllegalStateException("database error");
    }

    public Object get(long ID) {
        throw new IllegalStateException("database error");
    }

    static int sessions(wakeup up) {
        try (ResultSet rs = up.getConnection().createStatement()
                .executeQuery("select count(*) from information_schema.sessions")) {
            rs.next();
            return rs.getInt(1);
        } catch (SQLException excp) {
            throw new IllegalStateException(excp);
        }
    }
}
