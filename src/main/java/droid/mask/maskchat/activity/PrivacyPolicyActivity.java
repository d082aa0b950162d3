/*
 * Shows a privacy policy in a WebView under a toolbar with an up arrow, loading a remote page when
 * online and a bundled asset page when offline, behind a non-cancelable progress dialog. onCreate
 * builds the dialog and the WebView and installs the inner client before either load starts. The
 * client dismisses the shared progressDialog when a page finishes, keeps http and https links
 * inside the WebView, hands other schemes to another app through an ACTION_VIEW intent, and
 * reports SSL errors in a dialog whose only button cancels the request.
 */
package droid.mask.maskchat.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import droid.mask.maskchat.R;

import util.NetworkUtil;

public class PrivacyPolicyActivity extends AppCompatActivity {
    ProgressDialog progressDialog;

    WebView webView;

    /**
     * Makes the layout's toolbar the action bar with the up arrow on and the title hidden; the up
     * arrow's clicks arrive in onOptionsItemSelected as android.R.id.home.
     */
    private void setupToolbar() {
        androidx.appcompat.widget.Toolbar toolbar = findViewById(R.id.ppToolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_privacy_policy);
        setupToolbar();
        // The dialog cannot be dismissed by the user, so it stays up until onPageFinished closes
        // it; if no page ever finishes, it stays on screen.
        this.progressDialog = new ProgressDialog(this, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
        this.progressDialog.setMessage("Please wait...");
        this.progressDialog.setCancelable(false);
        this.webView = findViewById(R.id.webView1);
        this.webView.getSettings().setJavaScriptEnabled(true);
        // The client has to be installed before loadUrl, otherwise onPageFinished would not reach
        // this class and the dialog would never close.
        this.webView.setWebViewClient(new PrivacyWebViewClient());
        // The connectivity check only decides which copy is loaded; both branches show the same
        // dialog first.
        if (NetworkUtil.getInstance(getApplicationContext()).isOnline(getApplicationContext())) {
            this.progressDialog.show();
            try {
                this.webView.loadUrl("http://policy-host.example/Privacy_Policy.html");
            } catch (Exception e) {
            }
        } else {
            // Offline: fall back to the bundled copy of the policy
            this.progressDialog.show();
            try {
                this.webView.loadUrl("file:///android_asset/Privacypolicy.html");
            } catch (Exception e) {
            }
            // The toast appears only in the offline branch, after the asset load has been started.
            Toast.makeText(getApplicationContext(), "Please connect to internet! ", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Consumes the up arrow by running the normal back action; any other item goes to the default
     * handling.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        onBackPressed();
        return true;
    }

    private class PrivacyWebViewClient extends WebViewClient {
        private PrivacyWebViewClient() {
        }

        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            if (PrivacyPolicyActivity.this.progressDialog.isShowing()) {
                PrivacyPolicyActivity.this.progressDialog.dismiss();
            }
        }

        /**
         * Returning false lets the WebView load http and https addresses itself; returning true
         * tells it not to load the address. For example a mailto: link is passed to an ACTION_VIEW
         * intent, and if no app can handle it, ActivityNotFoundException is swallowed and the tap
         * does nothing.
         */
        public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
            if (webResourceRequest.getUrl().toString().startsWith("http:") || webResourceRequest.getUrl().toString().startsWith("https:")) {
                return false;
            }
            // Non-web schemes are handed to another app, when one is installed
            try {
                PrivacyPolicyActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webResourceRequest.getUrl().toString())));
            } catch (ActivityNotFoundException e) {
            }
            return true;
        }

        /**
         * Picks the message from the primary error code: 0 gives "not yet valid", 1 "expired", 2
         * "Hostname mismatch", 3 an empty text, and any other code the generic "SSL Certificate
         * error."; the fixed sentence is appended in every case.
         */
        public void onReceivedSslError(WebView webView, final SslErrorHandler sslErrorHandler, SslError sslError) {
            AlertDialog dialog = new AlertDialog.Builder(PrivacyPolicyActivity.this).create();
            int primaryError = sslError.getPrimaryError();
            StringBuilder sb = new StringBuilder();
            sb.append(primaryError != 0 ? primaryError != 1 ? primaryError != 2 ? primaryError != 3 ? "SSL Certificate error." : "" : "The certificate Hostname mismatch." : "The certificate has expired." : "The certificate is not yet valid.");
            sb.append(" The page can't be loaded securely.");
            dialog.setTitle("Privacy Policy");
            dialog.setMessage(sb.toString());
            // Pressing Cancel calls cancel on the handler, which stops the request that hit the
            // error.
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialogInterface, int which) {
                    sslErrorHandler.cancel();
                }
            });
            dialog.show();
        }
    }
}
