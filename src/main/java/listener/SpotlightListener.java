package listener;

/**
 * Listener a spotlight may carry. The builder leaves it null and nothing calls it, so it declares
 * no callbacks.
 */
public interface SpotlightListener {
}
