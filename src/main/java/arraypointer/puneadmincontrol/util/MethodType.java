package arraypointer.puneadmincontrol.util;

/*
to get method type
 */
public enum MethodType {
    /**
     * AsyncTask sends no request for any value other than these two.
     */
    GET, POST
}
