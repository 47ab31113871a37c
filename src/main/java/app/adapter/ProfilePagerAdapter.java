/*
 * Supplies the four pages of a profile screen to a ViewPager: statistics, achievements, messages
 * and friends, in that order. The user given at construction decides what each page shows.
 * FragmentStatePagerAdapter may destroy pages and request them again, so getItem builds a new
 * fragment on every call.
 */
package app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.fenvenor.heartsonline.application.App;
import com.fenvenor.heartsonline.network.model.UserModel;
import com.fenvenor.heartsonline.ui.profile.FRAchievements;
import com.fenvenor.heartsonline.ui.profile.FRFriends;
import com.fenvenor.heartsonline.ui.profile.FRMessageDetailPage;
import com.fenvenor.heartsonline.ui.profile.FRMessages;
import com.fenvenor.heartsonline.ui.profile.FRStatistics;

public class ProfilePagerAdapter extends FragmentStatePagerAdapter {
    /**
     * The profile being viewed. Null selects the signed-in user's own variants below.
     */
    private UserModel user;

    public ProfilePagerAdapter(FragmentManager fm, UserModel user) {
        super(fm);
        this.user = user;
    }

    @Override
    public Fragment getItem(int position) {
        // Statistics and achievements fall back to the signed-in user when no profile user was given
        switch (position) {
            case 0: {
                // The app user is read on each call, so a recreated page uses the current value.
                UserModel currentUser = App.getInstance().getAppUser();
                return FRStatistics.newInstance(user == null ? currentUser : user);
            }
            case 1: {
                UserModel currentUser = App.getInstance().getAppUser();
                return FRAchievements.newInstance(user == null ? currentUser : user);
            }
            case 2:
                // With no user this is the FRMessages page; with one it is the FRMessageDetailPage
                // for that user.
                return user == null ? FRMessages.newInstance() : FRMessageDetailPage.newInstance(user);
            case 3:
                // The user is passed as given, even when null, unlike pages 0 and 1.
                return FRFriends.newInstance(user);
        }

        return null;
    }

    @Override
    public int getCount() {
        // Must match the cases handled in getItem, which covers positions 0 to 3.
        return 4;
    }
}
