/*
 * Applies the app theme to views and resolves themed resource ids and urls. Theming is on only
 * when the given Context, or other object, implements Themable and returns true from
 * isThemeEnabled; otherwise these helpers leave views alone and return the id or url they were
 * given. A resource id is themed by renaming its resource through the theme's formatResName and
 * looking the new name up in the app package, falling back to the original id. Overloads without a
 * theme argument use ThemePlugin.getInstance().getTheme().
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.common.theme.ThemePlugin;

import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public abstract class ThemeUtils {
    public static void applyTheme(View view) {
        ThemeUtils.applyTheme(view.getContext(), view);
    }

    public static void applyTheme(Context context, View view) {
        // The check is made on the context, not the view, and is repeated at each level of the
        // recursion.
        if (!ThemeUtils.isThemeEnabled(context)) {
            return;
        }
        // The parent is themed before its children, which are walked depth-first.
        if (view instanceof Themable) {
            ((Themable)view).applyTheme();
        }
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup)view;
            for (int i = 0; i < viewGroup.getChildCount(); ++i) {
                ThemeUtils.applyTheme(context, viewGroup.getChildAt(i));
            }
        }
    }

    public static boolean isThemeEnabled(Object view) {
        // Any object that is not Themable counts as disabled, and a disabled result is logged
        // under the themable tag.
        boolean enabled = view instanceof Themable && ((Themable)view).isThemeEnabled();
        if (!enabled) {
            String message = "disable theme is " + view.getClass().getName();
            LogUtils.logTag("themable");
        }
        return enabled;
    }

    public static int getDrawableId(Context context, int res) {
        return ThemeUtils.getDrawableId(context, ThemePlugin.getInstance().getTheme(), res);
    }

    public static int getDrawableId(Context context, ThemePlugin.THEME theme, int res) {
        return ThemeUtils.getResourceId(context, theme, "drawable", res);
    }

    public static int getColorId(Context context, int res) {
        return ThemeUtils.getColorId(context, ThemePlugin.getInstance().getTheme(), res);
    }

    public static int getColorId(Context context, ThemePlugin.THEME theme, int res) {
        return ThemeUtils.getResourceId(context, theme, "color", res);
    }

    public static Drawable getDrawable(Context context, ThemePlugin.THEME theme, int res) {
        int r = ThemeUtils.getDrawableId(context, theme, res);
        return context.getResources().getDrawable(r);
    }

    public static int getColor(Context context, int res) {
        return ThemeUtils.getColor(context, ThemePlugin.getInstance().getTheme(), res);
    }

    public static int getColor3(Context context, int res) {
        return ThemeUtils.getColor(context, res);
    }

    public static int getColor(Context context, ThemePlugin.THEME theme, int res) {
        int r = ThemeUtils.getColorId(context, theme, res);
        return context.getResources().getColor(r);
    }

    public static ColorStateList getColorStateList(Context context, ThemePlugin.THEME theme, int res) {
        int r = ThemeUtils.getColorId(context, theme, res);
        return context.getResources().getColorStateList(r);
    }

    // Replaces any "theme" query parameter of the url with the current theme name.
    static String getThemedUrl(Context context, ThemePlugin.THEME theme, String url) {
        if (ThemeUtils.isThemeEnabled(context)) {
            String t = theme.toString().toLowerCase();
            String[] param1 = new String[]{"theme"};
            String[] param2 = new String[]{t};
            if (ArrayUtils.isEmpty(param1) || ArrayUtils.isEmpty(param2) || param1.length != param2.length) {
                throw new IllegalArgumentException("names and values doesn't match");
            }
            // para[0] is kept as the base url, and para[1] is parsed into name/value pairs.
            String[] para = UrlUtils.splitUrlQuery(url);
            url = para[0];
            String query = para[1];
            List params = UrlUtils.parseQueryParams(query);
            Iterator iter = params.iterator();
            // Every existing pair named theme is removed before one fresh pair is appended, so the
            // rebuilt query holds exactly one.
            while (iter.hasNext()) {
                NameValuePair next = (NameValuePair)iter.next();
                for (String p : param1) {
                    if (!next.getName().equals(p)) continue;
                    iter.remove();
                    break;
                }
            }
            int i = 0;
            while (i < param1.length) {
                String name = param1[i];
                String value = param2[i];
                // Example: for "/p?a=1&theme=day" and a theme whose toString() is "X", the pairs
                // a=1 and theme=day become a=1 and theme=x.
                params.add(new BasicNameValuePair(name, value));
                ++i;
            }
            String newQuery = UrlUtils.buildQueryString(params);
            // The "?" is added only for a non-blank query; otherwise the bare base url is
            // returned.
            if (!StringUtils.isBlank(newQuery)) {
                url = String.valueOf(url) + "?" + newQuery;
            }
        }
        return url;
    }

    public static int getResourceId(Context context, ThemePlugin.THEME theme, String type, int res) {
        try {
            // A zero id, a theme without a resource prefix or a disabled context skips the rename
            // and returns res.
            if (res != 0 && theme.hasResPrefix() && ThemeUtils.isThemeEnabled(context)) {
                // getResourceName gives the full package:type/entry name, which the theme rewrites
                // into the name looked up next.
                String dest = theme.formatResName(context.getResources().getResourceName(res));
                int localRes = context.getResources().getIdentifier(dest, type, context.getPackageName());
                // getIdentifier returns 0 when no such resource exists, and that case falls
                // through to the original id.
                if (localRes != 0) {
                    return localRes;
                }
            }
        }
        catch (Exception e) {
            // Any failure, such as getResourceName throwing for an unknown id, also returns the
            // original id.
            return res;
        }
        return res;
    }
}
