/*
 * Sends a join request for the group with the given id, with the user's name card wrapped in
 * GroupMemberRequest as the JSON body. The response JSON is parsed into HomeworkGroupInfo.
 * Subclasses must supply handlers for three refusal statuses.
 */
package com.vallenix.android.s.homework;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.common.exception.HttpStatusException;

import unnamed.AppApiUrls;
import unnamed.BaseJsonRequestApi;
import unnamed.HttpResponse;
import unnamed.HttpUtils;
import unnamed.JsonUtil;

public abstract class JoinHomeworkGroupApi extends BaseJsonRequestApi {


    public JoinHomeworkGroupApi(int id, HomeworkGroupNameCard name) {
        super(AppApiUrls.getExamUrl(id), new GroupMemberRequest(name));
    }

    @Override
    protected final Object parseResponse(HttpResponse response) {
        return JsonUtil.fromJsonElement(HttpUtils.readJson(response), HomeworkGroupInfo.class);
    }

    @Override
    protected final String getApiName() {
        return "JoinHomeworkGroupApi";
    }

    /**
     * 409, 412 and 403 each go to their hook and return true, e.g. 409 calls onAlreadyMember; any
     * other status goes to the base class handling.
     */
    @Override
    protected final boolean onHttpStatusException(HttpStatusException error) {
        if (error.getStatusCode() == 409) {
            onAlreadyMember();
        } else if (error.getStatusCode() == 412) {
            onPreconditionFailed();
        } else if (error.getStatusCode() == 403) {
            onForbidden();
        } else {
            return super.onHttpStatusException(error);
        }
        return true;
    }

    protected abstract void onAlreadyMember();

    protected abstract void onPreconditionFailed();

    protected abstract void onForbidden();

    /**
     * The request body, whose single field nameCard carries the card passed to the constructor.
     */
    public static class GroupMemberRequest extends BaseData {
        private HomeworkGroupNameCard nameCard;

        public GroupMemberRequest(HomeworkGroupNameCard nameCard) {
            this.nameCard = nameCard;
        }
    }
}
