package rc.lifebee.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a {@link rc.lifebee.activeandroid.Model} subclass as stored in the named table. Without a
 * name the simple class name is used. Several model classes may name the same table; the table then
 * holds the union of their columns.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {
    String name() default "";
}
