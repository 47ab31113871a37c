/*
 * Shows a user's avatar in an ImageView with Glide. It uses the remote URL when one is present and
 * the avatar resource otherwise, and both request chains show ic_profile_empty as the placeholder.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fenvenor.heartsonline.application.App;
import com.fenvenor.heartsonline.network.model.BaseUserModel;
import com.fuzzymobilegames.heartsonline.R;

public class AvatarLoader {

    public static void loadAvatar(Context context, BaseUserModel baseUserModel, final ImageView imageView) {
        // A null or empty URL selects the resource branch, and a null baseUserModel throws here.
        // Glide is bound to the application context, so the request follows the application
        // lifecycle rather than a screen's.
        if (!TextUtils.isEmpty(baseUserModel.getAvatarUrl())) {
            Glide.with(App.getInstance().getApplicationContext())
                    .load(baseUserModel.getAvatarUrl())
                    .placeholder(R.drawable.ic_profile_empty)
                    .apply(RequestOptions.circleCropTransform())
                    .into(imageView);

        } else {
            Glide.with(App.getInstance().getApplicationContext())
                    .load(baseUserModel.getAvatarRes())
                    .placeholder(R.drawable.ic_profile_empty)
                    .apply(RequestOptions.circleCropTransform())
                    .into(imageView);

        }
    }
}
