/*
 * Stand-in for the maker's data-access library, which no registry serves: a small working
 * replacement over plain JDBC, written from its callers in jmdbs.
 */
package dev.xlin.tols.data;

import dev.xlin.tols.data.annotations.JDBId;
import dev.xlin.tols.data.annotations.JDBNoUpdate;
import dev.xlin.tols.data.annotations.JDBTable;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Maps beans to the table named by their JDBTable annotation, one column per declared non-static
 * field, named as the field. save, update and execute return 100 on success and FAILED on an
 * SQLException, which is printed.
 */
public class JDBSession {

    public static final int OK = 100;
    public static final int FAILED = 101;

    private final wakeup up;

    public JDBSession(wakeup up) {
        this.up = up;
    }

    /**
     * One new cls instance a row, each field set from the column of its name, case ignored.
     * Returns null when no row comes back or the query fails.
     */
    public List query(String sql, Class cls, Object... params) {
        try (PreparedStatement ps = prepare(sql, params); ResultSet rs = ps.executeQuery()) {
            ResultSetMetaData md = rs.getMetaData();
            Field[] byColumn = new Field[md.getColumnCount() + 1];
            for (Field f : columns(cls)) {
                for (int i = 1; i < byColumn.length; i++) {
                    if (f.getName().equalsIgnoreCase(md.getColumnLabel(i)))
                        byColumn[i] = f;
                }
            }
            List ls = new ArrayList();
            while (rs.next()) {
                Object bean = cls.getConstructor().newInstance();
                for (int i = 1; i < byColumn.length; i++) {
                    Object value = rs.getObject(i);
                    if (byColumn[i] != null && value != null)
                        byColumn[i].set(bean, value);
                }
                ls.add(bean);
            }
            return ls.isEmpty() ? null : ls;
        } catch (Exception excp) {
            excp.printStackTrace();
            return null;
        }
    }

    public int save(Object bean) {
        List<Field> fs = columns(bean.getClass());
        StringBuilder names = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        for (Field f : fs) {
            names.append(names.length() == 0 ? "" : ", ").append(f.getName());
            marks.append(marks.length() == 0 ? "?" : ", ?");
        }
        return execute("insert into " + table(bean) + " (" + names + ") values (" + marks + ")",
                values(bean, fs));
    }

    /**
     * Sets every field but the JDBId one and the JDBNoUpdate ones on the row whose JDBId column
     * equals the bean's.
     */
    public int update(Object bean) {
        List<Field> set = new ArrayList<>();
        Field id = null;
        StringBuilder sql = new StringBuilder("update " + table(bean) + " set ");
        for (Field f : columns(bean.getClass())) {
            if (f.isAnnotationPresent(JDBId.class)) {
                id = f;
            } else if (!f.isAnnotationPresent(JDBNoUpdate.class)) {
                sql.append(set.isEmpty() ? "" : ", ").append(f.getName()).append(" = ?");
                set.add(f);
            }
        }
        sql.append(" where ").append(id.getName()).append(" = ?");
        set.add(id);
        return execute(sql.toString(), values(bean, set));
    }

    public int execute(String sql, Object... params) {
        try (PreparedStatement ps = prepare(sql, params)) {
            ps.executeUpdate();
            return OK;
        } catch (SQLException excp) {
            excp.printStackTrace();
            return FAILED;
        }
    }

    private PreparedStatement prepare(String sql, Object... params) throws SQLException {
        PreparedStatement ps = up.getConnection().prepareStatement(sql);
        for (int i = 0; i < params.length; i++)
            ps.setObject(i + 1, params[i]);
        return ps;
    }

    private static String table(Object bean) {
        return ((JDBTable) bean.getClass().getAnnotation(JDBTable.class)).tableName();
    }

    private static List<Field> columns(Class cls) {
        List<Field> fs = new ArrayList<>();
        for (Field f : cls.getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers())) {
                f.setAccessible(true);
                fs.add(f);
            }
        }
        return fs;
    }

    private static Object[] values(Object bean, List<Field> fs) {
        Object[] vs = new Object[fs.size()];
        try {
            for (int i = 0; i < vs.length; i++)
                vs[i] = fs.get(i).get(bean);
        } catch (IllegalAccessException excp) {
            throw new IllegalStateException(excp);
        }
        return vs;
    }
}
