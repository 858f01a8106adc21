package unnamed;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ReflectUtils {

    /**
     * Fields declared by the class and its superclasses, up to (not including) stop or Object.
     */
    public static List<Field> getAllFields(Class<?> cls, Class<?> stop) {
        List<Field> fields = new ArrayList<Field>();
        // Subclass fields come first. A null stop walks up to Object. A null cls, or one equal to
        // stop or Object, gives an empty list.
        for (Class<?> c = cls; c != null && c != stop && c != Object.class; c = c.getSuperclass()) {
            // getDeclaredFields includes private and static fields.
            Collections.addAll(fields, c.getDeclaredFields());
        }
        return fields;
    }
}
