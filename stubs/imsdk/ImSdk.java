// Stand-in for the IM SDK's login (see README): fails when the user id or sig is empty.
package imsdk;

public class ImSdk {
    public interface Callback {
        void onSuccess();

        void onError(int code, String msg);
    }

    public static void login(String userId, String userSig, Callback callback) {
        if (userId == null || userId.isEmpty() || userSig == null || userSig.isEmpty()) {
            callback.onError(6017, "empty id or sig");
        } else {
            callback.onSuccess();
        }
    }
}
