/*
 * Lists the user's subjects for a phase from a phase-specific URL. Results are saved to user
 * preferences and read back as the cached result. getDefaultResult supplies a list read from a
 * bundled raw JSON resource. As a resource sync handler it watches subject phase keys. A changed
 * value clears that phase's cached list and broadcasts sync.user.subjects, and the value is stored
 * in the user id sync table.
 */
package unnamed;

import com.vallenix.android.gaozhong.UniApplication;
import com.vallenix.android.json.IJsonable;
import com.vallenix.android.s.data.practice.UserSubject;
import com.vallenix.android.s.data.sync.ResourceSyncEntry;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ListUserSubjectApi extends JsonableListRequest implements Listener, FallbackProvider, ResourceSyncHandler { private static final Pattern userSubjectPhasesPattern=Pattern.compile("/profile/subjects/phases/(\\d*)");
@Override protected final String getApiName(){ return "ListUserSubjectApi"; }
public ListUserSubjectApi(){ super(null,null); }
/**
 * The phase goes into the URL path, so no params object is sent.
 */
public ListUserSubjectApi(int phaseId){ super(ApiUrls.getSubjectsByPhaseUrl(phaseId),null); }
@Override protected final IJsonable parseItem(JsonObject json){ return JsonUtil.fromJsonElement(json,UserSubject.class); }
/**
 * Saving goes through postSubjects, so stored and cached reads share the same key and list type
 * token.
 */
@Override public final void saveResult(Object list){ postSubjects((List)list); }
@Override public final Object getCachedResult(){ ConfigLock.lock(); return AppPreferences.getUserList(ConfigLock.getPrefs(),getCacheKey(),new TypeToken<List<UserSubject>>(){}); }
@Override public Object getDefaultResult(){ return loadDefaultUserSubjects(); }
@Override public final Pattern getUrlPattern(){ return userSubjectPhasesPattern; }
@Override public final void onEntrySynced(long sequence,int offset,ResourceSyncEntry entry){
   String key=entry.getKey(); String value=entry.getValue();
   Matcher m = userSubjectPhasesPattern.matcher(key);
   if(m.matches()){
    String phaseId = m.group(1);
    if(!StringUtils.isBlank(phaseId)){
     int phase = Integer.parseInt(phaseId);
     if(!value.equals(AppPreferences.getString(DbTables.getUserIdSyncTable(),entry.getKey()))){
      // With sequence 0 neither the cache clear nor the broadcast happens, though the value is
      // still stored below.
      if(sequence!=0L){
       // This instance exists only to supply the cache key for the phase.
       ListUserSubjectApi phaseApi = new ListUserSubjectApi(phase);
       ConfigLock.lock();
       AppPreferences.removeUserKey(ConfigLock.getPrefs(),phaseApi.getCacheKey());
       ResourceSyncManager.getInstance();
       ResourceSyncManager.broadcastUpdate("sync.user.subjects");
       }
       AppPreferences.putString2(DbTables.getUserIdSyncTable(),entry.getKey(),entry.getValue());
       }
    }}}
/**
 * Returns null when reading the resource throws an IOException, after logging the error.
 */
public List<UserSubject> loadDefaultUserSubjects(){
   List<UserSubject> list = null;
   try{
    list = JsonUtil.fromJsonList(IoUtils.readString(UniApplication.getInstance2().getResources().openRawResource(com.gaokao.shensoiagpwioqetwt.R.raw.default_user_subjects)),new TypeToken<List<UserSubject>>(){});
   }catch(IOException ex){
    LogUtils.logErrorWithThrowable(this, "", ex);
   }
   return list;
}
/**
 * ConfigLock.lock() runs before getPrefs, as in getCachedResult and the sync path.
 */
public final void postSubjects(List<UserSubject> list){
   ConfigLock.lock();
   AppPreferences.putUserList(ConfigLock.getPrefs(),getCacheKey(),list,new TypeToken<List<UserSubject>>(){});
}
}
