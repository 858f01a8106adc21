package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import java.lang.reflect.Field;

public final class ViewInjector {

	public static void injectViews(Object target, Dialog probe) {
		try {
			injectViews(target, (Object) probe);
		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static void injectViews(Object target, View contentView) {
		try {
			injectViews(target, (Object) contentView);
		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static void injectViews(Object target, Object probe)
			throws IllegalAccessException {
		// Collects fields through ReflectUtils, using ViewHolder.class as the second argument.
		// Only fields carrying @ViewInject are assigned.
		for (Field f : ReflectUtils.getAllFields(target.getClass(),
				ViewHolder.class)) {
			ViewInject viewInject = f.getAnnotation(ViewInject.class);
			if (viewInject != null) {
				View view = null;
				// An Activity, View or Dialog probe is searched for the id. Any other probe type,
				// or an id with no matching view, leaves the field unchanged.
				if (probe instanceof Activity) {
					view = ((Activity) probe).findViewById(viewInject.id());
				} else if (probe instanceof View) {
					view = ((View) probe).findViewById(viewInject.id());
				} else if (probe instanceof Dialog) {
					view = ((Dialog) probe).findViewById(viewInject.id());
				}
				if (view != null) {
					f.setAccessible(true);
					f.set(target, view);
				}
			}
		}
	}

}
