// Stand-in for the platform's ResManager: gives the text as written, with no translation.
package kd.bos.dataentity.resource;

public class ResManager {

    public static String loadKDString(String text, String key, String module, Object... args) {
        return text;
    }
}
