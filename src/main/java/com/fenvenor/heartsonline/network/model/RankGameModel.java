/*
 * Groups rank entries into three lists by day, month and year; each getter returns its list as
 * stored, which is null unless filled from outside.
 */
package com.fenvenor.heartsonline.network.model;

import java.io.Serializable;
import java.util.List;

public class RankGameModel implements Serializable {
    private List<UserRankModel> day, month,  year;

    public List<UserRankModel> getDay() {
        return day;
    }

    public List<UserRankModel> getMonth() {
        return month;
    }

    public List<UserRankModel> getYear() {
        return year;
    }
}
