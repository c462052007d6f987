/*
 * Stand-in for the maker's data-access library, which no registry serves: a small working
 * replacement over plain JDBC, written from its callers in jmdbs.
 */
package dev.xlin.tols.data.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The table a bean is saved to and updated in. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface JDBTable {
    String tableName();
}
