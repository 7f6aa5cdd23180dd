/* Stand-in (stubs/) for the sign-in service (plain): the signed-in account is the Graph-style
   JSON file named by the system property ptap.account: {"me": {...}, "friends": [...]}. */
package d.e;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;

public class SignIn {

    public static void logIn(k callback) {
        String path = System.getProperty("ptap.account");
        if (path == null) {
            callback.b(new m("no account"));
            return;
        }
        try {
            callback.onSuccess(new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8)));
        } catch (Exception e) {
            callback.b(new m("the account can't be read: " + e));
        }
    }
}
