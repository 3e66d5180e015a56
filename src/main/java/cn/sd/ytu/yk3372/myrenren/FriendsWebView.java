/*
 * Shows a Renren mobile profile page for the friend id passed in the launching intent, inside a
 * full-screen, untitled WebView, with an ad banner added to the layout. Before loading, it copies
 * the cookies held in LoginRenren.cookieswap into the WebView cookie store for that page's URL, so
 * the page is requested with them. Cookie syncing is flushed on pause and restarted on resume.
 */
package cn.sd.ytu.yk3372.myrenren;

import java.util.Iterator;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Toast;

import cn.sd.ytu.yk3372.Util.LoginRenren;

import com.wooboo.adlib_android.WoobooAdView;

import org.apache.http.cookie.Cookie;

public class FriendsWebView extends Activity {

	WebView myview;
	String TAG = "Renren";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);// 设置全屏

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 设置无标题

		// Content is set only after the no-title request, since window features cannot be
		// requested once content exists.
		setContentView(R.layout.mywebview);

		// 博娱广告板软件接口

		WoobooAdView adview = new WoobooAdView(this, Color.WHITE, Color.BLACK,
				false, 60, null);

		LinearLayout.LayoutParams params = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		adview.setLayoutParams(params);

		LinearLayout layout = (LinearLayout) findViewById(R.id.linearLayout1);

		layout.addView(adview);

		Bundle bundle = this.getIntent().getExtras();

		String id = bundle.getString("id");

		String url = "http://3g.renren.com/profile.do?id=" + id;

		// Creates the sync manager that the getInstance calls below and in onPause and onResume
		// rely on.
		CookieSyncManager.createInstance(this);

		CookieManager cookieManager = CookieManager.getInstance();

		cookieManager.setAcceptCookie(true);

		Cookie cookie;
		// 循环cookies
		for (Iterator i = LoginRenren.cookieswap.iterator(); i.hasNext();) {
			cookie = (Cookie) i.next();

			// Only name and value are copied, so each cookie is scoped to this URL's host.
			cookieManager.setCookie(url,
					cookie.getName() + "=" + cookie.getValue() + "; ");// 设置cookies

		}

		CookieSyncManager.getInstance().sync();

		myview = (WebView) findViewById(R.id.webkitWebView1);

		myview.setWebChromeClient(new WebChromeClient() {

			// 设置加载进度

			public void onProgressChanged(WebView view, int progress) {

				// Page progress runs 0 to 100 but the activity scale is 0 to 10000, so 50 becomes
				// 5000.
				FriendsWebView.this.setProgress(progress * 100);

			}
		});

		myview.setWebViewClient(new WebViewClient() {

			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {

				Toast.makeText(FriendsWebView.this, "网络连接失败，请重试... "
						+ description, Toast.LENGTH_SHORT).show();

			}
		});

		WebSettings mysetting = myview.getSettings();
		mysetting.setBuiltInZoomControls(true);// 显示放大缩小，可以触摸缩放
		mysetting.setJavaScriptEnabled(true);// 开启JS

		// Loaded last, so the first request carries the synced cookies and reports errors to the
		// toast.
		myview.loadUrl(url);

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Flushes cookies set by the page while the activity is hidden.
		CookieSyncManager.getInstance().sync();
	}

	@Override
	protected void onResume() {
		super.onResume();
		CookieSyncManager.getInstance().startSync();
	}

}
