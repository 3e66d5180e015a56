/*
 * Logs in to the desktop and mobile Renren sites with Apache HttpClient, and logs out again,
 * keeping the resulting cookies in static fields. Each login posts a form with automatic redirects
 * turned off. It then reads the Location header of that response and issues one GET to it through
 * the same HttpContext, so cookies set by both responses land in one BasicCookieStore.
 * Loginwaprenren reuses the credentials saved by LoginmyRenren, so LoginmyRenren must run first in
 * the process. Logout works from a raw Cookie header string rather than a store.
 */
package cn.sd.ytu.yk3372.Util;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;

public class LoginRenren {

	/**
	 * Saved by LoginmyRenren and read only by Loginwaprenren; both stay null until the first
	 * desktop login.
	 */
	private static String userName;
	private static String userPassword;
	
	/**
	 * Snapshot of cookieStore after the last desktop login; set to null at the start of each
	 * attempt.
	 */
	public static List<Cookie> cookies;
	
	public static List<Cookie> cookieswap;

	public static CookieStore cookieStore;
	
	public static CookieStore cookieStorewap;
	/**
	 * 登陆我的人人
	 * @param context
	 * @param userName
	 * @param userPassword
	 * @return 对应帐号的登陆cookies
	 * @throws Exception
	 */
	@SuppressWarnings("deprecation")
	public List<Cookie> LoginmyRenren(Context context, String userName,
			String userPassword) throws Exception {

		LoginRenren.userName = userName;
		LoginRenren.userPassword = userPassword;
		cookies = null;
		String uri = "http://www.renren.com/PLogin.do";
		// 2.设置cookie、模式等HTTP头。
		HttpParams param = new BasicHttpParams();
		// Redirects are off so the first response's Location header can be read and followed by
		// hand within the same cookie context.
		HttpClientParams.setRedirecting(param, false);
		HttpClient client = new DefaultHttpClient(param);
		client.getParams().setParameter("http.protocol.cookie-policy",
				CookiePolicy.BROWSER_COMPATIBILITY);
		
		cookieStore = new BasicCookieStore();
		HttpContext localContext = new BasicHttpContext();
		
		// Binding the store to the context makes both requests below read and write the same
		// cookies.
		localContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
		HttpPost httpRequest =new HttpPost(uri);
		List <NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("email",userName));
		params.add(new BasicNameValuePair("password",userPassword));
		params.add(new BasicNameValuePair("origURL","http://www.renren.com/home"));
		params.add(new BasicNameValuePair("domain","renren.com"));
			
			httpRequest.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			
			HttpResponse httpResponse = client.execute(httpRequest, localContext);
			cookies = cookieStore.getCookies();
		

		// Throws ArrayIndexOutOfBoundsException if the response has no Location header; the
		// exception leaves this method, and cookies then still holds the POST's cookies.
		String uri1 = httpResponse.getHeaders("Location")[0].getValue();
		HttpGet httpGet1 = new HttpGet(uri1);
		 httpResponse = client.execute(httpGet1, localContext);
		cookies = cookieStore
					.getCookies();

		client.getConnectionManager().shutdown();
		return cookies;
	}

	/**
	 * 注销我的人人
	 * @param cookie 
	 * @throws Exception
	 */
	@SuppressWarnings("deprecation")
	public void LogoutMyrenren(String cookie) throws Exception{
		HttpParams param = new BasicHttpParams();
		HttpClientParams.setRedirecting(param, false);
		HttpClient client = new DefaultHttpClient(param);
		client.getParams().setParameter("http.protocol.cookie-policy",
				CookiePolicy.BROWSER_COMPATIBILITY);
		
		HttpGet httpRequest = new HttpGet("http://www.renren.com/Logout.do");
		// The caller's cookie string is sent as given; the logout client has no cookie store of
		// its own.
		Header temp = new BasicHeader("Cookie", cookie);
		httpRequest.addHeader(temp);	
		
		HttpResponse httpResponse = client.execute(httpRequest);
		
		 // Same manual redirect step as the login: index 0 fails if no Location header comes back.
		 Header[] head =  httpResponse.getHeaders("Location");
		 String uri1 = head[0].getValue();
		HttpGet httpGet1 = new HttpGet(uri1);
		httpGet1.addHeader(temp);
		// Redirects are switched on in the params object the client was built with, before the
		// follow-up GET.
		HttpClientParams.setRedirecting(param, true);
		client.execute(httpGet1);

		client.getConnectionManager().shutdown();
	}

	/**
	 * 登陆手机端人人
	 * @param context
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public List<Cookie> Loginwaprenren(Context context) {

	
		String uri;
		// Cleared first, so the method returns null if the POST itself fails.
		cookieswap=null;
		uri = "http://wap.renren.com/login.do?fx=0&autoLogin=true";


		// 2.设置cookie、模式等HTTP头。
		HttpParams param = new BasicHttpParams();
		HttpClientParams.setRedirecting(param, false);
		HttpClient client = new DefaultHttpClient(param);
		client.getParams().setParameter("http.protocol.cookie-policy",
				CookiePolicy.BROWSER_COMPATIBILITY);
		
		cookieStorewap = new BasicCookieStore();
		HttpContext localContext = new BasicHttpContext();
		localContext.setAttribute(ClientContext.COOKIE_STORE, cookieStorewap);
		HttpPost httpRequest =new HttpPost(uri);
		List <NameValuePair> params = new ArrayList<NameValuePair>();
		// Static credentials from the last LoginmyRenren call; if it never ran, these are null.
		params.add(new BasicNameValuePair("email",userName));
		params.add(new BasicNameValuePair("password",userPassword));
		params.add(new BasicNameValuePair("origURL","/home.do"));
		params.add(new BasicNameValuePair("login","登录"));
		try {
			httpRequest.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
		
			HttpResponse httpResponse = client.execute(httpRequest, localContext);
	
			// Taken before following the redirect, so if the Location step throws, the caller
			// still receives the POST's cookies.
			cookieswap=cookieStorewap.getCookies();
			String uri1 = httpResponse.getHeaders("Location")[0].getValue();
			HttpGet httpGet1 = new HttpGet(uri1);
			httpResponse = client.execute(httpGet1, localContext);
			 
			cookieswap =cookieStorewap
						.getCookies();
		
		
			// Shutdown sits inside the try, so it is skipped when any earlier step throws.
			client.getConnectionManager().shutdown();
		} catch (Exception e) {
			
		}
		// Returns null, the POST's cookies, or the cookies after the redirect, depending on how
		// far the try block got.
		return cookieswap;
	}

}
