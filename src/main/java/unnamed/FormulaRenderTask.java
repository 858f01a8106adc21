/*
 * Renders a list of encoded formulas into PNG files on one shared background thread. execute calls
 * onSkipped unless one of the stored apetex sizes is positive. Otherwise it decodes each formula,
 * renders them all into a working directory of its own under the store dir, and reports either the
 * image paths through onRendered or failure through onFailed. The callbacks run on the executor
 * thread, and the directory is deleted after onRendered returns, so the images must be used or
 * copied inside that callback.
 */
package unnamed;

import com.vallenix.android.apetex.Apetex;

import java.io.File;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class FormulaRenderTask {
    static final String TAG = FormulaRenderTask.class.getSimpleName();

    protected abstract void onFailed();

    protected abstract void onRendered(final int p0, final String[] p1, final String[] p2);

    protected abstract void onSkipped();

    private static final File baseDir = DeviceUtils.getStoreDir();
    static final String workingDirPath = new File(FormulaRenderTask.baseDir, "working").getAbsolutePath();
    /**
     * Static and single-threaded, so the tasks of every instance run one at a time in submission
     * order.
     */
    protected static ExecutorService executor = Executors.newSingleThreadExecutor();
    protected int formulaCount = 0;
    protected int renderScale = 0;
    protected String taskId = null;
    protected String[] srcFormulas = null;
    protected String[] texFormulas = null;
    protected String[] formulaImages = null;

    public FormulaRenderTask(final List<String> formulaList, final int renderScale) {
        this.formulaCount = formulaList.size();
        this.renderScale = renderScale;
        // A random UUID per task keeps the working directories of different tasks apart.
        this.taskId = UUID.randomUUID().toString();
        this.srcFormulas = new String[this.formulaCount];
        this.texFormulas = new String[this.formulaCount];
        this.formulaImages = new String[this.formulaCount];
        // The three arrays share the same length, and srcFormulas is filled in list order.
        formulaList.toArray(this.srcFormulas);
    }

    public final void execute() {
        FormulaRenderTask.executor.submit(new Runnable() {
            @Override
            public final void run() {
                if (AppPreferences.getInstance().getApetexDirSize() > 0L || AppPreferences.getInstance().getApetexLocalSize() > 0L) {
                    try {
                        for (int i = 0; i < FormulaRenderTask.this.srcFormulas.length; ++i) {
                            FormulaRenderTask.this.texFormulas[i] = Apetex.decode(FormulaRenderTask.this.srcFormulas[i]);
                            // Turns each pair of backslashes into one: the decoded text \\frac
                            // becomes \frac before rendering.
                            FormulaRenderTask.this.texFormulas[i] = FormulaRenderTask.this.texFormulas[i].replace("\\\\", "\\");
                        }
                        final String workingDir = FormulaRenderTask.workingDirPath + "/" + FormulaRenderTask.this.taskId;
                        FileUtils.createDirectory(workingDir);
                        // A return value of 0 means the render succeeded; any other value is
                        // reported through onFailed.
                        if (Apetex.render(FormulaRenderTask.this.texFormulas, ZipUtils.apetexDirPath, workingDir, NotificationConfig.questionColorName, FormulaRenderTask.this.renderScale) == 0) {
                            for (int i = 0; i < FormulaRenderTask.this.formulaCount; ++i) {
                                // Paths are built by index, 1-based: three formulas give
                                // formula_1.png to formula_3.png in the working directory.
                                FormulaRenderTask.this.formulaImages[i] = workingDir + "/" + "formula_" + (i + 1) + ".png";
                            }
                            FormulaRenderTask.this.onRendered(FormulaRenderTask.this.formulaCount, FormulaRenderTask.this.srcFormulas, FormulaRenderTask.this.formulaImages);
                        }
                        else {
                            FormulaRenderTask.this.onFailed();
                        }
                        FileUtils.deleteDirectory(workingDir);
                    }
                    catch (final Exception e) {
                        LogUtils.logErrorWithThrowable(FormulaRenderTask.TAG, "decodeAll failed", e);
                        FormulaRenderTask.this.onFailed();
                    }
                }
                else {
                    FormulaRenderTask.this.onSkipped();
                }
            }
        });
    }
}
