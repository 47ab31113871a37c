/*
 * Request carrying an achievement id and a user id to the incrementAchievement service method;
 * they hold 0 and null until their setters run, and getServiceMethod reports
 * INCREMENT_ACHIEVEMENT.
 */
package com.fenvenor.heartsonline.network.request;

import com.fenvenor.heartsonline.network.BaseRequest;
import com.fenvenor.heartsonline.network.ServiceMethod;

import retrofit2.Call;

import app.network.ApiServiceFactory;

public class IncrementAchievementRequest extends BaseRequest {
    private int achievementId;
    private String userId;

    @Override
    public Call getCall() {
        return ApiServiceFactory.createService().incrementAchievement(this);
    }

    @Override
    public ServiceMethod getServiceMethod() {
        return ServiceMethod.INCREMENT_ACHIEVEMENT;
    }

    public void setAchievementId(int achievementId) {
        this.achievementId = achievementId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
