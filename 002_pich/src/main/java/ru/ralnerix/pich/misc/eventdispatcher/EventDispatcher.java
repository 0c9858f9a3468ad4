package ru.ralnerix.pich.misc.eventdispatcher;

/**
 * Determines what should do server, when any player sends picture
 */
public interface EventDispatcher {

    /**
     * determines what should do server
     * @param player player, who sends image
     * @param pictureId id of picture
     * @param message his message
     * @param picture text, which replaces picture
     * @return true, if picture should be saved; false otherwise
     */
    boolean onPictureReceived(String player, int pictureId, String message, String picture);
}
