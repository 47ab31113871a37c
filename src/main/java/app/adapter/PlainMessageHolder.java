/*
 * Concrete message row holder, created through adapter.super because its base is an inner class of
 * that adapter, that forwards the long presses its base reports to onMessageHeld.
 */
package app.adapter;

import android.view.View;

import com.fenvenor.heartsonline.network.model.TournamentMessageModel;

class PlainMessageHolder extends TournamentMessageAdapter.TournamentMessageHolder {
    final TournamentMessageAdapter adapter;

    PlainMessageHolder(TournamentMessageAdapter adapter, View itemView) {
        adapter.super(itemView);
        this.adapter = adapter;
    }

    @Override
    void onMessageLongPress(TournamentMessageModel message) {
        adapter.onMessageHeld(message);
    }
}
