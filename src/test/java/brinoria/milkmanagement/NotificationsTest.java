package brinoria.milkmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The notification screens, with rows stored in noti_cal as the messaging service stores them. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    private static Intent opened(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void helperPostsBigAndCustomNotificationsThatOpenTheGivenScreen() {
        Context context = RuntimeEnvironment.getApplication();
        NotificationHelper helper = new NotificationHelper(context);
        helper.showBigNotification(5, "Title", "Body", "", "bt", "Fresh milk price", 0, ST_Activity1.class);
        helper.showBigNotification(6, "Title", "Body", "", "bi", "Picture", 0, ST_Activity1.class);
        helper.showAppNotification(7, "App", "Try it", "", "bi", "New app", 0, ST_Activity1.class);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification text = shadowOf(manager).getNotification(5);
        assertEquals("Fresh milk price", text.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        Intent intent = opened(text);
        assertEquals(ST_Activity1.class.getName(), intent.getComponent().getClassName());
        assertEquals("Fresh milk price", intent.getStringExtra("title"));
        assertEquals("Body", intent.getStringExtra("message"));
        assertEquals(5, intent.getIntExtra("idd", 0));
        assertEquals(1, intent.getIntExtra("Noti_add", 0));

        assertNotNull(shadowOf(manager).getNotification(6).extras.get(Notification.EXTRA_PICTURE));
        Notification custom = shadowOf(manager).getNotification(7);
        assertNotNull(custom.bigContentView);
        assertEquals("New app", opened(custom).getStringExtra("title"));
    }
}
