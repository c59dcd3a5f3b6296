/*
 * Robolectric tests for the promotion card, DisShareActivity, opened with a courseIds extra. The
 * screen fetches share data from the salesShare endpoint, fills the user name, title and a QR
 * image of the share link, and its toolbar share action asks for storage permission, saves the
 * card as an image and then offers share channels. The first test decodes the QR image, grants the
 * permission, checks the saved file, and follows a channel tap to the send intent that carries
 * that file. The second test makes the first fetch fail, so the share action has to fetch again
 * and fill the card before its dialog opens.
 */
package com.obrinia.seven.distribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.obrinia.seven.AppTest;
import com.obrinia.seven.R;
import com.obrinia.seven.activity.distribution.DisShareActivity;
import com.obrinia.seven.backend.Backend;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Job 5: the promotion card shows the share data and a QR code of the link; it is saved and shared. */
public class DisShareTest extends AppTest {

    @Test
    public void cardShowsSavesAndShares() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, DisShareActivity.class).putExtra("courseIds", "1");
        DisShareActivity a = Robolectric.buildActivity(DisShareActivity.class, intent).setup().get();
        // The courseIds extra is sent unchanged as the request parameter of the same name.
        assertEquals("1", requests("/api/share/salesShare", 1).get(0).params.get("courseIds"));
        waitFor(() -> "小七".contentEquals(((TextView) a.findViewById(R.id.iv_user_name)).getText()));
        assertEquals("分销课 1", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        // The QR code is read back from the bitmap the ImageView shows.
        Bitmap qr = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.iv_qrcode)).getDrawable()).getBitmap();
        int[] px = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // The ARGB pixels are turned into a luminance source and binarized, so ZXing's QR reader
        // can decode the link the image encodes.
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px)));
        assertEquals("https://example.com/share/1", new QRCodeReader().decode(image).getText());

        // the share needs storage: after the grant the card is saved at once
        logIn();
        // The share action is triggered through the toolbar menu, as a tap on it would be.
        a.mToolbar.getMenu().performIdentifierAction(R.id.action_share, 0);
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        // Robolectric shows no permission prompt, so the test grants the permissions on the shadow
        // application and then calls the result callback itself with the same request code.
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Once granted, the share saves exactly one card image in the app's external Pictures
        // directory.
        File[] saved = a.getExternalFilesDir("Pictures").listFiles();
        assertEquals(1, saved.length);

        // shared as a big image to the channel's app (as on a device, the app's files lie in the external storage)
        ShadowEnvironment.setExternalStorageDirectory(new File(saved[0].getPath().replaceFirst("/Android/.*", "")).toPath());
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        ComponentName weChat = new ComponentName("com.tencent.mm", "com.tencent.mm.ShareImgUI");
        pm.addActivityIfNotPresent(weChat);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("image/*");
        pm.addIntentFilterForActivity(weChat, send);
        // The permission is already granted now, so this tap goes straight to the channel dialog.
        a.mToolbar.getMenu().performIdentifierAction(R.id.action_share, 0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_wx_circle_share).performClick();
        Intent shared = shadowOf(a).getNextStartedActivity();
        assertEquals("com.tencent.mm", shared.getPackage());
        Uri stream = shared.getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotNull(stream);
        // The shared stream's path ends with the saved file's name, so the image sent is the card
        // saved earlier.
        assertTrue(stream.getPath().endsWith(saved[0].getName()));
    }

    @Test
    public void aShareBeforeTheCardDataFillsTheCardItSaves() {
        String share = "/api/share/salesShare";
        // The endpoint is stubbed with an error body followed by its usual reply, so the fetch on
        // opening fails and the one made by the share action succeeds.
        backend.reply(share, Backend.body(500, "网络错误", null), backend.replyFor(share));
        Application app = RuntimeEnvironment.getApplication();
        // Storage is granted up front, so the share action does not stop for a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent intent = new Intent(app, DisShareActivity.class).putExtra("courseIds", "1");
        DisShareActivity a = Robolectric.buildActivity(DisShareActivity.class, intent).setup().get();
        requests(share, 1);
        // The failure surfaces only as a toast, and the card stays unfilled.
        waitFor(() -> "网络错误".equals(ShadowToast.getTextOfLatestToast()));
        logIn();
        a.mToolbar.getMenu().performIdentifierAction(R.id.action_share, 0);
        // A second salesShare request is made by the share action itself.
        requests(share, 2);
        // The wait looks for the dialog holding the channel button, not the loading dialog shown
        // during the fetch.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_wx_circle_share) != null);
        // Name and title come from the fetch the share made, and that fetch fills the card before
        // it is saved.
        assertEquals("小七", ((TextView) a.findViewById(R.id.iv_user_name)).getText().toString());
        assertEquals("分销课 1", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
    }
}
