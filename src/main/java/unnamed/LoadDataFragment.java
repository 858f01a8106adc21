/*
 * Base for dialog-like pages that load one object asynchronously. createContentView inflates a
 * shell, lets the subclass fill the content container, then starts loader 8, whose load step runs
 * the subclass's request synchronously. Progress shows while loading. On success the content
 * appears and onDataReady receives the data; on failure the page backs out. A subclass stops the
 * load by returning -1 from refreshTheme, and tapping the root container dismisses the page.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.common.activity.FbActivity;
import com.gaokao.shensoiagpwioqetwt.R;

/**
 * 异步加载数据的基类
 *
 * @param <T> 数据类型
 */
public abstract class LoadDataFragment<T> extends PageBase {
    /**
     * Values a subclass returns from refreshTheme; only -1 (statusEmpty's value) is checked here,
     * and it skips loading.
     */
    protected final int statusOk = 0;
    protected final int statusEmpty = -1;
    protected final int statusError = -2;
    protected T data;
    protected View contentView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        UbbSelectorCache.getSelectorPair(getActivity()).reset();
        UbbViewHolder.getInstance().recycleView();

        // On back, asks the activity delegate to dismiss dialogs of this page's class later.
        pageContext.addBackPressedHandler(new Validatable2() {
            @Override
            public final boolean isValid() {
                ((FbActivity) getActivity()).getDelegate()
                        .dismissDialogLater(LoadDataFragment.this.getClass());
                return true;
            }
        });
    }

    /**
     * 创建内容视图。
     */
    @Override
    protected final View createContentView(LayoutInflater inflater, ViewGroup outContainer) {
        // Inflated with no parent, so the shell's root layout params are not resolved against the
        // outer container.
        contentView = inflater.inflate(R.layout.fragment_load_data, null);
        ViewGroup containerContent = (ViewGroup) contentView.findViewById(R.id.container_content);
        createContent(inflater, containerContent);

        // Subclasses use this hook for setup before loading; -1 returns the shell with no loader
        // and no tap-to-dismiss.
        if (refreshTheme() == -1) {
            return contentView;
        }
        // Cleared so getCachedData reports nothing from an earlier view before the loader starts.
        data = null;
        // The id is fixed at 8, so initLoader reuses any loader already registered with that id in
        // the activity's LoaderManager.
        pageContext.activity.getSupportLoaderManager().initLoader(8, null, new RequestLoaderCallbacks() {

            @Override
            protected final Object loadData() {
                // onPrepareLoad runs only after a non-null result; any exception it throws is
                // logged and the result is still returned.
                Object result = createLoader().syncCall(LoadDataFragment.this.getFbActivity());
                if (result != null) {
                    try {
                        onPrepareLoad();
                        ignore();
                    } catch (Exception e) {
                        LogUtils.logErrorWithThrowable(LoadDataFragment.this, "", e);
                    }
                }
                return result;
            }

            @Override
            protected final Object getCachedData() {
                return data;
            }

            @Override
            protected final void onDataLoaded(Object entity) {
                // Unchecked cast; the loader's entity must be the T produced by createLoader.
                data = (T) entity;
            }

            @Override
            protected final void onLoadComplete() {
                onDataReady(data);
            }

            @Override
            protected final void onResult(boolean success) {
                super.onResult(success);
                if (success) {
                    // Swaps progress for content only on success; failure backs out instead.
                    ProgressViewUtils.hide(contentView.findViewById(R.id.container_progress));
                    ProgressViewUtils.show(contentView.findViewById(R.id.container_content));
                } else {
                    try {
                        // Back is skipped once the activity state is saved, since fragment
                        // transactions then throw IllegalStateException; other errors are logged.
                        if (!((FbActivity) getActivity()).getDelegate().stateSaved) {
                            ((FbActivity) getActivity()).onBackPressed();
                        }
                    } catch (Exception e) {
                        LogUtils.logErrorWithThrowable(LoadDataFragment.this, "dismiss failed",
                                e
                        );
                    }
                }
            }

            @Override
            protected final void onRequestStart() {
                super.onRequestStart();
                ProgressViewUtils.show(contentView.findViewById(R.id.container_progress));
                ProgressViewUtils.hide(contentView.findViewById(R.id.container_content));
            }

            @Override
            protected final PageContext getPageContext() {
                return pageContext;
            }

            @Override
            protected final Class<? extends BaseDialogFragment2> getDialogClass() {
                return null;
            }
        });

        // A tap on the root container closes the page, under the same saved-state guard.
        contentView.findViewById(R.id.container_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                try {
                    if (!((FbActivity) getActivity()).getDelegate().stateSaved) {
                        ((FbActivity) getActivity()).onBackPressed();
                    }
                } catch (Exception e) {
                    LogUtils.logErrorWithThrowable(LoadDataFragment.this, "dismiss failed", e);
                }
            }
        });

        return contentView;
    }

    // Called after a successful load; does nothing.
    protected static void ignore() {
    }

    /**
     * Fills the content container before any loading starts.
     */
    protected abstract void createContent(LayoutInflater layoutInflater, ViewGroup viewGroup);

    /**
     * Builds the request that loadData runs synchronously; it may rely on fields set in
     * refreshTheme.
     */
    protected abstract ApiRequest2<?, T> createLoader();

    protected abstract void onDataReady(T data);

    /**
     * Called before the loader starts; -1 aborts loading.
     */
    protected abstract int refreshTheme();

    /**
     * Called from loadData after a non-null result, before it is returned.
     */
    protected abstract void onPrepareLoad();
}
