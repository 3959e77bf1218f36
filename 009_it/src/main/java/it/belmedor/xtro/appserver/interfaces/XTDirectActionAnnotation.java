/*
 * Runtime-retained method annotation that holds one required string, validClasses, which code can
 * read from annotated methods by reflection.
 */
package it.belmedor.xtro.appserver.interfaces;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target( { ElementType.METHOD })
public @interface XTDirectActionAnnotation {
    
    String validClasses();
}
