/*
 * Reflection helper that writes a generated id into an object's JDBId field.
 */
package dev.talsatia.jmdbs;

import dev.xlin.tols.data.annotations.JDBId;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;

/**
 * DSS 辅助工具类
 *
 */
public class DSSUtil {


    /**
     * Sets every JDBId field declared directly on the object's class, without searching
     * superclasses. An OID of 0 or less or a null object does nothing. If a field cannot take a
     * long, the exception is printed and the loop continues.
     */
    public void setObjectOID(Object odt, long OID) {

        if (OID <= 0)
            return;

        if (odt == null)
            return;

        Class cls = odt.getClass();

        Field[] fs = cls.getDeclaredFields();

        for (int i = 0; i < fs.length; i++) {

            Field f = fs[i];

            Annotation ano = f.getAnnotation(JDBId.class);

            if (ano != null) {

                f.setAccessible(true);

                try {

                    f.set(odt, OID);

                } catch (Exception excp) {
                    excp.printStackTrace();
                }

            }

        }

    }

}
