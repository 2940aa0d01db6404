/*
 * Holds shared string constants: a photo directory name and a location-update prompt.
 */
package arraypointer.puneadmincontrol;

public class Config {

    public static final String IMAGE_DIRECTORY_NAME = "Shop Photos";
    public static final String LOCATION_PERMISSION = "Please update your location so that your user will find you.";
}
