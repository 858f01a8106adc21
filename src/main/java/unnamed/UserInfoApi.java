/*
 * Fetches the signed-in user's profile and, when the /profile/userinfo sync key changes, merges a
 * fresh server copy into the locally held UserInfo. The merge keeps the local object and takes
 * nickname and avatar from the server when they are present. Phases 1 and 2 are merged field by
 * field. There, mergePhaseInfoFields fills gaps in the server copy from local data and triggers
 * refreshes of dependent data when school or quiz changed. The local object is saved through
 * UserLogic only if something changed, and the sync value is recorded in the user-id sync table
 * afterwards.
 */
package unnamed;

import com.vallenix.android.s.data.UserInfo;
import com.vallenix.android.s.data.misc.School;
import com.vallenix.android.s.data.sync.ResourceSyncEntry;
import com.vallenix.android.s.sync.ResourceSyncException;
import com.google.gson.JsonObject;

import java.util.regex.Pattern;

public class UserInfoApi extends JsonObjectRequest
    implements ResourceSyncHandler
{
    private static final Pattern pattern = Pattern.compile("/profile/userinfo");

    public UserInfoApi()
    {
        super(ApiUrls.getUserInfoUrl(), null);
    }

    /**
     * Returns whether phase i changed; a missing server entry leaves the local one untouched and
     * returns false. On a change, the local slot is replaced by the server's object, which
     * mergePhaseInfoFields has already patched with any local-only values.
     */
    private static boolean mergePhaseInfo(UserInfo userinfo, UserInfo userinfo1, int i)
    {
        boolean flag = false;
        com.vallenix.android.s.data.UserInfo.UserPhaseInfo userphaseinfos = userinfo.getPhaseInfo(i);
        com.vallenix.android.s.data.UserInfo.UserPhaseInfo userphaseinfos1 = userinfo1.getPhaseInfo(i);
        if (userphaseinfos1 != null)
        {
            if (userphaseinfos == null)
            {
                // With no local entry, the server copy is compared against null. Any school, quiz,
                // positive exam year or phase-2 major it holds therefore counts as a change;
                // otherwise the local slot stays empty.
                if (mergePhaseInfoFields(null, userphaseinfos1, userinfo1.getUserId(), i))
                {
                    userinfo.setPhaseInfo(i, userinfo1.getPhaseInfo(i));
                    flag = true;
                }
            } else
            {
                // Both objects share a user id here, as onEntrySynced checks before merging, so
                // either id would do.
                boolean flag1 = mergePhaseInfoFields(userphaseinfos, userphaseinfos1, userinfo.getUserId(), i);
                flag = false;
                if (flag1)
                {
                    userinfo.setPhaseInfo(i, userinfo1.getPhaseInfo(i));
                    flag = true;
                }
            }
        }
        return flag;
    }

    // Compares the local phase info with the remote one, copies missing values over
    // and returns whether anything differs.
    private static boolean mergePhaseInfoFields(com.vallenix.android.s.data.UserInfo.UserPhaseInfo userphaseinfos, com.vallenix.android.s.data.UserInfo.UserPhaseInfo userphaseinfos1, int i, int j)
    {
        boolean flag;
        // A server school list that is new or differs from the local one refreshes the user's
        // exercise data. getSchool is expected to be non-null whenever hasSchool is true.
        if (userphaseinfos1.hasSchool())
            if (userphaseinfos != null)
            {
                School aschool2[] = userphaseinfos.getSchool();
                School aschool3[] = userphaseinfos1.getSchool();
                boolean flag2;
                int k;
                // A null local list or a length mismatch counts as different. Equal lengths are
                // compared element by element with equals; for example, [A,B] against [A,C]
                // differs at index 1.
                if ((aschool2 == null) || (aschool2.length != aschool3.length))
                    flag2 = false;
                else
                {
                    flag2 = true;
                    for (k = 0; k < aschool2.length; k++)
                    {
                        if (!aschool2[k].equals(aschool3[k]))
                        {
                            flag2 = false;
                            break;
                        }
                    }
                }
                if (flag2)
                {
                    flag = false;
                }
                else
                {
                    DbTables.refreshUserExercise(i);
                    flag = true;
                }
            }
            else
            {
                DbTables.refreshUserExercise(i);
                flag = true;
            }
        else if ((userphaseinfos != null) && userphaseinfos.hasSchool())
        {
            // With no school from the server, the local list is copied into the server copy, so
            // the later slot replacement keeps it.
            userphaseinfos1.setSchool(userphaseinfos.getSchool());
            flag = true;
        }
        else
            flag = false;
        // An exam year of zero or less counts as absent, and a positive local year fills that gap.
        // Otherwise, a positive server year that differs from the local one, or has no local
        // counterpart, is a change.
        if (userphaseinfos1.getExamYear() <= 0)
        {
            if ((userphaseinfos != null) && (userphaseinfos.getExamYear() > 0))
            {
                userphaseinfos1.setExamYear(userphaseinfos.getExamYear());
                flag = true;
            }
        } else
        if ((userphaseinfos == null) || (userphaseinfos.getExamYear() != userphaseinfos1.getExamYear()))
            flag = true;
        // Major applies only to phase 2 and uses 0 as absent. For example, server 0 and local 3
        // copies 3 and returns true; in phase 1, majors are ignored.
        if (j == 2)
            if (userphaseinfos1.getMajor() == 0)
            {
                if ((userphaseinfos != null) && (userphaseinfos.getMajor() != 0))
                {
                    userphaseinfos1.setMajor(userphaseinfos.getMajor());
                    flag = true;
                }
            } else
            if ((userphaseinfos == null) || (userphaseinfos.getMajor() != userphaseinfos1.getMajor()))
                flag = true;
        // A new or different quiz re-syncs the user's keypoint tree. A missing server quiz is
        // filled from local data without a re-sync.
        if (userphaseinfos1.getQuiz() == null)
        {
            if ((userphaseinfos != null) && (userphaseinfos.getQuiz() != null))
            {
                userphaseinfos1.setQuiz(userphaseinfos.getQuiz());
                flag = true;
            }
        } else
        {
            boolean flag1;
            if (userphaseinfos == null)
                flag1 = false;
            else
                flag1 = (userphaseinfos.getQuiz() != null) && userphaseinfos.getQuiz().equals(userphaseinfos1.getQuiz());
            if (!flag1)
            {
                DbTables.syncKeypointTree(i, false);
                flag = true;
            }
        }
        return flag;
    }

    @Override
    protected final String getApiName()
    {
        return "GetUserInfoApi";
    }

    @Override
    public final Pattern getUrlPattern()
    {
        return pattern;
    }

    @Override
    public final void onEntrySynced(long paramLong, int paramInt, ResourceSyncEntry paramResourceSyncEntry) throws ResourceSyncException
    {
    	
        String key = paramResourceSyncEntry.getKey();
        String value = paramResourceSyncEntry.getValue();
        if ((pattern.matcher(key).matches()) && (!value.equals(AppPreferences.getUserString(DbTables.getUserIdSyncTable(), paramResourceSyncEntry.getKey()))))
        {
            // The fetch and merge run only when the first argument is nonzero; with zero, the new
            // value is just recorded.
            if (paramLong != 0){
                try
                {
                	UserInfoApi localUserInfoApi = new UserInfoApi()
                    {
                        @Override
                        protected final Object parseObject(JsonObject paramAnonymousJsonObject)
                        {
                            return UserInfoApi.parseUserInfo(paramAnonymousJsonObject);
                        }
                    };
                    UserInfo info = (UserInfo)localUserInfoApi.callSync((LoadingController)null, false);
                    UserLogic.getInstance();
                    UserInfo localUserInfo2 = UserLogic.getUserInfo();
                    // A missing server or local profile, or a profile for another user, aborts
                    // without recording the value, so the entry is handled again on the next sync.
                    if ((info == null) || (localUserInfo2 == null) || (localUserInfo2.getUserId() != info.getUserId()))
                        throw new ResourceSyncException("invalid user");
                    boolean flag1 = false;
                    int i = localUserInfo2.getUserId();
                    // Blank server nicknames and avatar ids never overwrite local values.
                    if (StringUtils.isNotBlank(info.getNickname()))
                    {
                        boolean bool2 = info.getNickname().equals(localUserInfo2.getNickname());
                        flag1 = false;
                        if (!bool2)
                        {
                            localUserInfo2.setNickname(info.getNickname());
                            flag1 = true;
                        }
                    }
                    if (StringUtils.isNotBlank(info.getAvatarId()))
                    {
                        boolean bool1 = info.getAvatarId().equals(localUserInfo2.getAvatarId());
                        if (!bool1)
                        {
                            localUserInfo2.setAvatarId(info.getAvatarId());
                            BitmapCache localBitmapCache = BitmapCache.getInstance();
                            UserLogic.getInstance();
                            // The old avatar bitmap is evicted from the cache so the new avatar id
                            // is not shown with a stale image.
                            localBitmapCache.removeBitmap(UserLogic.getAvatarCacheKeyFor(i));
                            flag1 = true;
                        }
                    }
                    // Each phase is merged even if earlier steps already changed something; phases
                    // 1 and 2 are the only ones handled.
                    if (mergePhaseInfo(localUserInfo2, info, 1)){
                    	flag1 |= true;
                    }
                    if (mergePhaseInfo(localUserInfo2, info, 2)){
                    	flag1 |= true;
                    }
                      
                    // Saving happens once, after all merges, and only when some field changed.
                    if (flag1)
                    {
                        UserLogic.getInstance();
                        UserLogic.setUserInfo(localUserInfo2);
                    }
                }
                catch (Exception localException)
                {
                    throw new ResourceSyncException(localException);
                }
            }
            // Reached only when no exception was thrown, so a failed merge is retried on the next
            // sync.
            AppPreferences.putUserString(DbTables.getUserIdSyncTable(), paramResourceSyncEntry.getKey(), paramResourceSyncEntry.getValue());
        }
    }

    /**
     * Static so that the anonymous subclass in onEntrySynced can share the same Gson mapping.
     */
    protected static UserInfo parseUserInfo(JsonObject paramJsonObject)
    {
        return JsonUtil.fromJsonElement(paramJsonObject, UserInfo.class);
    }

    @Override
    protected Object parseObject(JsonObject paramJsonObject)
    {
        return parseUserInfo(paramJsonObject);
    }
}
