/*
 * Stand-in for the maker's data-access library, which no registry serves: a small working
 * replacement over plain JDBC, written from its callers in jmdbs.
 */
package dev.xlin.tols.data.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
/** The key field: JDBSession.update finds the row by it and never sets it. */
@Target(ElementType.FIELD)
public @interface JDBId {
}
