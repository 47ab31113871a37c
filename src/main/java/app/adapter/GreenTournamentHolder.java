/*
 * Binds a tournament list row to its adapter, created through adapter.super because the base
 * holder is an inner class, and forwards openDetails to the adapter's onDetails.
 */
package app.adapter;

import android.view.View;

import com.fenvenor.heartsonline.network.model.TournamentControllerModel;

class GreenTournamentHolder extends TournamentListAdapter.TournamentItemHolder {
    final TournamentListAdapter adapter;

    GreenTournamentHolder(TournamentListAdapter adapter, View itemView) {
        adapter.super(itemView);
        this.adapter = adapter;
    }

    @Override
    void openDetails(TournamentControllerModel tournament) {
        adapter.onDetails(tournament);
    }
}
