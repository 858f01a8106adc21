package unnamed;

import com.vallenix.android.apetex.Apetex;
import com.vallenix.android.gaozhong.data.question.AudioAccessory;
import com.vallenix.android.gaozhong.data.question.solution.QuestionWithSolution;
import com.vallenix.android.gaozhong.data.question.solution.QuestionWithSolutionForApi;
import com.vallenix.android.s.api.question.ListSolutionApiData;
import com.vallenix.android.s.data.sync.ResourceSyncEntry;

import java.util.Collection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * When built from question ids, results keep the order of those ids; when built from a sheet id,
 * they follow the response's order.
 */
public class ListSolutionApi extends ApiRequest<SheetIdParams, QuestionWithSolution[]> implements Listener, ResourceSyncHandler { private static final Pattern sheetPattern = Pattern.compile("/tarzan/questions/sheets/(\\d*)"); private final Collection<Integer> ids;
/**
 * Registers the audio URL once in the offline table with a failed status so the download worker
 * picks it up. Returns true only if a new entry was added.
 */
static boolean cacheAudio(AudioAccessory accessory){
   if(accessory != null){
    String url = accessory.getUrl();
    StringLongTable table = DbTables.getOfflineResourceTable();
    if(!table.containsKey(url)){
     table.put(url,ResourceDownloadTask.failedStatus);
     return true;
     }
    }
   return false;
}
@Override protected Object parseResponse(HttpResponse response){ return parseSolutions(response); }
@Override public final Pattern getUrlPattern(){ return sheetPattern; }
/**
 * On a changed sheet value with nonzero sequence, the sheet's solutions are fetched in the
 * background and any new audio is queued. The value is stored right away, not after the fetch.
 */
@Override public final void onEntrySynced(long sequence,int offset,ResourceSyncEntry entry){
   String key = entry.getKey(); String value = entry.getValue();
   Matcher m = sheetPattern.matcher(key);
   if(m.matches()){
    String sheetId = m.group(1);
    if(!StringUtils.isBlank(sheetId)){
     // Parsed as int, so ids beyond the int range throw.
     long sheet = Integer.parseInt(sheetId);
     if(!value.equals(AppPreferences.getString(DbTables.getCommonSyncTable(),entry.getKey()))){
      if(sequence != 0L){
       ListSolutionApi sheetApi = new ListSolutionApi(sheet){
        @Override protected final Object parseResponse(HttpResponse resp){ return super.parseSolutions(resp); }
        @Override protected final void onSuccess(Object obj){
           QuestionWithSolution[] solutions = (QuestionWithSolution[])obj;
           super.onSuccess(solutions);
           boolean flag = false;
           for(QuestionWithSolution solution :solutions){
            if(solution != null){
             if(solution.getMaterial() != null){
              AudioAccessory accessory = QuestionTypes.findAccessory(solution.getMaterial().getAccessories(),AudioAccessory.class);
              // The non-short-circuit OR makes sure cacheAudio runs for every accessory.
              flag = flag | ListSolutionApi.cacheAudio(accessory);
              }
             AudioAccessory accessory = QuestionTypes.findAccessory(solution.getAccessories(),AudioAccessory.class);
             flag = flag | ListSolutionApi.cacheAudio(accessory);
            }}
              // The worker is triggered once, and only if at least one URL was newly queued.
              if(flag) OfflineDownloadManager.ensureWorker().trigger();
   }};
       BackgroundTask task = new BackgroundTask(sheetApi,false);
       task.execute(null);
       }
       AppPreferences.putString2(DbTables.getCommonSyncTable(),entry.getKey(),entry.getValue());
       }
    }}}
/**
 * Sheet id 0 is only a placeholder for the default instance.
 */
public ListSolutionApi(){ this(0L); }
public ListSolutionApi(Collection<Integer> questions){
   super(ApiUrls.getSolutionsBundleUrl(),new SheetIdParams(questions));
   ids = questions;
   }
public ListSolutionApi(long sheetId){
   super(ApiUrls.getSolutionsBundleUrl(),new SheetIdParams(sheetId));
   ids = null;
   }
@Override protected final String getApiName(){ return "ListSolutionApi"; }
protected final QuestionWithSolution[] parseSolutions(HttpResponse resp){
   // The body is Base64 text, decoded and then passed through Apetex before JSON parsing. A null
   // or empty question map yields null.
   ListSolutionApiData apiData=JsonUtil.fromJson2(Apetex.decode(android.util.Base64.decode(HttpUtils.readBytes(resp), android.util.Base64.DEFAULT)),ListSolutionApiData.class); QuestionWithSolution[] array;
   if(apiData==null || CollectionUtils.isEmpty(apiData.getQuestions())) return null;
   if(ids==null){
    array = new QuestionWithSolution[apiData.getQuestions().size()];
    int i = 0;
    for(Integer id :apiData.getQuestions().keySet()){
     QuestionWithSolutionForApi solution = (QuestionWithSolutionForApi)apiData.getQuestions().get(id);
     array[i] = new QuestionWithSolution(apiData.getMaterials().get(solution.getMaterialId()),solution);
     ++i;
     }
      return array;
      }
   else
   {
    // One slot per requested id; an id missing from the response throws on getMaterialId.
    array = new QuestionWithSolution[ids.size()];
    int i = 0;
    for(Integer id :ids){
     QuestionWithSolutionForApi solution = (QuestionWithSolutionForApi)apiData.getQuestions().get(id);
     array[i] = new QuestionWithSolution(apiData.getMaterials().get(solution.getMaterialId()),solution);
     ++i;
     }
      return array;
      }
   }
}
