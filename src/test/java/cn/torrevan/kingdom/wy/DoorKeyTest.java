/*
 * Tests the door-key screens: the key centre reached from the "my" tab, the QR door key drawn by
 * OpenDoorQRCodeActivity, and the visitor invitation sent by SMS. The QR image is read back by
 * decode with ZXing and compared with the SDK keys that sdkKeys collects from the seeded devices
 * table, so the expected payload follows the seed data. The started intents are read with next,
 * and options in dialogs are chosen with pick, both taken from ServiceTest.
 */
package cn.torrevan.kingdom.wy;

import static cn.torrevan.kingdom.wy.ServiceTest.next;
import static cn.torrevan.kingdom.wy.ServiceTest.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Map;

import cn.torrevan.kingdom.wy.activity.doorkey.OpenDoorQRCodeActivity;
import cn.torrevan.kingdom.wy.activity.doorkey.VisitorActivity;
import cn.torrevan.kingdom.wy.activity.my.KeyCenterActivity;
import stubserver.StubServer;

/** Door keys: the key centre's gate, the door QR key (online and offline) and the visitor invitation. */
@RunWith(RobolectricTestRunner.class)
public class DoorKeyTest extends AppTest {

    @Test
    public void theKeyCentreOpensOnlyForAUserWithDoors() {
        // This seeded user has no doors: the key centre shows the no_key_right toast and opens
        // nothing.
        loginAs("13900139000");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The key centre row is on the "my" page, so that tab is opened first.
        press(main.findViewById(R.id.my_bottom_lay));
        press(main.findViewById(R.id.key_center_rl));
        assertEquals(main.getString(R.string.no_key_right), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // The same MainActivity reads the new login at the next tap and now opens the key centre.
        loginAs("13800138000");
        press(main.findViewById(R.id.key_center_rl));
        KeyCenterActivity keys = Robolectric.buildActivity(KeyCenterActivity.class, next(main)).setup().get();
        keys.findViewById(R.id.my_key_rl).performClick();
        assertEquals(OpenDoorQRCodeActivity.class.getName(), next(keys).getComponent().getClassName());
        keys.findViewById(R.id.my_visitor_rl).performClick();
        assertEquals(VisitorActivity.class.getName(), next(keys).getComponent().getClassName());
    }

    @Test
    public void theDoorKeyCarriesTheUsersDoorKeysAndIsRedrawnOnTap() {
        loginAs("13800138000");
        OpenDoorQRCodeActivity door = Robolectric.buildActivity(OpenDoorQRCodeActivity.class).setup().get();
        ImageView qr = door.findViewById(R.id.qrcode);
        // The key is drawn only once the reply is in.
        waitFor(() -> qr.getDrawable() != null);
        String payload = decode(qr);
        // The payload starts with "LL", the user's lingling id and the SDK keys joined by commas,
        // followed by fixed fields; whatever comes after the last checked ";" is not compared.
        assertTrue(payload, payload.startsWith("LL;LL10001;" + sdkKeys() + ";4095;200;0;123456AA;"));

        Object first = qr.getDrawable();
        qr.performClick();
        // A tap draws a new drawable that keeps the same prefix, so the key is rebuilt rather than
        // the same image shown again.
        assertNotSame(first, qr.getDrawable());
        assertTrue(decode(qr).startsWith("LL;LL10001;" + sdkKeys() + ";"));
    }

    @Test
    public void withoutNetworkTheDoorKeyIsBuiltFromTheStoredKeys() {
        loginAs("13800138000");
        OpenDoorQRCodeActivity online = Robolectric.buildActivity(OpenDoorQRCodeActivity.class).setup().get();
        // The first online load saves the keys the server handed out.
        waitFor(() -> ((ImageView) online.findViewById(R.id.qrcode)).getDrawable() != null);
        // The keys are read before the devices table is cleared, because sdkKeys reads that table.
        String keys = sdkKeys();
        server.table("devices").clear();

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the app treats itself as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        OpenDoorQRCodeActivity offline = Robolectric.buildActivity(OpenDoorQRCodeActivity.class).setup().get();
        ImageView qr = offline.findViewById(R.id.qrcode);
        // Nothing is waited for: offline, the key is drawn at once from the stored keys, and they
        // match those saved online.
        assertTrue(decode(qr).startsWith("LL;LL10001;" + keys + ";"));
    }

    @Test
    public void aVisitorIsInvitedBySmsWithTheLinkForTheChosenKeyAndTime() {
        loginAs("13800138000");
        VisitorActivity visitor = Robolectric.buildActivity(VisitorActivity.class).setup().get();
        // Before a key is chosen, the SMS button only shows a toast.
        visitor.findViewById(R.id.msg_rl).performClick();
        assertEquals("请选择钥匙信息", ShadowToast.getTextOfLatestToast());

        // The key list arrives by request, so the button is tapped again until its dialog shows.
        waitFor(() -> {
            visitor.findViewById(R.id.select_key).performClick();
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        });
        // pick(1) is used three times, once each for the key, the visit time and the reason, in
        // the order their dialogs open.
        pick(1);
        visitor.findViewById(R.id.select_visittime_rl).performClick();
        pick(1);
        visitor.findViewById(R.id.visit_reason_rl).performClick();
        pick(1);
        // The key chosen is device D02, and the label shows its seeded name.
        Map<String, Object> key = StubServer.filter(server.table("devices"), Collections.singletonMap("deviceId", "D02"), "deviceId").get(0);
        assertEquals(key.get("lname"), ((TextView) visitor.findViewById(R.id.key_text)).getText().toString());
        assertEquals("6小时", ((TextView) visitor.findViewById(R.id.time_text)).getText().toString());

        visitor.findViewById(R.id.msg_rl).performClick();
        // The SMS screen opens only after the visit is saved on the server, so the test waits for
        // it.
        waitFor(() -> shadowOf(visitor).peekNextStartedActivity() != null);
        Intent sms = next(visitor);
        // The message body joins the key's name, fixed text and a link holding the visit's id, the
        // device id and the hours chosen.
        assertEquals(key.get("lname") + "访客二维码地址http://server.example/wypt/visitor/qrcode?id=1&deviceIds=D02&visitTime=6",
                sms.getStringExtra("sms_body"));
        // The saved visit holds the chosen reason and the user's lingling id.
        Map<String, Object> visit = server.table("visits").get(0);
        assertEquals("面试", visit.get("visitReason"));
        assertEquals("LL10001", visit.get("lingLingId"));
    }

    /** The SDK keys of the seeded user's doors D01 and D02, as 1601206 hands them out. */
    private String sdkKeys() {
        // Keys follow the table's order, are joined by commas with none before the first, and come
        // out empty if neither door is seeded.
        StringBuilder keys = new StringBuilder();
        for (Map<String, Object> device : server.table("devices")) {
            if ("D01".equals(device.get("deviceId")) || "D02".equals(device.get("deviceId"))) {
                keys.append(keys.length() == 0 ? "" : ",").append(device.get("sdkKey"));
            }
        }
        return keys.toString();
    }

    private static String decode(ImageView qr) {
        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        // The bitmap's ARGB pixels are copied row by row into one array, as RGBLuminanceSource
        // expects.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        try {
            // PURE_BARCODE lets ZXing read an image that holds only the code. Any decoding failure
            // is rethrown as an AssertionError, so the test fails with its cause.
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))),
                    Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
