// Stand-in for push registration (see README): keeps the alias registered.
package push;

public class PushSdk {
    public static String alias;

    public static void register(String userAlias) {
        alias = userAlias;
    }
}
