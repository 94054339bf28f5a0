package brinoria.milkmanagement;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import utils.HttpHelper;
import utils.PrefsHelper;

/** Sends the messaging token to the app server; once it is taken, "isvalid"+versionCode is 1 and it is not sent again. */
public class TokenSender {

    public static void send(String token, String deviceId, String deviceInfo, int versionCode, Context context) {
        ArrayList<HashMap<String, String>> list = new ArrayList<>();
        HashMap<String, String> map = new HashMap<>();
        map.put("app", "MILK_MANAGEMENT");
        map.put("token", token);
        map.put("deviceid", deviceId);
        map.put("device", deviceInfo);
        map.put("vcode", String.valueOf(versionCode));
        list.add(map);
        if (new HttpHelper().postList("https://www.appserver.example/apps/fcmtoken.php", list) != null) {
            new PrefsHelper().putInt(context, "isvalid" + versionCode, 1);
        }
    }
}
