// Stand-in for the dhroid framework: marks a bean field for DhDB; pk = true makes it the table's primary key.
package net.duohuo.dhroid.db.ann;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
	boolean pk() default false;
}
