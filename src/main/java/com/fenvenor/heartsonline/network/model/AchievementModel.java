/*
 * Serializable achievement record holding progress steps, XP, title texts and two drawable ids.
 * The displayed icon is picked from the unlock state. Only the step count, texts and drawables
 * have setters here; id, XP, totalStep, canRepeat and isUnlock do not.
 */
package com.fenvenor.heartsonline.network.model;

import java.io.Serializable;

public class AchievementModel implements Serializable {
    private boolean canRepeat;
    private int currentStep;
    private int drawableActiveId;
    private int drawablePassiveId;
    private int id;
    private boolean isUnlock;
    private String subtitle;
    private String title;
    private int totalStep;
    private int xp;

    public int getCurrentStep() {
        return this.currentStep;
    }

    public int getDrawableActiveId() {
        return this.drawableActiveId;
    }

    /**
     * Chooses the icon from the unlock flag. For example, with isUnlock true, drawableActiveId is
     * returned; otherwise drawablePassiveId is returned, even if the step count has reached
     * totalStep.
     */
    public int getDrawableId() {
        return this.isUnlock ? this.drawableActiveId : this.drawablePassiveId;
    }

    public int getId() {
        return this.id;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public String getTitle() {
        return this.title;
    }

    public int getTotalStep() {
        return this.totalStep;
    }

    public int getXP() {
        return this.xp;
    }

    public boolean isCanRepeat() {
        return this.canRepeat;
    }

    public boolean isUnlock() {
        return this.isUnlock;
    }

    /**
     * Nothing is checked against totalStep, so the step can be set beyond it or below zero.
     */
    public void setCurrentStep(int currentStep) {
        this.currentStep = currentStep;
    }

    public void setDrawableActiveId(int drawableActiveId) {
        this.drawableActiveId = drawableActiveId;
    }

    public void setDrawablePassiveId(int drawablePassiveId) {
        this.drawablePassiveId = drawablePassiveId;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
