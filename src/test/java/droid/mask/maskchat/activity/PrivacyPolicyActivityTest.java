/*
 * Checks the privacy-policy web screen. Online, it loads the hosted policy and shows a progress
 * dialog that the page-finished callback closes. http(s) links stay inside the web view, while
 * other schemes go to an activity. Offline, it falls back to the bundled asset and shows a toast.
 * A certificate error gets a dialog whose only action cancels the load. Web-view callbacks are
 * called directly on the client the screen installed.
 */
package droid.mask.maskchat.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import droid.mask.maskchat.AppTestCase;
import droid.mask.maskchat.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PrivacyPolicyActivityTest extends AppTestCase {

    /**
     * Minimal request that supplies only the url. It reports a main-frame GET with a gesture and
     * no headers.
     */
    private static WebResourceRequest request(final String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void onlinePolicyLoadsAndOtherSchemesLeave() {
        PrivacyPolicyActivity screen = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        WebView webView = screen.findViewById(R.id.webView1);
        assertEquals("http://policy-host.example/Privacy_Policy.html", shadowOf(webView).getLastLoadedUrl());
        assertTrue(screen.progressDialog.isShowing());
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageFinished(webView, "http://policy-host.example/Privacy_Policy.html");
        assertFalse(screen.progressDialog.isShowing());

        // false lets the web view load the link itself. true means the screen handled it by
        // starting an activity with the uri as data.
        assertFalse(client.shouldOverrideUrlLoading(webView, request("https://policy-host.example/more")));
        assertTrue(client.shouldOverrideUrlLoading(webView, request("mailto:someone@example.com")));
        assertEquals("mailto:someone@example.com", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void offlineShowsTheBundledPolicy() {
        // The network is removed before the activity is built, so its creation sees no connection.
        offline();
        PrivacyPolicyActivity screen = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        assertEquals("file:///android_asset/Privacypolicy.html", shadowOf((WebView) screen.findViewById(R.id.webView1)).getLastLoadedUrl());
        assertEquals("Please connect to internet! ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sslErrorCancelsTheLoad() {
        PrivacyPolicyActivity screen = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        WebView webView = screen.findViewById(R.id.webView1);
        final String[] answer = new String[1];
        // The handler records which method the screen called, so the outcome can be asserted after
        // the click.
        SslErrorHandler handler = new SslErrorHandler() {
            public void proceed() { answer[0] = "proceed"; }
            public void cancel() { answer[0] = "cancel"; }
        };
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // An expired-certificate error with no certificate attached is enough to trigger the
        // dialog.
        client.onReceivedSslError(webView, handler, new SslError(SslError.SSL_EXPIRED, (SslCertificate) null, "https://policy-host.example"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("The certificate has expired. The page can't be loaded securely.", shadowOf(dialog).getMessage());
        // No button goes on past a bad certificate.
        assertNotEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        // Negative button, then a looper drain so the posted click handling has run.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("cancel", answer[0]);
    }
}
