/*
 * Robolectric tests for QrCodeActivity with zhangsan signed in. scan builds the screen, encodes
 * the given text with ZXing as a 200 by 200 QR image, and hands that bitmap to the screen's
 * ZXingView for decoding, so the activity handles the result as it would a camera frame. Each
 * outcome is then read from the intent the scanner starts or from the result it sets. status
 * fetches a URL without following redirects. main is built only by the test that needs it, and
 * tearDown passes it to Session.end even when it is null.
 */
package com.garrotix.pro.xuntong.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.TextView;

import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.Session;
import com.garrotix.pro.xuntong.SysConfig;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.EnumMap;
import java.util.Map;

import cn.bingoogolapple.qrcode.zxing.ZXingView;
import stubserver.StubServer;

/** A scanned code takes each of its five outcomes. */
@RunWith(RobolectricTestRunner.class)
public class QrCodeActivityTest {
    private StubServer server;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        server = Session.signIn("zhangsan");
    }

    @After
    public void tearDown() {
        Session.end(server, main);
    }

    /** Scans text as a QR code held in front of the camera. */
    private QrCodeActivity scan(String text, boolean browser) throws Exception {
        // The browser extra picks the mode; with true the scanner returns the text as its result
        // instead of opening a page.
        QrCodeActivity qr = Robolectric.buildActivity(QrCodeActivity.class,
                new Intent().putExtra("browser", browser)).setup().get();
        // level M: at the default L, about one server port in 200 gives a code ZXing cannot read back
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        // UTF-8 is set so that non-ASCII text, such as the Chinese sample, comes through the
        // encoding intact.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200, hints);
        Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // Each module becomes an opaque black or white pixel; the image size matches the encoded
        // 200 by 200, so the matrix maps one to one.
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                picture.setPixel(x, y, m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        ((ZXingView) qr.findViewById(R.id.zxingview)).decodeQRCode(picture);
        return qr;
    }

    private static int status(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Without this a 302 would be followed and the target's status returned instead.
        c.setInstanceFollowRedirects(false);
        return c.getResponseCode();
    }

    @Test
    public void mainScreenOpensTheScannerForItsOwnUse() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.tv_right).performClick();
        // Opened from the main screen, the scanner gets no browser extra at all, unlike scan,
        // which always sets it.
        assertFalse(Session.started(main.get(), QrCodeActivity.class).hasExtra("browser"));
    }

    @Test
    public void mallCodeIsPreAuthorisedOnce() throws Exception {
        // A mall link on the server's own base with urlType=mch is the case that gets
        // pre-authorised.
        String mall = server.base() + "/mall/goods?urlType=mch&id=7";
        QrCodeActivity qr = scan(mall, false);
        String url = SignedIn.started(qr, WorkSheetServiceActivity.class).getStringExtra("url");
        // The opened URL wraps the scan in a preauth link: a code parameter first, then the
        // original URL, encoded, as redirect.
        assertTrue(url, url.startsWith(server.base() + "/preauth?code="));
        assertTrue(url.endsWith("&redirect=" + java.net.URLEncoder.encode(mall, "utf-8")));
        // The first request redirects (302) and the same URL used again is refused (403), so a
        // preauth code works once.
        assertEquals(302, status(url));
        assertEquals(403, status(url));
        assertTrue(qr.isFinishing());

        // another host's mall code opens as it is, with no auth code
        String other = "https://mall.site.example/goods?urlType=mch&id=7";
        assertEquals(other, SignedIn.started(scan(other, false), WorkSheetServiceActivity.class).getStringExtra("url"));
    }

    @Test
    public void otherCodesOpenTheirPages() throws Exception {
        // the session token goes to the app's own servers only
        QrCodeActivity web = scan("https://www.site.example/page?a=1", false);
        assertEquals("https://www.site.example/page?a=1",
                SignedIn.started(web, WorkSheetServiceActivity.class).getStringExtra("url"));
        // The own URL has no query, so the token is joined with ?.
        QrCodeActivity own = scan("http://127.0.0.1/page", false);
        assertEquals("http://127.0.0.1/page?token=" + SysConfig.sysToken,
                SignedIn.started(own, WorkSheetServiceActivity.class).getStringExtra("url"));

        // A JSON payload with type 2 and a sourceId opens NoTitleWebActivity, with both fields
        // copied into the query of path_url.
        QrCodeActivity pickup = scan("{\"type\":\"2\",\"sourceId\":\"s9\"}", false);
        assertEquals("https://shop.example/self-mention?type=2&sourceId=s9",
                SignedIn.started(pickup, NoTitleWebActivity.class).getStringExtra("path_url"));

        // Text that is neither a URL nor recognised JSON is shown verbatim on
        // QrCodeResultActivity, which is built here from the intent the scanner started.
        QrCodeActivity text = scan("纯文本 123", false);
        Intent shown = SignedIn.started(text, QrCodeResultActivity.class);
        QrCodeResultActivity result = Robolectric.buildActivity(QrCodeResultActivity.class, shown).setup().get();
        assertEquals("纯文本 123", ((TextView) result.findViewById(R.id.tvResult)).getText().toString());

        // In browser mode even a plain numeric string is returned under BAR_CODE_RESULT with
        // RESULT_OK, and the scanner finishes.
        QrCodeActivity browser = scan("6901234567892", true);
        assertEquals(Activity.RESULT_OK, shadowOf(browser).getResultCode());
        assertEquals("6901234567892", shadowOf(browser).getResultIntent().getStringExtra(QrCodeActivity.BAR_CODE_RESULT));
        assertTrue(browser.isFinishing());

        // A fresh ARGB_8888 bitmap is fully transparent and holds no code, so decoding fails and a
        // toast reports it.
        QrCodeActivity blank = Robolectric.buildActivity(QrCodeActivity.class).setup().get();
        ((ZXingView) blank.findViewById(R.id.zxingview)).decodeQRCode(Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888));
        SignedIn.toast("无法识别二维码");
    }
}
