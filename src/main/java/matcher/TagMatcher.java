package matcher;

import com.fenvenor.heartsonline.util.TournamentTag;

/**
 * Tells whether the tag field of a tournament answer names the given TournamentTag.
 */
public class TagMatcher {
    public static boolean matches(TournamentTag tag, String value) {
        return tag.getTag().equals(value);
    }
}
