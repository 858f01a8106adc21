package unnamed;

import com.vallenix.android.gaozhong.UniApplication;
import com.gaokao.shensoiagpwioqetwt.R;

/**
 * Interface fields are implicitly static final and are computed once, when the interface is first
 * initialized, so the application instance and its resources must be ready by then. Sizes come
 * from the drawables' intrinsic dimensions.
 */
public interface ImageSizeConstants {
    int DEFAULT_PADDING = ProgressViewUtils.dipToPx(12.0f);
    int AVATAR_WIDTH = UniApplication.getInstance2().getResources().getDrawable(R.drawable.icon_default_avatar).getIntrinsicWidth();
    int MALL_IMAGE_WIDTH = UniApplication.getInstance2().getResources().getDrawable(R.drawable.discovery_mall).getIntrinsicWidth();
    int MALL_IMAGE_HEIGHT = UniApplication.getInstance2().getResources().getDrawable(R.drawable.discovery_mall).getIntrinsicHeight();
}
