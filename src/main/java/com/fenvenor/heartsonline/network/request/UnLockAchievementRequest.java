/*
 * Asks for one achievement to be unlocked for one user. The user id and the numeric achievement id
 * are set, then getCall passes the object to unlockAchievement.
 */
package com.fenvenor.heartsonline.network.request;

import com.fenvenor.heartsonline.network.BaseRequest;
import com.fenvenor.heartsonline.network.ServiceMethod;

import retrofit2.Call;

import app.network.ApiServiceFactory;

public class UnLockAchievementRequest extends BaseRequest {

    /**
     * ID of user
     */
    private String userId;

    /**
     * ID of achievement
     */
    private int achievementId;

    @Override
    public Call getCall() {
        return ApiServiceFactory.createService().unlockAchievement(this);
    }

    @Override
    public ServiceMethod getServiceMethod() {
        return ServiceMethod.UNLOCK_ACHIEVEMENT;
    }

    /**
     * achievementId is an int, so if this is not called it stays 0 rather than null.
     */
    public void setAchievementId(int achievementId) {
        this.achievementId = achievementId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
