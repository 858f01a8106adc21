/*
 * Renders a marked item's thumbnail off the UI thread. The background step builds the item's text
 * through ThumbnailUbbView, replaces its input tags, sets it on the view and takes the rendered
 * document. onPostExecute then installs that document, refreshes the view and passes the item to
 * the view's delegate.
 */
package unnamed;

import android.os.AsyncTask;

import com.vallenix.android.s.markedquestion.data.MarkedQuestionBaseItem;
import com.vallenix.android.s.markedquestion.ui.ThumbnailUbbView;

public final class MarkedQuestionUbbTask
  extends AsyncTask
{
  private MarkedQuestionBaseItem item;
  final ThumbnailUbbView view;
  
  public MarkedQuestionUbbTask(ThumbnailUbbView paramThumbnailUbbView, MarkedQuestionBaseItem paramMarkedQuestionBaseItem)
  {
    this.view = paramThumbnailUbbView;
    this.item = paramMarkedQuestionBaseItem;
  }
  
  private RenderedUbb loadContent()
  {
    RenderedUbb localRenderedUbb = null;
    // A task cancelled before it runs skips rendering and returns null, which onPostExecute
    // ignores.
    if (!isCancelled()) {
      try
      {
        String str = ThumbnailUbbView.buildItemText(this.view, this.item);
        this.view.setUbb(InputTagUtil.replaceInputTags(str));
        localRenderedUbb = this.view.getDocument();
      }
      catch (Exception localException)
      {
        // Any rendering failure is logged against the view and leaves the result null, so nothing
        // is shown or passed on.
        LogUtils.logErrorWithThrowable(this.view, "", localException);
      }
    }
    return localRenderedUbb;
  }
  
  @Override
  protected final Object doInBackground(Object[] paramArrayOfObject)
  {
    return loadContent();
  }
  
  @Override
  protected final void onPostExecute(Object paramObject)
  {
    RenderedUbb localRenderedUbb = (RenderedUbb)paramObject;
    super.onPostExecute(localRenderedUbb);
    if ((!isCancelled()) && (localRenderedUbb != null))
    {
      this.view.setDocument(localRenderedUbb);
      ThumbnailUbbView.refresh(this.view);
      // The delegate is optional; without one the item is displayed but not reported.
      if (ThumbnailUbbView.getDelegate(this.view) != null) {
        ThumbnailUbbView.getDelegate(this.view).addItem(this.item);
      }
    }
  }
}
