/*
 * Assigns the thirteen view fields of FRStatistics from the given root view by id: the three tab
 * buttons, the progress ring, the achievement text, and the four values with their four titles.
 * Button and TextView are the app's own view classes, matching the fragment's field types. There
 * are no listeners, so unbind only clears the fields, and a second call throws because the target
 * is already null.
 */
package com.fenvenor.heartsonline.ui.profile;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import app.click.ViewFinder;

import com.fenvenor.heartsonline.util.CircleProgressbar;
import com.fenvenor.heartsonline.util.view.Button;
import com.fenvenor.heartsonline.util.view.TextView;
import com.fuzzymobilegames.heartsonline.R;

public class FRStatistics_ViewBinding implements Unbinder {
  private FRStatistics target;

  @UiThread
  public FRStatistics_ViewBinding(FRStatistics target, View source) {
    this.target = target;

    // Each lookup is cast to the field's declared type, so the layout's view at this id must be
    // the app's Button class.
    target.btnAllGame = ViewFinder.findViewAsType(source, R.id.btnAllGame, "field 'btnAllGame'",
        Button.class);
    target.btnSingle = ViewFinder.findViewAsType(source, R.id.btnSingle, "field 'btnSingle'",
        Button.class);
    target.btnTrump = ViewFinder.findViewAsType(source, R.id.btnTrump, "field 'btnTrump'", Button.class);
    target.cpPercent = ViewFinder.findViewAsType(source, R.id.cpPercent, "field 'cpPercent'",
        CircleProgressbar.class);
    target.tvAchievement = ViewFinder.findViewAsType(source, R.id.tvAchievement, "field 'tvAchievement'",
        TextView.class);
    target.tvWin = ViewFinder.findViewAsType(source, R.id.tvWin, "field 'tvWin'", TextView.class);
    target.tvLose = ViewFinder.findViewAsType(source, R.id.tvLose, "field 'tvLose'", TextView.class);
    target.tvRanking = ViewFinder.findViewAsType(source, R.id.tvRanking, "field 'tvRanking'", TextView.class);
    target.tvExp = ViewFinder.findViewAsType(source, R.id.tvExp, "field 'tvExp'", TextView.class);
    target.tvWinTitle = ViewFinder.findViewAsType(source, R.id.tvWinTitle, "field 'tvWinTitle'",
        TextView.class);
    target.tvLoseTitle = ViewFinder.findViewAsType(source, R.id.tvLoseTitle, "field 'tvLoseTitle'",
        TextView.class);
    target.tvRankingTitle = ViewFinder.findViewAsType(source, R.id.tvRankingTitle, "field 'tvRankingTitle'",
        TextView.class);
    target.tvExpTitle = ViewFinder.findViewAsType(source, R.id.tvExpTitle, "field 'tvExpTitle'",
        TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FRStatistics target = this.target;
    // The target is nulled on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment holds no references to the layout's views.
    target.btnAllGame = null;
    target.btnSingle = null;
    target.btnTrump = null;
    target.cpPercent = null;
    target.tvAchievement = null;
    target.tvWin = null;
    target.tvLose = null;
    target.tvRanking = null;
    target.tvExp = null;
    target.tvWinTitle = null;
    target.tvLoseTitle = null;
    target.tvRankingTitle = null;
    target.tvExpTitle = null;
  }
}
