/*
 * reset() uses reflection to put a newly built manager into the private field manager of
 * UserTermApi.INSTANCE. It then sets the static field agreed on the manager class back to false.
 */
package testsupport;

import com.brimemex.userterm.UserTermApi;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

/** The terms SDK keeps its state in a process-wide singleton; tests start it afresh. */
public class Terms {

    public static void reset() throws Exception {
        Class<?> managerClass = Class.forName("com.brimemex.userterm.UserTermManager");
        Constructor<?> constructor = managerClass.getDeclaredConstructor();
        constructor.setAccessible(true);
        Field manager = UserTermApi.class.getDeclaredField("manager");
        manager.setAccessible(true);
        manager.set(UserTermApi.INSTANCE, constructor.newInstance());
        Field agreed = managerClass.getDeclaredField("agreed");
        agreed.setAccessible(true);
        agreed.set(null, false);
    }
}
