/*
 * Builds URLs for the app's server endpoints by joining a scheme, a host and fixed path segments.
 * Four hosts are kept in static fields: API, gallery, ape gallery and planet. The static
 * initializer loads three of them from AppPreferences. Each host getter falls back to a default
 * chosen by the package mode when its field is blank. setCustomHost, setApeHosts and
 * setProductionHosts replace the hosts and write three of them back to preferences, so URLs built
 * after the call use the new hosts. The mall and ke bases are fixed once from AppConfig, and image
 * URLs go through DziGandalfUrlProcessor for sizing.
 */
package unnamed;

import com.vallenix.android.gaozhong.config.UniConfig;

public abstract class ApiUrls {
	private static String apiHost;
	private static String galleryHost;
	/**
	 * Unlike the other hosts, this one is not read from preferences at class load and is never
	 * persisted. It starts null so that getApeGalleryHost derives it, and only setApeHosts and
	 * setProductionHosts give it a fixed value.
	 */
	private static String apeGalleryHost = null;
    private static String planetHost;
	/**
	 * Final and chosen once in the static block, so host switches made later through setHosts
	 * never change the mall or ke bases.
	 */
	private static final String mallBaseUrl;
    private static final String keBaseUrl;

	static {
        // Runs once, when the class is first used, so it reads whatever hosts are stored at that
        // moment. A blank stored value is filled in lazily by the matching getter.
        apiHost = AppPreferences.getInstance().getHost();
		galleryHost = AppPreferences.getInstance().getCdnHost();
        planetHost = AppPreferences.getInstance().getPlanetHost();
        // isNotOnline picks the dev base or the production base. It is checked only here, so a
        // later change in AppConfig is not reflected in either base.
        mallBaseUrl = AppConfig.getInstance().isNotOnline() ? "http://mall.quizapp-dev.example" : "http://mall.quizapp.example";
        keBaseUrl = AppConfig.getInstance().isNotOnline() ? "http://ke.tutorapp-dev.example" : "http://www.tutorapp.example";
	}

	public static String getApiHost() {
		// Fills a blank host lazily and caches it in the field, so the mode lookup runs only while
		// the field is blank. The derived value is kept in memory and not written to preferences.
		if (StringUtils.isBlank(apiHost)) {
			UniConfig.PackageMode mode = AppConfig.getInstance().getPackageMode();
			// DEBUG and TEST both map to the same dev host, and any other mode gets the production
			// host.
			apiHost = mode == UniConfig.PackageMode.DEBUG ? "quizapp1.quizapp-dev.example" :
                    (mode == UniConfig.PackageMode.TEST ? "quizapp1.quizapp-dev.example" : "www.quizapp.example");
		}
		return apiHost;
	}

	private static String getGalleryHost() {
		if (StringUtils.isBlank(galleryHost)) {
			UniConfig.PackageMode mode = AppConfig.getInstance().getPackageMode();
			// Same mode rule as the API host. The production default here differs from the ape
			// gallery default below.
			galleryHost = mode == UniConfig.PackageMode.DEBUG ? "quizappgallery.quizapp-dev.example" :
                    (mode == UniConfig.PackageMode.TEST ? "quizappgallery.quizapp-dev.example" : "gallery.eduappcontent.example");
		}
		return galleryHost;
	}

	private static String getApeGalleryHost() {
		if (StringUtils.isBlank(apeGalleryHost)) {
			UniConfig.PackageMode mode = AppConfig.getInstance().getPackageMode();
			// The production default differs from getGalleryHost's, so ape image URLs and tarzan
			// image URLs can point at different hosts.
			apeGalleryHost = mode == UniConfig.PackageMode.DEBUG ? "quizappgallery.quizapp-dev.example" :
                    (mode == UniConfig.PackageMode.TEST ? "quizappgallery.quizapp-dev.example" : "gallery.quizapp.example");
		}
		return apeGalleryHost;
	}

    private static String getPlanetHost() {
        if (StringUtils.isBlank(planetHost)) {
            UniConfig.PackageMode mode = AppConfig.getInstance().getPackageMode();
            planetHost = mode == UniConfig.PackageMode.DEBUG ? "quizappplanet.quizapp-dev.example" :
                    (mode == UniConfig.PackageMode.TEST ? "quizappplanet.quizapp-dev.example" : "planet.quizapp.example");
        }
        return planetHost;
    }

	public static void setCustomHost(String host) {
		setHosts(host, null, null);
		// Cleared here so the ape gallery host falls back to the mode default, like the gallery
		// and planet hosts.
		apeGalleryHost = null;
	}

	public static void setApeHosts() {
		// The same hosts as setProductionHosts except for the API host.
		setHosts("ape.quizapp.example", "gallery.eduappcontent.example", "planet.quizapp.example");
		apeGalleryHost = "gallery.quizapp.example";
	}

	public static void setProductionHosts() {
		setHosts("www.quizapp.example", "gallery.eduappcontent.example", "planet.quizapp.example");
		apeGalleryHost = "gallery.quizapp.example";
	}

	/**
	 * Assigns the fields first and then persists the same values, so memory and preferences agree.
	 * apeGalleryHost is handled by the callers and is not stored.
	 */
	private static void setHosts(String apiHost, String galleryHost, String planetHost) {
        ApiUrls.apiHost = apiHost;
        ApiUrls.galleryHost = galleryHost;
        ApiUrls.planetHost = planetHost;

        AppPreferences.getInstance().setHost(ApiUrls.apiHost);
		AppPreferences.getInstance().setCdnHost(ApiUrls.galleryHost);
        AppPreferences.getInstance().setPlanetHost(ApiUrls.planetHost);
	}

	/**
	 * Reads the host on every call, so a host switch takes effect for every URL built afterwards.
	 * Most endpoint builders below start from this base.
	 */
	public static String getApiBaseUrl() {
		return "http://" + getApiHost();
	}

	public static String getGalleryBaseUrl() {
		return "http://" + getGalleryHost();
	}

    private static String getPlanetBaseUrl() {
        return "http://" + getPlanetHost();
    }

	public static String getApiAndroidUrl() {
		return getApiBaseUrl() + "/android";
	}

	public static String getGalleryAndroidUrl() {
		return getGalleryBaseUrl() + "/android";
	}

	private static String getTarzanUrl() {
		return getGalleryAndroidUrl() + "/tarzan";
	}

	public static String getImagesBaseUrl() {
		return getTarzanUrl() + "/images/";
	}

    public static String getImageUrl(String filePath, int width, int height) {
        // Appends filePath to the tarzan images base, then applies the processor with its boolean
        // flag set to true.
        return getProcessedImageUrl(getImagesBaseUrl() + filePath, width, height, true);
    }

	private static String getExamUrl(int phaseId) {
		// Example: phaseId 1 gives ".../android/zhongkao", and 2 or any other value gives
		// ".../android/gaokao".
		return getApiAndroidUrl() + (phaseId == 1 ? "/zhongkao" : "/gaokao");
	}

	private static String getCurrentExamUrl() {
        // Reads the current user's phase on each call, so the result can change when the user or
        // the phase changes.
        return getExamUrl(UserLogic.getInstance().getPhaseId4());
	}

    public static String getProfileUrl() {
        return getApiBaseUrl() + "/profile/android";
    }

	private static String getTarzanAndroidUrl() {
		return getApiBaseUrl() + "/tarzan/android";
	}

	private static String getApeExerciseUrl() {
		return getApiBaseUrl() + "/ape-exercise/android";
	}

	protected static String getGandalfUrl() {
		return getApiBaseUrl() + "/gandalf/android";
	}

    private static String getGandalfCommentStudentsUrl() {
        return getApiBaseUrl() + "/gandalf-comment/android/students";
    }

	public static String getSmsVerifierUrl() {
		String verifierUrl = getApiBaseUrl() + "/verifier/android";
		return verifierUrl + "/sms";
	}

	private static String getAccountsUrl() {
		return getApiBaseUrl() + "/accounts/android";
	}

	public static String getLoginUrl() {
		return getAccountsUrl() + "/login";
	}

	public static String getPasswordUrl() {
		return getAccountsUrl() + "/password";
	}

	@Deprecated
	public static String getRawImageUrl(String filePath) {
		// Same path as getImageUrl but without the processor step.
		return getImagesBaseUrl() + filePath;
	}

	public static String getProcessedImageUrl(String filePath, int width, int height, boolean isSumbanEnabled) {
		// A new processor is made on every call. getSizedImageUrl and getUnsizedImageUrl are the
		// same step with the flag fixed to true and false.
		DziGandalfUrlProcessor processor = new DziGandalfUrlProcessor(width, height, isSumbanEnabled);
		return processor.process(filePath);
	}

	public static String getLatexUrl() {
		return getGalleryBaseUrl() + "/latex";
	}

	public static String getLatexBatchUrl() {
		return getGalleryBaseUrl() + "/latex/batch";
	}

	public static String getSvgBatchUrl() {
		// Ends with "?imageIds=", so callers append the ids right after it.
		return getTarzanUrl() + "/svgs/batch?imageIds=";
	}

	public static String getUserInfoUrl() {
		return getProfileUrl() + "/user-info";
	}

	/**
	 * Returns the same URL as getUserInfoUrl.
	 */
	public static String getUserInfoEndpointUrl() {
		return getProfileUrl() + "/user-info";
	}

	public static String getSubjectsUrl() {
		return getTarzanAndroidUrl() + "/subjects";
	}

	public static String getSubjectsByPhaseUrl(int phase) {
		return getApeProfilePhaseUrl(phase);
	}

	private static String getApeBaseUrl() {
		return "http://" + getApeGalleryHost() + "/android/ape";
	}

	public static String getApeImagesUrl() {
		return getApeBaseUrl() + "/images";
	}

	public static String getApeImageUrl(String imageId) {
		return getApeBaseUrl() + "/images/" + imageId;
	}

	public static String getApeImagesBatchUrl() {
		return getApeBaseUrl() + "/images/batch";
	}

	public static String getApeSvgBatchUrl() {
		return getApeBaseUrl() + "/svgs/batch?imageIds=";
	}

	public static String getApeResourceUrl(String resourceId) {
		return getApeBaseUrl() + "/resources/" + resourceId;
	}

    public static String getApeSizedImageUrl(String imageId) {
        // Passes AVATAR_WIDTH for both width and height, so the image is sized as a square.
        return getSizedImageUrl(getApeImageUrl(imageId), ImageSizeConstants.AVATAR_WIDTH, ImageSizeConstants.AVATAR_WIDTH);
    }

    public static String getSizedImageUrl(String filePath, int width, int height) {
        DziGandalfUrlProcessor processor = new DziGandalfUrlProcessor(width, height, true);
        return processor.process(filePath);
    }

    private static String getApeUserImagesBaseUrl() {
        return getApeBaseUrl() + "/user-images";
    }

    public static String getApeUserImageUrl(String imageId) {
        return getApeUserImagesBaseUrl() + "/" + imageId;
    }

    public static String getUnsizedImageUrl(String filePath, int width, int height) {
        DziGandalfUrlProcessor processor = new DziGandalfUrlProcessor(width, height, false);
        return processor.process(filePath);
    }

    public static String getApeUserImagesBatchUrl() {
        return getApeUserImagesBaseUrl() + "/batch";
    }

	public static String getSolutionsBundleUrl() {
		return getTarzanAndroidUrl() + "/solutions/bundle";
	}

	public static String getQuestionsInfoUrl() {
		return getTarzanAndroidUrl() + "/questions/info";
	}

	public static String getQuestionUserMetasUrl() {
		return getTarzanAndroidUrl() + "/questions/usermetas";
	}

	public static String getTagUrl(int tagId) {
		return getTarzanAndroidUrl() + "/tags/" + tagId;
	}

	public static String getUserAnswersUrl() {
		return getApeExerciseUrl() + "/user-answers";
	}

	private static String getTextsBaseUrl() {
		return getApiBaseUrl() + "/ape-text/android/texts";
	}

	public static String getTextsListUrl() {
		// getTextsListUrl and getTextsEndpointUrl both return the bare texts base.
		return getTextsBaseUrl();
	}

	public static String getTextUrl(long id) {
		return getTextsBaseUrl() + "/" + id;
	}

	public static String getTextsEndpointUrl() {
		return getTextsBaseUrl();
	}

	public static String getEvaluationsUrl() {
		return getApiBaseUrl() + "/ape-evaluation/android/evaluations";
	}

	public static String getRecommendedExercisesUrl() {
		return getApiBaseUrl() + "/ape-floyd/android/exercises/recommend";
	}

	public static String getBannersUrl() {
		return getApiBaseUrl() + "/ape-banner/android/banners";
	}

	private static String getApeProfilePhaseUrl(int phase) {
		String apeProfileUrl = getApiBaseUrl() + "/ape-profile/android";
		return apeProfileUrl + "/phases/" + phase + "/subjects";
	}

	public static String getPhaseSubjectUrl(int phase, int subject) {
		// Example: phase 2 and subject 5 give ".../phases/2/subjects/5".
		return getApeProfilePhaseUrl(phase) + "/" + subject;
	}

	public static String getCourseConfigsUrl() {
		return getTarzanAndroidUrl() + "/course-configs";
	}

	public static String getSplashesUrl() {
		return getApiBaseUrl() + "/ape-splash/android/splashes";
	}

	private static String getPaperBaseUrl() {
		// Ends with a slash, so the paper builders below append their segments without a leading
		// "/".
		return getApiBaseUrl() + "/ape-paper/android/";
	}

	public static String getLatestPaperUrl() {
		return getPaperBaseUrl() + "papers/latest";
	}

	public static String getPaperGroupsUrl() {
		return getPaperBaseUrl() + "paper-groups";
	}

	public static String getPapersUrl() {
		return getPaperBaseUrl() + "papers";
	}

	public static String getUserPaperMetasUrl() {
		return getPaperBaseUrl() + "user-paper-metas";
	}

	protected static String getGandalfGroupsUrl() {
		return getGandalfUrl() + "/groups";
	}

	private static String getGandalfStudentsUrl() {
		// Student-scoped gandalf paths add the student id and group id as path segments.
		return getGandalfUrl() + "/students";
	}

	protected static String getStudentGroupsUrl() {
		return getGandalfStudentsUrl() + "/groups";
	}

	public static String getNewHomeworkUrl() {
		return getGandalfStudentsUrl() + "/homeworks/new";
	}

	public static String getGroupMembersUrl(int studentId, int groupId) {
		return getGandalfStudentsUrl() + "/" + studentId + "/groups/" + groupId + "/members";
	}

	public static String getLatestBulletinUrl(int studentId) {
		return getGandalfStudentsUrl() + "/" + studentId + "/groups/bulletins/latest";
	}

    public static String getEventsUrl(int studentId) {
        // Uses the separate gandalf-comment base, not the gandalf base.
        return getGandalfCommentStudentsUrl() + "/" + studentId + "/events";
    }

    public static String getHomeworkCommentsUrl(int studentId, int homeworkId) {
        return getGandalfCommentStudentsUrl() + "/" + studentId + "/homeworks/" + homeworkId + "/comments";
    }

	private static String getBillboardUrl() {
		return getApiBaseUrl() + "/billboard/android";
	}

	public static String getTalentUrl() {
		return getBillboardUrl() + "/talent";
	}

	public static String getXiaobaUrl() {
		return getBillboardUrl() + "/xiaoba";
	}

	public static String getTalentShareInfoUrl() {
		return getBillboardUrl() + "/shares/talent/info";
	}

	public static String getLockscreenSuggestUrl() {
		return getApiBaseUrl() + "/ape-lockscreen/api/suggest-questions";
	}

	public static String getPromotionsUrl() {
		return getApiBaseUrl() + "/ape-promotion/android/promotions";
	}

	private static String getErrorNoteUrl() {
		return getApiBaseUrl() + "/errornote/android";
	}

	public static String getErrorNoteItemCountUrl() {
		return getErrorNoteUrl() + "/items/count";
	}

	public static String getErrorNoteItemsUrl() {
		return getErrorNoteUrl() + "/items";
	}

	public static String getErrorNoteKeypointStatUrl() {
		return getErrorNoteUrl() + "/keypoints/stat";
	}

	private static String getErrorNoteCollectsBaseUrl() {
		return getErrorNoteUrl() + "/collects";
	}

	public static String getCollectsUrl() {
		return getErrorNoteCollectsBaseUrl();
	}

	public static String getCollectedQuestionUrl(int questionId) {
		return getErrorNoteCollectsBaseUrl() + "/questions/" + questionId;
	}

	public static String getCollectedQuestionDetailUrl(int questionId) {
		// Returns the same URL as getCollectedQuestionUrl.
		return getErrorNoteCollectsBaseUrl() + "/questions/" + questionId;
	}

	private static String getNotesBaseUrl() {
		return getErrorNoteUrl() + "/notes";
	}

	public static String getNotesListUrl() {
		return getNotesBaseUrl();
	}

	public static String getNotesCreateUrl() {
		// The list, create and detail getters all return the same notes base.
		return getNotesBaseUrl();
	}

	public static String getNotesDetailUrl() {
		return getNotesBaseUrl();
	}

	private static String getErrorNoteItemsBaseUrl() {
		return getErrorNoteUrl() + "/items";
	}

	public static String getItemsListUrl() {
		return getErrorNoteItemsBaseUrl();
	}

	public static String getMaterialQuestionUrl(int materialId, int questionId) {
		// Example: materialId 3 and questionId 7 append "/materials/3/questions/7".
		return getErrorNoteItemsBaseUrl() + String.format("/materials/%d/questions/%d",
				materialId, questionId);
	}

	public static String getItemsDetailUrl() {
		return getErrorNoteItemsBaseUrl();
	}

	public static String getExercisesInfoUrl() {
		return getApeExerciseUrl() + "/exercises/info";
	}

	private static String getDailyQuestionBaseUrl() {
		return getApiBaseUrl() + "/ape-user-daily-question-stat/android";
	}

	public static String getDailyQuestionUserStatUrl() {
		return getDailyQuestionBaseUrl() + "/users/stat";
	}

	public static String getDailyQuestionShareInfoUrl() {
		return getDailyQuestionBaseUrl() + "/shares/info";
	}

	public static String getSuggestedSchoolsUrl(int phase) {
		// Only phase 2 selects the gaozhong path, and every other value falls through to chuzhong.
		if (phase == 2) {
			return getApiAndroidUrl() + "/schools/gaozhong/suggest";
		}
		return getApiAndroidUrl() + "/schools/chuzhong/suggest";
	}

	public static String getNearestSchoolsUrl(int phase) {
		// Nearest-school lookups use the eduapp-school base, while suggestions use the /android
		// base. The same rule applies: phase 2 selects gaozhong.
		String nearestSchoolsUrl = getApiBaseUrl() + "/eduapp-school/android";
		if (phase == 2) {
			return nearestSchoolsUrl + "/schools/gaozhong/nearest";
		}
		return nearestSchoolsUrl + "/schools/chuzhong/nearest";
	}


	private static String getBagginsBaseUrl() {
		return getApiBaseUrl() + "/ape-baggins/android";
	}

	public static String getQuizzesUrl() {
		return getBagginsBaseUrl() + "/quizzes";
	}

	public static String getRegionQuizUrl() {
		return getBagginsBaseUrl() + "/region-quiz";
	}

	public static String getQuizRangeUrl(int phase) {
		// The phase goes to getExamUrl as a phase id, so 1 gives ".../zhongkao/users/quiz-range"
		// and any other value gives ".../gaokao/...".
		return getExamUrl(phase) + "/users/quiz-range";
	}

	public static String getQuizRangeUpdateUrl(int phase) {
		return getExamUrl(phase) + "/users/quiz-range/update";
	}

	public static String getOptionalKeypointCountsUrl(int phase) {
		return getExamUrl(phase) + "/users/optional_keypoints/counts";
	}

	private static String getMessagesBaseUrl() {
		return getApiAndroidUrl() + "/messages";
	}

	public static String getMessageStatUrl() {
		return getMessagesBaseUrl() + "/stat";
	}

	public static String getMessagesListUrl() {
		return getMessagesBaseUrl();
	}

	public static String getMessageDetailUrl(int messageId) {
		return getMessagesBaseUrl() + "/" + messageId + "/detail";
	}

	public static String getMessageDeleteUrl() {
		return getMessagesBaseUrl() + "/delete";
	}

	private static String getLotteryBaseUrl() {
		// Built on the current user's exam path, so the lottery URLs follow the logged-in user's
		// phase.
		return getCurrentExamUrl() + "/lottery-cards";
	}

	public static String getLotteryCardsUrl() {
		return getLotteryBaseUrl();
	}

	public static String getLotteryShareUrl() {
		return getLotteryBaseUrl() + "/share";
	}

	public static String getApiUrl(String url) {
		return getApiBaseUrl() + url;
	}

	public static String getLargeImageUrl(String imageId) {
		// Requests a 1024 by 1024 image through getGalleryApeImageUrl.
		return getGalleryApeImageUrl(imageId, 1024, 1024);
	}

	public static String getThumbnailUrl(String imageId) {
		// Requests a 204 by 204 image through getGalleryApeImageUrl.
		return getGalleryApeImageUrl(imageId, 204, 204);
	}

	private static String getGalleryApeImageUrl(String imageId, int width, int height) {
		// Uses the gallery host's "/android/ape/images/" path, not the ape gallery host used by
		// getApeImageUrl.
		return getSizedImageUrl(getGalleryAndroidUrl() + "/ape/images/" + imageId, width, height);
	}

	public static String getNpsUrl() {
		return getPlanetBaseUrl() + "/nps";
	}

	public static String getLatestAppUrl() {
		return getPlanetBaseUrl() + "/apps/latest";
	}

	public static String getLatestGrayAppUrl() {
		return getPlanetBaseUrl() + "/gray-apps/latest";
	}

	public static String getSemaphoreSyncUrl() {
		return getApiBaseUrl() + "/eduapp-semaphore/android/sync";
	}

	private static String getTrialBaseUrl() {
		return getAccountsUrl() + "/trial";
	}

	public static String getTrialRegisterUrl() {
		return getTrialBaseUrl() + "/register";
	}

	public static String getTrialLoginUrl() {
		return getTrialBaseUrl() + "/login";
	}

	public static String getLocationsUrl() {
		return getProfileUrl() + "/locations";
	}

	private static String getJamBaseUrl() {
		return getApiBaseUrl() + "/ape-jam/android";
	}

	public static String getJamUrl(int jamId) {
		return getJamBaseUrl() + "/jams/" + jamId;
	}

	public static String getJamExercisesUrl(int jamId) {
		return getJamBaseUrl() + "/jams/" + jamId + "/exercises";
	}

	public static String getJamExerciseIncrUrl(int jamId, long exerciseId) {
		return getJamBaseUrl() + "/jams/" + jamId + "/exercises/" + exerciseId + "/incr";
	}

	public static String getJamReportsUrl(int jamId) {
		return getJamBaseUrl() + "/jams/" + jamId + "/reports";
	}

	public static String getExerciseReportsUrl(long exerciseId) {
		return getJamBaseUrl() + "/exercises/" + exerciseId + "/reports";
	}

	public static String getExerciseReportShareUrl(long exerciseId) {
		return getJamBaseUrl() + "/exercises/" + exerciseId + "/reports/share";
	}

	public static String getPhaseSwitchUrl(int phaseId) {
		// The phase is sent as a query parameter, not as a path segment.
		return getApiBaseUrl() + "/ape-switch/android/switch?phaseId=" + phaseId;
	}

	public static String getDownloadUrl() {
		return getApiBaseUrl() + "/m/gaozhong?download";
	}

	public static String getGaozhongStatUrl() {
		// A logged-in user gets the stat URL under their current exam path, and anyone else gets
		// the fixed gaozhong stat path.
		return UserLogic.getInstance().isLoggedIn() ? getCurrentExamUrl() + "/stat" : getApiAndroidUrl() + "/gaozhong/stat";
	}

	public static String getPingUrl() {
		return getPlanetBaseUrl() + "/ping";
	}

	public static String getSearchAppUrl() {
		return "http://www.searchapp.example/?vendor=quizapp";
	}

	public static String getTutorImageUrl(String filePath, int size) {
		String url = getGalleryAndroidUrl() + "/tutor/images/" + filePath;
		DziGandalfUrlProcessor processor = new DziGandalfUrlProcessor(size, size, true);
		return processor.process(url);
	}

	public static String getRecommendedLectureUrl(int lectureId, long recId) {
		// A custom-scheme link, not an HTTP URL. Parameters are appended in order: id, keyfrom,
		// userId, UDID and recId.
		String url = "tutor1f6f42334e1709a4://openRecommendedLecture?" + "id=" + lectureId;
		url += "&keyfrom=apeExerciseReport";
		url += "&userId=" + UserLogic.getInstance().getUserIdOrZero();
		url += "&UDID=" + DeviceIdentity.getInstance().getSecondaryId();
		url += "&recId=" + recId;
		return url;
	}

	public static String getLectureUrl(int lectureId, long recId) {
        // The mall base is fixed at class load. The first parameter opens with "?" and every later
        // one with "&".
        String url = mallBaseUrl + "/lectures/" + lectureId;
		url += "?keyfrom=apeExerciseReport";
		url += "&userId=" + UserLogic.getInstance().getUserIdOrZero();
		url += "&UDID=" + DeviceIdentity.getInstance().getSecondaryId();
		url += "&recId=" + recId;
		url += "&vendor=apeExerciseReport";
        url += "&productId=" + AppConfig.getInstance().getProductId();
		return url;
	}

	public static String getLotteryPageUrl() {
		String url = mallBaseUrl + "/?keyfrom=lottery";
		return url;
	}

	public static String getStudentPageUrl() {
		// Uses the ke base, which is also chosen once at class load by the online flag.
		String url = keBaseUrl + "/student?keyfrom=ape";
		url += "&vendor=quizapp";
		url += "&userId=" + UserLogic.getInstance().getUserIdOrZero();
		url += "&UDID=" + DeviceIdentity.getInstance().getSecondaryId();
		return url;
	}

	public static String getMyOrdersUrl() {
        String url = mallBaseUrl + "/tutor-mall/myorders?location=mall";
		url += "&keyfrom=apeMyOrder";
		url += "&vendor=apeMyOrder";
		return url;
	}

	public static String getAdQueryString(String keyfrom) {
		// Returns only the query string, with no leading "?", so callers attach it to a URL
		// themselves.
		String queryString = String.format("client=android&keyfrom=%s&vendor=quizapp_ad&UDID=%d",
				keyfrom, DeviceIdentity.getInstance().getSecondaryId());
		return queryString;
	}

	public static String getTutorRecommendationsUrl(int studentId) {
		String url = getApiBaseUrl() + "/ape-tutor-recommend/android";
		return url + "/students/" + studentId + "/recommendations/lecture";
	}
}
