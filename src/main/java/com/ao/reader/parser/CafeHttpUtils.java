/*
 * Builds a shared Apache HTTP client whose cookies persist on the device, optionally logs in by
 * posting stored credentials, then runs GET or POST requests through it. Both request methods call
 * initHttpClient first, and it replaces the static client on every call. When the persisted store
 * already holds cookies, login is skipped. closeHttpClient shuts down whichever client was built
 * last. clearCookie empties the persisted store, so the next init with isDoLogin posts the login
 * form again.
 */
package com.ao.reader.parser;

import android.content.Context;

import com.ao.reader.util.CommonUtils;
import com.loopj.android.http.PersistentCookieStore;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

public class CafeHttpUtils {

	/**
	 * Shared by every method here; rebuilt by each initHttpClient call, so only the latest
	 * instance is tracked and closed.
	 */
	private static DefaultHttpClient httpClient = null;

	public static void initHttpClient(Context context, boolean isDoLogin) throws Exception {
		HttpParams mHttpParams = new BasicHttpParams();
		mHttpParams.setParameter("http.protocol.version", HttpVersion.HTTP_1_1);
		// Request content defaults to the TIS-620 Thai charset, matching the charset used for the
		// login form bodies below.
		mHttpParams.setParameter("http.protocol.content-charset", "tis-620");
		mHttpParams.setParameter(ClientPNames.COOKIE_POLICY, CookiePolicy.BROWSER_COMPATIBILITY);

		httpClient = new DefaultHttpClient(mHttpParams);		
		
		// The persistent store reloads cookies saved in earlier runs, so a session can outlive the
		// process and the login below is skipped.
		PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
	    httpClient.setCookieStore(myCookieStore);
	    
	    // Any saved cookie counts as an existing session, so the method returns without posting
	    // credentials whatever isDoLogin is.
	    if(!(httpClient.getCookieStore().getCookies().isEmpty()))
		   return;
	    
	    if(isDoLogin)
	    {
	    	CommonUtils.debug("O:initHttpClient:forceLogin: ");
		    String username = CommonUtils.getPantipUserPreference(context);
		    String password = CommonUtils.getPantipPasswdPreference(context);
		    String memberType = CommonUtils.getPantipMemberTypePreference(context);
		    String cookie = null;
		    
		    CommonUtils.debug(memberType+"/"+username+"/***/"+cookie);
			
			HttpPost httpPost;
			// Member type "M" posts the Nickname/Password form; any other value posts the
			// email/passwd ticket form.
			if(memberType.equals("M"))
			{			      
				httpPost = new HttpPost("https://www.pantip.com/members/index.php");
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("Nickname", username));
				nameValuePairs.add(new BasicNameValuePair("Password", password));
				nameValuePairs.add(new BasicNameValuePair("step", "1"));
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "tis-620"));				
				httpPost.addHeader("Referer", "http://www.pantip.com/members/index.php");
			}
			else
			{					
				// Login as ticket
				httpPost = new HttpPost("https://www.pantip.com/ticket/");
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("email", username));
				nameValuePairs.add(new BasicNameValuePair("passwd", password));
				nameValuePairs.add(new BasicNameValuePair("step", "login"));
				
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "tis-620"));
				httpPost.addHeader("Referer", "http://www.pantip.com/members/index.php");
			}
			
			// The response body is not read; success is judged only by whether the server left
			// cookies in the store.
			HttpResponse response = httpClient.execute(httpPost);
			CommonUtils.debug("response:statuscode: "+response.getStatusLine().getStatusCode());
	
			List<Cookie> cookies = httpClient.getCookieStore().getCookies();
			// An empty store after the post means no session was granted, so an exception stops
			// the caller before any page is requested.
			if (cookies.isEmpty()) 
			    throw new Exception("User/Password ไม่ถูกต้อง, กรุณาตรวจสอบที่ Setting/Pantip-Member");
			
			printCookie(cookies);		
	    }
	}
	

	public static void closeHttpClient() throws Exception {
		if (httpClient != null)
			httpClient.getConnectionManager().shutdown();
	}
	
	public static void clearCookie(Context context) throws Exception {
		// Clears cookies persisted for this context, so the next initHttpClient finds none and,
		// with isDoLogin, logs in again.
		new PersistentCookieStore(context).clear();
	}

	/**
	 * Logs cookie names only, never their values.
	 */
	public static void printCookie(List<Cookie> list) throws Exception {
		for(Cookie c : list)
		  CommonUtils.debug("O:cookie:"+c.getName());
	}

	/**
	 * The client is rebuilt before every request, so connections are not reused across calls; the
	 * caller reads the response and then calls closeHttpClient.
	 */
	public static HttpResponse getHttpGet(Context context, String url, boolean isDoLogin) throws Exception {
		initHttpClient(context, isDoLogin);
		HttpGet httpGet = new HttpGet(url);
	    return httpClient.execute(httpGet);
	}

	/**
	 * Same flow as getHttpGet, but the given entity is sent as the POST body.
	 */
	public static HttpResponse getHttpPost(Context context, String url, HttpEntity entity, boolean isDoLogin) throws Exception {
		initHttpClient(context, isDoLogin);
		HttpPost httpPost = new HttpPost(url);
		httpPost.setEntity(entity);
	    return httpClient.execute(httpPost);
	}
	
}
