/*
 * Host driver: the host that stands in for an Android device. It starts the API server stand-in on
 * loopback, then runs the app under Robolectric (driver.AppSession) from the launcher activity that
 * src/main/AndroidManifest.xml names, prints every screen (activity name, visible texts, a PNG under
 * target/screens/) and takes the user's steps:
 *
 *     click ID_NAME_OR_TEXT    type ID_NAME TEXT...    back    wait MS
 *     js NAME.METHOD ARG       (as the shown web page's script would: NAME's @JavascriptInterface METHOD)
 *
 * one step per argument, or one per line of a file given as "-f FILE" ("-f -" = standard input, read
 * as lines arrive). A push message for the app: curl -d title=T -d text=T -d content=URL
 * http://127.0.0.1:18765/push/send; it shows as a notification, and "click T" taps it. Run it from
 * the project folder (start.sh does).
 */
package driver;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

public class AppDriver {

    /** System properties that carry the steps into the Robolectric sandbox (its classes are loaded apart). */
    static final String STEPS_PROPERTY = "appdriver.steps";
    static final String FILE_PROPERTY = "appdriver.file";
    /** where the session fetches push messages sent to the API server stand-in */
    static final String PUSH_PROPERTY = "appdriver.push";

    public static void main(String[] args) {
        if (args.length > 0 && "-f".equals(args[0])) {
            if (args.length != 2) {
                System.err.println("usage: AppDriver [STEP...] | -f FILE   (FILE \"-\" = standard input)");
                System.exit(2);
            }
            System.setProperty(FILE_PROPERTY, args[1]);
        } else {
            System.setProperty(STEPS_PROPERTY, String.join("\n", args));
        }
        System.setProperty(PUSH_PROPERTY, apiserver.ApiServer.ensureStarted().getBaseUrl() + "push/receive");
        Result result = new JUnitCore().run(AppSession.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("!! the host stopped: " + failure.getMessage());
            failure.getException().printStackTrace(System.out);
        }
        System.out.flush();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
