/*
 * Handles the response to the delete-user request from the settings dialog: on success and on
 * error alike it hides the progress indicator and runs the full logout in
 * FRSettings.onClickedExit.
 */
package com.fenvenor.heartsonline.ui.home;

import app.listener.ResponseCallback;

import com.fenvenor.heartsonline.network.BaseResponse;

class DeleteUserCallback implements ResponseCallback<BaseResponse> {
    final FRSettings frSettings;

    DeleteUserCallback(FRSettings frSettings) {
        this.frSettings = frSettings;
    }

    @Override
    public void onSuccess(BaseResponse response) {
        frSettings.dismissProgress();
        frSettings.onClickedExit();
    }

    @Override
    public void onError() {
        frSettings.dismissProgress();
        frSettings.onClickedExit();
    }
}
