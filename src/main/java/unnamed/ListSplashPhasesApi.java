/*
 * Lists splash entries for a phase and stores the list in user preferences under the request's
 * cache key. It reads the same list back as the cached result. As a resource sync handler it
 * watches keys matching the splash phases pattern. A changed value for a phase removes that
 * phase's cached list, and the new value is stored in the user id sync table.
 */
package unnamed;

import com.vallenix.android.json.IJsonable;
import com.vallenix.android.s.data.practice.Splash;
import com.vallenix.android.s.data.sync.ResourceSyncEntry;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ListSplashPhasesApi extends JsonableListRequest implements Listener, Cacheable, ResourceSyncHandler, CacheableApi { private static final Pattern splashPhasesPattern=Pattern.compile("/im/splash/phases/(\\d*)");
@Override protected final String getApiName(){ return "ListSplashApi"; }
public ListSplashPhasesApi(){ super(null,null); }
public ListSplashPhasesApi(int phaseId){ super(ApiUrls.getSplashesUrl(),new PhaseIdParams(phaseId)); }
@Override protected final IJsonable parseItem(JsonObject json){ return JsonUtil.fromJsonElement(json,Splash.class); }
/**
 * ConfigLock.lock() is called before every getPrefs access in this class, both for reads and for
 * writes.
 */
@Override public final void saveResult(Object list){ ConfigLock.lock(); AppPreferences.putUserList(ConfigLock.getPrefs(),getCacheKey(),(List)list,new TypeToken<List<Splash>>(){}); }
@Override public final Object getCachedResult(){ ConfigLock.lock(); return AppPreferences.getUserList(ConfigLock.getPrefs(),getCacheKey(),new TypeToken<List<Splash>>(){}); }
@Override public final Pattern getUrlPattern(){ return splashPhasesPattern; }
@Override public final void onEntrySynced(long sequence,int offset,ResourceSyncEntry entry){
   String key=entry.getKey(); String value=entry.getValue();
   Matcher m = splashPhasesPattern.matcher(key);
   if(m.matches()){
    String phaseId = m.group(1);
    if(!StringUtils.isBlank(phaseId)){
     int phase = Integer.parseInt(phaseId);
     if(!value.equals(AppPreferences.getString(DbTables.getUserIdSyncTable(),entry.getKey()))){
      // With sequence 0 the cached list is kept, but the new value is still recorded below.
      if(sequence!=0L){
       // A fresh instance for the phase is built only to obtain its cache key.
       ListSplashPhasesApi phaseApi = new ListSplashPhasesApi(phase);
       ConfigLock.lock();
       AppPreferences.removeUserKey(ConfigLock.getPrefs(),phaseApi.getCacheKey());
       }
       AppPreferences.putString2(DbTables.getUserIdSyncTable(),entry.getKey(),entry.getValue());
       }
    }}}
}
