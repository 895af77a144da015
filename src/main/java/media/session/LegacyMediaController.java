/*
 * Adds nothing to MediaControllerBase; it only gives that base a concrete subclass.
 */
package media.session;

public class LegacyMediaController extends MediaControllerBase {

}
