/*
 * Treats its content as a subject list and passes it, with the page context, to
 * QuestionCollectManager.syncCollects.
 */
package unnamed;

import java.util.List;

public final class SubjectListHandler extends ThrottledTask {

    @Override
    protected final void perform(Object content, PageContext ctx) {
        List subjects = (List) content;

        QuestionCollectManager.getInstance().syncCollects(subjects, ctx);
    }
}
