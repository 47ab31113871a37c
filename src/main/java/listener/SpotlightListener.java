package listener;

/**
 * Listener a Spotlight carries for whoever shows it.
 */
public interface SpotlightListener {
}
