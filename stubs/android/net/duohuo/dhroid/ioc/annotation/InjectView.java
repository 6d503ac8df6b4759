// Stand-in for the dhroid framework: marks a view field that BaseActivity finds by id after setContentView; click names a public void method(View) to call on clicks.
package net.duohuo.dhroid.ioc.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InjectView {
	int id() default 0;

	String click() default "";
}
