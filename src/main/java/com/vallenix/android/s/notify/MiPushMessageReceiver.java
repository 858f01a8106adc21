/*
 * Handles push callbacks from the MiPush SDK and turns them into commands for
 * PushMessageReceiverService. When a notification is clicked, the message content is parsed as
 * JSON and dispatched on its "type" field. A matching handler then starts the service with a
 * numeric "type" extra plus the ids it needs, and a click event is logged. An arrived notification
 * only logs a show event, and a successful registration forwards the registration id to the
 * service. Unknown types, missing keys and any parse failure fall back to a generic message
 * command with id -1 and an empty url.
 */
package com.vallenix.android.s.notify;

import android.content.Context;
import android.content.Intent;

import com.vallenix.android.gaozhong.UniApplication;
import com.vallenix.android.gaozhong.data.frog.PushFrogData;
import com.vallenix.android.gaozhong.service.PushMessageReceiverService;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.json.JSONObject;

import unnamed.FrogLogger;
import unnamed.Logger2;
import unnamed.StringUtils;

public class MiPushMessageReceiver extends PushMessageReceiver {

	private static final String TAG = "PushMessageReceiver";

	/**
	 * Keys read from the push payload; the extras put on service intents use different, snake_case
	 * names.
	 */
	private static final String KEY_MESSAGE_ID = "mId";
	private static final String KEY_URL = "url";
	private static final String KEY_GROUP_ID = "groupId";
	private static final String KEY_SCHOOL_ID = "schoolId";
	private static final String KEY_HOMEWORK_ID = "homeworkId";
	private static final String KEY_COURSE_ID = "courseId";
	private static final String KEY_EXERCISE_ID = "exerciseId";
	private static final String KEY_SHEET_TYPE = "sheetType";

	/**
	 * Payload type codes. Each handled code is sent to the service with the same number in its
	 * "type" extra, while registration uses 0.
	 */
	private static final int TYPE_ORIGINAL = 1;
	private static final int TYPE_HOMEWORK = 2;
	private static final int TYPE_RANK_SCHOOL = 3;
	private static final int TYPE_GROUP_BULLETIN = 4;

	private static final int TYPE_HOMEWORK_COMMENT = 7;

	@Override
	public void onReceivePassThroughMessage(Context context,
			MiPushMessage message) {
		// Clears the application start time; arrival does the same, but a click does not.
		UniApplication.clearStartTime();

		String log = "onReceivePassThroughMessage is called. "
				+ message.toString();
		Logger2.logTag(TAG);
	}

	@Override
	public void onNotificationMessageClicked(Context context,
			MiPushMessage message) {
		String log = "onNotificationMessageClicked is called. "
				+ message.toString();
		Logger2.logTag(TAG);
		try {
			// Content that is not a JSON object throws into the catch below, which still starts
			// the service with the generic message.
			JSONObject jsonObject = new JSONObject(message.getContent());
			// A missing or non-numeric type becomes -1 and reaches the final else.
			int type = jsonObject.optInt("type", -1);
			if (type == TYPE_ORIGINAL) {
				// has() guarantees the key exists, but optInt still gives -1 for a non-numeric
				// value, and that -1 is forwarded and logged.
				if (jsonObject.has(KEY_MESSAGE_ID)) {
					int messageId = jsonObject.optInt(KEY_MESSAGE_ID, -1);
					String url = jsonObject.optString(KEY_URL, "");
					handlePushedMessage(context, messageId, url);
					FrogLogger.getInstance().log(new PushFrogData(messageId, "/click", "OpPush", "open"));
				} else {
					handlePushedMessage(context, -1, "");
				}
			} else if (type == TYPE_HOMEWORK) {
				if (jsonObject.has(KEY_GROUP_ID)) {
					int groupId = jsonObject.optInt(KEY_GROUP_ID, -1);
					handlePushedHomework(context, groupId);
					FrogLogger.getInstance().log(new PushFrogData(groupId, "/click", "JobPush", "open"));
				} else {
					handlePushedMessage(context, -1, "");
				}
			} else if (type == TYPE_RANK_SCHOOL) {
				if (jsonObject.has(KEY_SCHOOL_ID)) {
					int schoolId = jsonObject.optInt(KEY_SCHOOL_ID, -1);
					// The school id is only logged; the service receives type 3 without an id.
					handlePushedRankSchool(context);
					FrogLogger.getInstance().log(new PushFrogData(schoolId, "/click", "TopSchoolPush", "open"));
				} else {
					handlePushedMessage(context, -1, "");
				}
			} else if (type == TYPE_GROUP_BULLETIN) {
				if (jsonObject.has(KEY_GROUP_ID)) {
					int groupId = jsonObject.optInt(KEY_GROUP_ID, -1);
					handlePushedBulletin(context, groupId);
					FrogLogger.getInstance().log(new PushFrogData(groupId, "/click", "BulletinPush", "open"));
				} else {
					handlePushedMessage(context, -1, "");
				}
				
			} else if (type == TYPE_HOMEWORK_COMMENT) {
				// All five keys must be present. exerciseId is read as a long and the rest as
				// ints, and this type logs no click event.
				if (jsonObject.has(KEY_GROUP_ID) 
						&& jsonObject.has(KEY_HOMEWORK_ID)
						&& jsonObject.has(KEY_COURSE_ID)
						&& jsonObject.has(KEY_EXERCISE_ID)
						&& jsonObject.has(KEY_SHEET_TYPE)) {
					int groupId = jsonObject.optInt(KEY_GROUP_ID, -1);
					int homeworkId = jsonObject.optInt(KEY_HOMEWORK_ID, -1);
					int courseId = jsonObject.optInt(KEY_COURSE_ID, -1);
					long exerciseId = jsonObject.optLong(KEY_EXERCISE_ID, -1);
					int sheetType = jsonObject.optInt(KEY_SHEET_TYPE, -1);
					handleHomeComment(context, groupId, homeworkId, courseId, exerciseId, sheetType);
				} else {
					handlePushedMessage(context, -1, "");
				}
			} else {
				handlePushedMessage(context, -1, "");
			}
		} catch (Exception e) {
			Logger2.logErrorWithThrowable(TAG, "", e);
			handlePushedMessage(context, -1, "");
		}
	}

	@Override
	public void onNotificationMessageArrived(Context context,
			MiPushMessage message) {
		UniApplication.clearStartTime();
		String log = "onNotificationMessageArrived is called. "
				+ message.toString();
		Logger2.logTag(TAG);
		String jsonData = message.getContent();
		// Blank content is ignored before any parsing.
		if (StringUtils.isBlank(jsonData)) {
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject(jsonData);
			int type = jsonObject.optInt("type", -1);
			// Only types 1 to 4 log a show event, and only when their id key exists; other types,
			// including 7, log nothing. Parse errors are logged and swallowed, so an arrival never
			// starts the service.
			if (type == TYPE_ORIGINAL) {
				if (jsonObject.has(KEY_MESSAGE_ID)) {
					int messageId = jsonObject.optInt(KEY_MESSAGE_ID, -1);
					FrogLogger.getInstance().log(new PushFrogData(messageId, "/event", "OpPush", "show"));
				} 
			} else if (type == TYPE_HOMEWORK) {
				if (jsonObject.has(KEY_GROUP_ID)) {
					int groupId = jsonObject.optInt(KEY_GROUP_ID, -1);
					FrogLogger.getInstance().log(new PushFrogData(groupId, "/event", "JobPush", "show"));
				} 
			} else if (type == TYPE_RANK_SCHOOL) {
				if (jsonObject.has(KEY_SCHOOL_ID)) {
					int schoolId = jsonObject.optInt(KEY_SCHOOL_ID, -1);
					FrogLogger.getInstance().log(new PushFrogData(schoolId, "/event", "TopSchoolPush", "show"));
				}
			} else if (type == TYPE_GROUP_BULLETIN) {
				if (jsonObject.has(KEY_GROUP_ID)) {
					int groupId = jsonObject.optInt(KEY_GROUP_ID, -1);
					FrogLogger.getInstance().log(new PushFrogData(groupId, "/event", "BulletinPush", "show"));
				} 
			}
		} catch (Exception e) {
			Logger2.logErrorWithThrowable(TAG, "", e);
		}
	}

	@Override
	public void onCommandResult(Context context, MiPushCommandMessage message) {
		String log = "onCommandResult is called. " + message.toString();
		Logger2.logTag(TAG);
	}

	@Override
	public void onReceiveRegisterResult(Context context,
			MiPushCommandMessage message) {
		String log = "onReceiveRegisterResult is called. " + message.toString();
		Logger2.logTag(TAG);
		String command = message.getCommand();
		// Only a successful register command (result code 0) forwards the id; other commands and
		// failures are only logged.
		if ("register".equals(command)) {
			if (message.getResultCode() == 0L) {
				// The id is read from MiPushClient rather than from the message.
				String regId = MiPushClient.getRegId(context);
				sendPushDeviceKeyIfNeeded(context, regId);
			}
		}
	}

	private void sendPushDeviceKeyIfNeeded(Context context, String regId) {
		String log2 = "sendPushDeviceKeyIfNeeded(), regId: " + regId;
		Logger2.logTag(TAG);
		
		Intent intent = new Intent(context, PushMessageReceiverService.class);
		// Type 0 marks a registration, with the registration id carried under "channel_id".
		intent.putExtra("type", 0);
		intent.putExtra("channel_id", regId);
		context.startService(intent);
	}

	private void handlePushedMessage(Context context, int messageId, String url) {
		// Every handler starts the service with an explicit intent; fallback calls pass -1 and an
		// empty url.
		Intent intent = new Intent(context, PushMessageReceiverService.class);
		intent.putExtra("type", 1);
		intent.putExtra("message_id", messageId);
		intent.putExtra("url", url);
		context.startService(intent);
	}

	private void handlePushedHomework(Context context, int groupId) {
		Intent intent = new Intent(context, PushMessageReceiverService.class);
		intent.putExtra("type", 2);
		intent.putExtra("group_id", groupId);
		context.startService(intent);
	}

	private void handlePushedRankSchool(Context context) {
		Intent intent = new Intent(context, PushMessageReceiverService.class);
		// Carries only the type and no school id.
		intent.putExtra("type", 3);
		context.startService(intent);
	}

	private void handlePushedBulletin(Context context, int groupId) {
		Intent intent = new Intent(context, PushMessageReceiverService.class);
		intent.putExtra("type", 4);
		intent.putExtra("group_id", groupId);
		context.startService(intent);
	}

	private void handleHomeComment(Context context, int groupId, int homeworkId, int courseId, long exerciseId, int sheetType) {
		Intent intent = new Intent(context, PushMessageReceiverService.class);
		intent.putExtra("type", 7);
		intent.putExtra("group_id", groupId);
		intent.putExtra("homework_id", homeworkId);
		intent.putExtra("course_id", courseId);
		// exercise_id is put as a long extra and the other ids as ints, so the service must read
		// it as a long.
		intent.putExtra("exercise_id", exerciseId);
		intent.putExtra("sheet_type", sheetType);
		context.startService(intent);
	}
}
