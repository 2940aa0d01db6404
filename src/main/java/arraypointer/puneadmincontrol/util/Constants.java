package arraypointer.puneadmincontrol.util;

/**
 * Text helpers shared by the screens that send user input.
 */
public class Constants {

    /**
     * Returns the text with its first letter in capitals; "" stays "".
     */
    public static String makeFirstLeterCap(String text) {
        if (text.isEmpty()) {
            return text;
        }
        return text.substring(0, 1).toUpperCase() + text.substring(1);
    }
}
