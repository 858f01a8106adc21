/*
 * Fills a target's view fields by reflection. Candidate fields come from ReflectUtils.getAllFields
 * for the target class and ViewHolder, each field's id comes from the first binding annotation
 * found, and the view is looked up in an Activity, View or Dialog probe. The Dialog and View
 * overloads rethrow the checked reflection error as a RuntimeException.
 */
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
		for (Field f : ReflectUtils.getAllFields(target.getClass(),
				ViewHolder.class)) {
			int id = viewId(f);
			// An id of 0 means no usable annotation, so the field is skipped.
			if (id != 0) {
				View view = null;
				if (probe instanceof Activity) {
					view = ((Activity) probe).findViewById(id);
				} else if (probe instanceof View) {
					view = ((View) probe).findViewById(id);
				} else if (probe instanceof Dialog) {
					view = ((Dialog) probe).findViewById(id);
				}
				// A field is left unchanged when no view has that id or when the probe is none of
				// the three supported types.
				if (view != null) {
					// Needed because bound fields, like those in the item views, are private.
					f.setAccessible(true);
					f.set(target, view);
				}
			}
		}
	}

	// Each binding annotation names the id either as value or as id.
	private static int viewId(Field f) {
		ViewInject a = f.getAnnotation(ViewInject.class);
		// Annotations are checked in this fixed order and the first one present wins; id takes
		// precedence, and value is used only when id is 0.
		if (a != null) return a.id() != 0 ? a.id() : a.value();
		ViewId b = f.getAnnotation(ViewId.class);
		if (b != null) return b.id() != 0 ? b.id() : b.value();
		InjectView c = f.getAnnotation(InjectView.class);
		if (c != null) return c.id() != 0 ? c.id() : c.value();
		BindView d = f.getAnnotation(BindView.class);
		if (d != null) return d.id() != 0 ? d.id() : d.value();
		FindView e = f.getAnnotation(FindView.class);
		if (e != null) return e.id();
		ViewBind g = f.getAnnotation(ViewBind.class);
		return g != null ? g.id() : 0;
	}

}
