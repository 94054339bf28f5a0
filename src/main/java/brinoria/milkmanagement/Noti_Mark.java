package brinoria.milkmanagement;

import android.os.Bundle;

/** The marked (saved) notifications: the notification list limited to the ids in notify_mark. */
public class Noti_Mark extends Noti_Fragment {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("Saved Notifications");
    }

    /** "All" here is every marked one, so they go by their ids and the other notifications stay. */
    @Override
    public void confirmDelete(String condition, int value) {
        super.confirmDelete(condition, 0);
    }

    @Override
    protected String listQuery() {
        return "select * from " + tableName + " where id in (select id from notify_mark) order by id desc ";
    }
}
