// Stand-in for Realm Java (io.realm.annotations): marks the field whose value identifies a row.
// Kept at run time, so the stand-in finds the key of models that have no generated proxy.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
