package arraypointer.puneadmincontrol;

/**
* Automatically generated file. DO NOT MODIFY
*/
public final class Manifest {
/**
 * Permission name is the app package plus ".permission.C2D_MESSAGE".
 */
public static final class permission {
public static final String C2D_MESSAGE="arraypointer.puneadmincontrol.permission.C2D_MESSAGE";
}
}
