// Stand-in for the PermissionsDispatcher annotation, written from the app's calls only. Marks a
// class whose ...PermissionsDispatcher companion is written by hand (no annotation processor here).
package permissions.dispatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface RuntimePermissions {
}
