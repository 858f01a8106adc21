/*
 * Sets a course's keypoint tree on the profile, sending the tree id as treeId; the reply body is
 * ignored and parsed as null.
 */
package unnamed;

import com.vallenix.android.gaozhong.exception.NotLoginException;

public class UpdateCourseKeypointTreeApi extends BaseApi implements Cacheable {
@Override protected final String getApiName(){ return "UpdateCourseKeypointTreeApi"; }
public UpdateCourseKeypointTreeApi(int courseId,int keypointTreeId){
   super(ApiUrls.getProfileUrl()+"/keypoint-trees/courses/"+courseId,new KeypointTreeIdParams(keypointTreeId));
   // Building the request already clears the user's cached course tree and saves the tree id
   // locally. Without a logged-in user both steps are skipped and the error is logged.
   try{
    UserLogic.getInstance();
    int user = UserLogic.getUserIdOrThrow();
    new GetCourseKeypointTreeApi(courseId).clearCache(user);
    StudyPrefs.getInstance();
    StudyPrefs.saveCourseTreeId(courseId,keypointTreeId);
   }catch(NotLoginException ex){
    LogUtils.logErrorWithThrowable(this.getLogTag(), "", ex);
    }
   }
@Override protected final Object parseResponse(HttpResponse response){ return null; }
}
