// Stand-in for the unnamed launcher-badge helper f.a.a.d_2: sets the count on the notification, recognises no vendor launcher.
package f.a.a;

import android.app.Notification;
import android.content.Context;

public class d_2 {
    public static void a(Context context, int count, Notification notification) {
        if (notification != null) {
            notification.number = count;
        }
    }

    public static boolean b(Context context) {
        return false;
    }

    public static boolean c(Context context) {
        return false;
    }
}
