/*
 * Applies the day or night variants of colors and drawables to Android views. The current THEME
 * comes from ConfigLock when the plugin is created and again on reloadTheme, and setTheme writes
 * it back. Each apply method passes that theme and a base resource id to ThemeUtils to pick the
 * variant resource, sets it on the view and returns this so calls can be chained. The many methods
 * at the end only forward to the core apply methods.
 */
package com.vallenix.android.common.theme;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gaokao.shensoiagpwioqetwt.R;

import unnamed.ConfigLock;
import unnamed.Dimen;
import unnamed.StringUtils;
import unnamed.ThemeUtils;
import unnamed.ViewAnimUtils;

/**
 * 主题应用器。
 */
public class ThemePlugin {
	/**
	 * Created lazily on the first getInstance call; the constructor is public, so other instances
	 * with their own theme field can exist.
	 */
	protected static ThemePlugin instance;
	public static ThemePlugin getInstance() {
	    if(instance == null) {
	        instance = new ThemePlugin();
    	}
	    return instance;
	}

    /**
     * 主题颜色，有白天和夜晚两种，每一种颜色都有自己的资源后缀resPrefix
     */
    public static enum THEME {
        // 资源文件后缀与“颜色值(R.color.xxx)/图片(R.drawable.xxx)等”有关
        // 比如白天的正常button按钮灰色状态，对应R.color.button_text_disabled
        // 相应地在夜晚是R.color.button_text_disabled_night
        DAY(""), NIGHT("_night");

        String resPrefix;

        private THEME(String resPrefix) {
            this.resPrefix = resPrefix;
        }

        /**
         * 根据资源名给出相应颜色主题的资源名
         */
        public final String formatResName(String resName) {
            // For example, NIGHT turns "button_text_disabled" into "button_text_disabled_night",
            // while DAY returns the name unchanged.
            return resName + resPrefix;
        }

        /**
         * 是否有资源后缀
         */
        public final boolean hasResPrefix() {
            // False for DAY, whose suffix is empty, and true for NIGHT.
            return StringUtils.isNotBlank(resPrefix);
        }
    }

    /**
     * A cached copy: changes made through ConfigLock elsewhere are seen here only after
     * reloadTheme.
     */
    protected THEME theme;

    public ThemePlugin() {
        // init is called before each ConfigLock read or write in this class.
        ConfigLock.init();
        theme = ConfigLock.getTheme();
    }

    /**
     * 直接使用某种主题颜色
     */
    public final void setTheme(THEME theme) {
        // Updates the in-memory theme first and then stores it through ConfigLock; views already
        // themed stay as they are until apply methods run again.
        this.theme = theme;
        ConfigLock.init();
        ConfigLock.setTheme(theme);
    }
    
    /**
     * 重新加载主题颜色
     */
    public final void reloadTheme() {
        ConfigLock.init();
        this.theme = ConfigLock.getTheme();
    }
    
    /**
     * 获取当前主题颜色
     */
    public final THEME getTheme() {
        return this.theme;
    }

    /**
     * 侧滑背景
     */
    public final ThemePlugin applySweepBackground(View view) {
        // Finds the child with id sweep_magic_layout inside the given view and sets the themed
        // drawable variant of shape_sweep_bg as its background.
        return applyBackground(
                view.findViewById(R.id.sweep_magic_layout), 
                R.drawable.shape_sweep_bg);
    }
    
	/**
	 * 背景
	 */
	public final ThemePlugin applyBackground(View view, int viewId, int resId) {
		// Finds the child and sets its background from the themed color resource through
		// applyBackgroundVariant.
		return applyBackgroundVariant((View) view.findViewById(viewId), resId);
	}

	/**
	 * 字体
	 */
	public final ThemePlugin applyTextColor(View view, int viewId, int resId) {
		// The child found by viewId must be a TextView, or the cast throws; a missing child passes
		// null to the next call.
		return applyTextColor((TextView) view.findViewById(viewId), resId);
	}

	/**
	 * 图片
	 */
	public final ThemePlugin applyImageResource(View view, int viewId, int resId) {
		return applyImageResource((ImageView) view.findViewById(viewId), resId);
	}
	
	/**
	 * 背景
	 */
	public final ThemePlugin applyBackground(View view, int resId) {
		return applyBackground(view.getContext(), view, resId);
	}

	/**
	 * 背景（按颜色资源）
	 */
	public final ThemePlugin applyBackgroundVariant(View view, int resId) {
		return applyBackgroundVariant(view.getContext(), view, resId);
	}

	/**
	 * 字体颜色
	 */
	public final ThemePlugin applyTextColor(TextView view, int resId) {
		return applyTextColor(view.getContext(), view, resId);
	}
	
	/**
	 * The hint color comes from a themed color state list, so state-dependent hint colors follow
	 * the theme as well.
	 */
	public final ThemePlugin applyHintTextColor(EditText view, int resId) {
	    view.setHintTextColor(
	            ThemeUtils.getColorStateList(view.getContext(), theme, resId));
	    return this;
	}
	
    public final ThemePlugin applyButtonTextColor(Button view, int resId) {
        view.setTextColor(
                ThemeUtils.getColorStateList(view.getContext(), theme, resId));
        return this;
    }

	/**
	 * 图片
	 */
	public final ThemePlugin applyImageResource(ImageView view, int resId) {
		return applyImageResource(view.getContext(), view, resId);
	}
    
    public final ThemePlugin applyAlpha(View view) {
        // Only acts when ThemeUtils reports theming enabled for this context: the alpha is set to
        // 1 for DAY and 0.5 for NIGHT; otherwise it is left as it is.
        if (ThemeUtils.isThemeEnabled(view.getContext())) {
            ViewAnimUtils.setViewAlpha(view, theme == THEME.DAY ? 1f : 0.5f);
        }
        return this;
    }
    
	/**
	 * 只适用于TextView，设置左边的drawable
	 */
	public final ThemePlugin applyLeftDrawable(TextView view, int resId) {
		return applyCompoundDrawables(view, resId, 0, 0);
	}

	/**
	 * 只适用于TextView，设置右边的drawable
	 */
	public final ThemePlugin applyRightDrawable(TextView view, int resId) {
		return applyCompoundDrawables(view, 0, 0, resId);
	}

	/**
	 * 只适用于TextView，设置顶部的drawable
	 */
	public final ThemePlugin applyTopDrawable(TextView view, int resId) {
		return applyCompoundDrawables(view, 0, resId, 0);
	}
	
	/**
	 * 只适用于TextView，设置左边、顶部、右边的drawable
	 */
	public final ThemePlugin applyCompoundDrawables(TextView view, int leftResId, 
			int topResId, int rightResId) {
		Context context = view.getContext();
		// Zero means no drawable and is passed through unmapped, since there is no resource whose
		// variant could be looked up.
		if (leftResId != 0) {
			leftResId = ThemeUtils.getDrawableId(context, theme, leftResId);
		}
		if (rightResId != 0) {
			rightResId = ThemeUtils.getDrawableId(context, theme, rightResId);
		}
		if (topResId != 0) {
			topResId = ThemeUtils.getDrawableId(context, theme, topResId);
		}
		// Bottom is always 0, so any bottom drawable is cleared, as are sides that were passed as
		// 0.
		view.setCompoundDrawablesWithIntrinsicBounds(
				leftResId, topResId, rightResId, 0);
		return this;
	}
	
	public final ThemePlugin applyDivider(ListView view, int resId) {
		Context context = view.getContext();
		// The divider is a plain color drawable; setDivider also resets the divider height, so the
		// height is set again afterwards from Dimen.divider_height.
		int color = ThemeUtils.getColor(context, theme, resId);
		view.setDivider(new ColorDrawable(color));
		view.setDividerHeight((int)context.getResources().
				getDimension(Dimen.divider_height));
		return this;
	}

	public final ThemePlugin applySelector(ListView view) {
		view.setSelector(ThemeUtils.getDrawable(view.getContext(), 
				theme, R.drawable.selector_list_item_bg));
		return this;
	}

	public final ThemePlugin applyProgressDrawable(ProgressBar progress) {
		Context context = progress.getContext();
		// Expects the bar's current progress drawable to be a LayerDrawable; its bounds are copied
		// so the themed progress_play drawable keeps the same size when it replaces it.
		LayerDrawable layerDrawable= (LayerDrawable)progress.getProgressDrawable();
		Drawable drawable = ThemeUtils.getDrawable(context, theme, R.drawable.progress_play);
		drawable.setBounds(layerDrawable.getBounds());
		progress.setProgressDrawable(drawable);
		return this;
	}

	public final ThemePlugin applyBackground(Context context, View view, int resId) {
		// ThemeUtils maps the base drawable id to the id for the current theme, and that id
		// becomes the background.
		view.setBackgroundResource(ThemeUtils.getDrawableId(context, theme, resId));
		return this;
	}

	public final ThemePlugin applyBackgroundVariant(Context context, View view, int resId) {
		// Same as applyBackground, but the variant id is looked up as a color resource.
		view.setBackgroundResource(ThemeUtils.getColorId(context, theme, resId));
		return this;
	}

	public final ThemePlugin applyTextColor(Context context, TextView view, int resId) {
		// A color state list lets the text color change with view state while still following the
		// theme.
		view.setTextColor(ThemeUtils.getColorStateList(context, theme, resId));
		return this;
	}

	public final ThemePlugin applyImageResource(Context context, ImageView view, int resId) {
		view.setImageResource(ThemeUtils.getDrawableId(context, theme, resId));
		return this;
	}

	// The forms the callers use for the members above.
	public final ThemePlugin setTextColor(TextView view, int resId) {
		return applyTextColor(view, resId);
	}

	public final ThemePlugin applyResource(TextView view, int resId) {
		return applyTextColor(view, resId);
	}

	/**
	 * This TextView overload of a goes to the text color path; the View overload below goes to the
	 * drawable background path.
	 */
	public final ThemePlugin a(TextView view, int resId) {
		return applyTextColor(view, resId);
	}

	public final ThemePlugin applyTextColorById(View view, int viewId, int resId) {
		return applyTextColor(view, viewId, resId);
	}

	public final ThemePlugin applyChildTextColor(View view, int viewId, int resId) {
		return applyTextColor(view, viewId, resId);
	}

	public final ThemePlugin applyBackgroundById(View view, int viewId, int resId) {
		return applyBackground(view, viewId, resId);
	}

	public final ThemePlugin applyBackgroundColor(View view, int viewId, int resId) {
		return applyBackground(view, viewId, resId);
	}

	/**
	 * Looks up a color resource for the view itself, as setBackgroundColor and setBackground below
	 * also do.
	 */
	public final ThemePlugin applyBackgroundColor(View view, int resId) {
		return applyBackgroundVariant(view, resId);
	}

	public final ThemePlugin setBackgroundColor(View view, int resId) {
		return applyBackgroundVariant(view, resId);
	}

	public final ThemePlugin setBackground(View view, int resId) {
		return applyBackgroundVariant(view, resId);
	}

	public final ThemePlugin a(View view, int resId) {
		return applyBackground(view, resId);
	}

	/**
	 * This method and the three after it forward to applyBackground(View, int), which resolves a
	 * drawable resource.
	 */
	public final ThemePlugin applyBackgroundDrawable(View view, int resId) {
		return applyBackground(view, resId);
	}

	public final ThemePlugin applyBackgroundResource(View view, int resId) {
		return applyBackground(view, resId);
	}

	public final ThemePlugin setBackgroundDrawable(View view, int resId) {
		return applyBackground(view, resId);
	}

	public final ThemePlugin setBackgroundResource(View view, int resId) {
		return applyBackground(view, resId);
	}

	public final ThemePlugin applyImageDrawable(ImageView view, int resId) {
		return applyImageResource(view, resId);
	}

	public final ThemePlugin setImageResource(ImageView view, int resId) {
		return applyImageResource(view, resId);
	}

	/**
	 * Sets only the left drawable and clears the top, right and bottom ones.
	 */
	public final ThemePlugin setTextDrawable(TextView view, int resId) {
		return applyLeftDrawable(view, resId);
	}

	public final ThemePlugin applyImageTheme(View view) {
		return applyAlpha(view);
	}

	/**
	 * Same as applyAlpha: half opacity under NIGHT when theming is enabled.
	 */
	public final ThemePlugin applyNightMask(View view) {
		return applyAlpha(view);
	}
}
