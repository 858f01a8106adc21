/*
 * Loads one process-wide UniConfig from the bundled config.json asset and answers build-mode
 * questions from it. getInstance parses it lazily under a class lock, and every instance method
 * reads the loaded config, so each call goes through getInstance first.
 */
package unnamed;

import com.vallenix.android.gaozhong.UniApplication;
import com.vallenix.android.gaozhong.config.UniConfig;

import java.io.InputStream;

public class AppConfig {
	/**
	 * Volatile so that the unlocked null check outside the lock sees the fully built instance once
	 * another thread has assigned it.
	 */
	private static volatile AppConfig instance;

    private UniConfig config;

    private AppConfig() {
    }

    public static AppConfig getInstance() {
        if (instance == null) {
            synchronized (AppConfig.class) {
                if (instance == null) {
                    // Published only after the config is loaded, so other threads never see an
                    // instance whose config is still null.
                    AppConfig created = new AppConfig();
                    InputStream is = null;
                    try {
                        is = UniApplication.getInstance2().getAssets().open("config.json");
                        String configInString = IoUtils.readString(is);
                        created.config = JsonUtil.fromJson2(configInString, UniConfig.class);
                        instance = created;
                    } catch (Throwable e) {
                        // A failed read or parse leaves the instance unset;
                        // the next call retries.
                        throw new RuntimeException(e);
                    } finally {
                        if (null != is) {
                            IoUtils.closeQuietly(is);
                        }
                    }
                }
            }
        }
        return instance;
    }

    public final UniConfig getConfig() {
        return config;
    }

    public final UniConfig.PackageMode getPackageMode() {
        return config.getMode();
    }
    
    /**
     * 是否需要使用预发布配置
     * @return
     */
    public final boolean shouldUseDebugServer() {
        // True only for non-online builds that are also debug builds or report version name
        // 10.0.0. An online build gets false whatever the other two say.
        return config.isNotOnline() &&
                (config.isDebug() || "10.0.0".equals(DeviceUtils.getVersionName()));
    }

    /**
     * 是否不是线上包
     * @return
     */
    public final boolean isNotOnline() {
        return config.isNotOnline();
    }

    /**
     * Both ids are fixed literals that don't depend on the loaded config, so they work without
     * getInstance.
     */
    public static int getPlatformId() {
        return 1;
    }

    public static int getProductId() {
        return 111;
    }
}
