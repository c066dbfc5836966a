/*
 * Application object holding app-wide state and services. At startup it derives a device id and
 * opens the SQLite handler. It posts requests to a server either as JSON or as form fields and
 * wraps each reply in DataInfo, and it stores member data as a JSON string in a private
 * preferences file. Login state is simply whether that stored member JSON exists and parses.
 * Category positions are mapped through a string-array resource to word-list raw resources and
 * leaderboard ids.
 */
package com.telvomex.game.wordsearch;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.telvomex.game.wordsearch.data.DataInfo;
import com.telvomex.game.wordsearch.sqlite.DatabaseHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class WordSearchApplication extends Application implements SharedPreferences.OnSharedPreferenceChangeListener{
	
	public Location location;
	public static String SERVICE_HOST;
	
	public static String DEV_KEY; 
	public static final String PREFS_NAME = "WordSearchPrefsFile"; // Data 설정이름
	
	public DatabaseHandler dbHandler; // SQLite Manager
	private HttpClient httpClient = null;
	private SharedPreferences prefs;
	public DataInfo config = new DataInfo();
	public boolean isMove = false;
	private String userId = "";

	/**
	 * Returns the same value as getCountry, read from the configuration locale rather than from
	 * Locale.getDefault, which createMember uses.
	 */
	public String getNation() {

		return getApplicationContext().getResources().getConfiguration().locale.getCountry();
	}

	public String getLanguage() {
		return getApplicationContext().getResources().getConfiguration().locale.getLanguage();
	}

	public String getCountry() {
		return getApplicationContext().getResources().getConfiguration().locale.getCountry();
	}

	/**
	 * ANDROID_ID is used only when getTelNumber returns null. Otherwise the phone number is
	 * encoded in base 62 and the SIM operator marker is appended, so the id changes if either the
	 * number or the carrier changes.
	 */
	public String getDevId() {
		String telNum = getTelNumber();
		return telNum == null
			? android.provider.Settings.Secure.getString(
				this.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID) 
			: Util.getdecTo62(telNum) + Util.getHpCorpCodeSim(getSimOperator());
		
	}
	
	/**
	 * mcc + mnc
	 */
	public String getSimOperator() {
		// Any failure returns null, which getHpCorpCodeSim turns into an empty marker.
		try {
			TelephonyManager telManager =  (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			if (telManager != null) {
				return telManager.getSimOperator();
			} else {
				return null;
			}
		} catch (Exception e) {
			return null;
		}
	}

	//자신의 번호
	public String getTelNumber() {
		try {
			TelephonyManager telManager =  (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			if (telManager != null) {
				String phone = telManager.getLine1Number();
				// Numbers starting with "01" are kept. Otherwise the first three characters are
				// dropped and "0" is prefixed, so "abc1234" becomes "01234". A null or too-short
				// number throws here, and the catch turns that into null.
				return phone.substring(0,2).equals("01") ? phone : "0"+phone.substring(3);
			} else {
				return null;
			}
			
		} catch (Exception e) {
			return null;
		}
	}
	
	

	/**
	 * Creates a fresh client on every call, so no connection state is shared between requests.
	 */
	public HttpClient getHttpClient() {
		return new DefaultHttpClient();
	}

	/**
	 * Synchronized, so only one post runs at a time on this object. The DataInfo is sent as a
	 * UTF-8 JSON body with no-cache headers and 5-second connect and read timeouts. It returns the
	 * parsed reply, or null when the reply has no body or anything throws, such as a network
	 * error, a timeout or a non-JSON reply.
	 */
	public synchronized DataInfo doPostJson(String servlet, DataInfo data) {
		HttpClient httpclient = getHttpClient();
		try { 

			HttpParams params = httpclient.getParams();
			HttpConnectionParams.setConnectionTimeout(params, 5000); // 웹접속 aconnectionTimeout
			HttpConnectionParams.setSoTimeout(params, 5000); // 서버측 Timeout


			String contents = data.toJSONString();		

			StringEntity jsonEntity = new StringEntity(contents, "UTF-8");
			jsonEntity.setContentType("application/json");
			HttpPost httpPost = new HttpPost(servlet);

			httpPost.setHeader("Content-Type", "application/json"); 
			httpPost.setHeader("Accept", "application/json"); 
			// 캐시를 하지 않습니다. 
			httpPost.setHeader("Cache-Control", "no-cache, no-store, must-revalidate"); 
			httpPost.setHeader("Pragma", "no-cache"); 
			httpPost.setHeader("Expires", "0"); 

			httpPost.setEntity(jsonEntity);
			HttpResponse response = httpclient.execute(httpPost);
			HttpEntity entity = response.getEntity();
			return entity != null  ? new DataInfo(new JSONObject(EntityUtils.toString(entity))) : null; 

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Form-encoded counterpart of doPostJson, sharing its lock and timeouts. Each map key must be
	 * a String, null values are sent as empty strings, and a null map posts no fields.
	 */
	public synchronized DataInfo doPost(String servlet, Map data) {
		InputStream is = null;
		String result = "";
		System.out.println(servlet);
		HttpClient httpclient = getHttpClient();
		try {
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

			if(data != null) {
				for (Iterator i = data.keySet().iterator(); i.hasNext();) {
					String name = (String)i.next();
					Object value = data.get(name);

					String s = value == null ? "" : value.toString();
					nameValuePairs.add(new BasicNameValuePair(name,s ));
				}	
			}

			HttpParams params = httpclient.getParams();
			HttpConnectionParams.setConnectionTimeout(params, 5000); // 웹접속 aconnectionTimeout
			HttpConnectionParams.setSoTimeout(params, 5000); // 서버측 Timeout

			HttpPost httppost = new HttpPost(servlet);

			UrlEncodedFormEntity entityRequest = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
			httppost.setEntity(entityRequest);

			HttpResponse response = httpclient.execute(httppost); // 수신된 응답을 읽는다.
			HttpEntity entityResponse = response.getEntity();
			is = entityResponse.getContent(); 

			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"));
			StringBuilder sb = new StringBuilder();

			String line = null;
			// The reply is read line by line and rejoined with newlines before it is parsed as
			// JSON. On a parse failure the raw text is printed and null is returned.
			while ((line = reader.readLine()) != null)  {
				sb.append(line).append("\n");
			}
			is.close();
			result = sb.toString();
			return new DataInfo(new JSONObject(result)); 
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			System.out.println(result);
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void onCreate(){
		super.onCreate();

		// The listener watches the default preferences, while getData and saveData use the
		// separate PREFS_NAME file.
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefs.registerOnSharedPreferenceChangeListener(this);
		
		// Computed once here; getUserId_2 returns this value until setUserId replaces it.
		userId = getDevId();
		dbHandler = new DatabaseHandler(this);
	}

	@Override
	public void onSharedPreferenceChanged(
			SharedPreferences sharedPreferences, String key) {

	}
	
	public boolean isLogin(){
		return getMemberInfo() != null;
	}
	
	public String getData(String key) {
		return getData(key, "");	
	}
	
	public String getData(String key, String defaultVal) {
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		return settings.getString(key, defaultVal);
	}
	
	/**
	 * Removes every key in the private file, member_info included, so isLogin returns false
	 * afterwards.
	 */
	public void clearData() {

		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.clear();
		editor.commit();
	}

	public void saveData(String key, String name) {

		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, name);
		editor.commit();
	}
	
	public String getUserId_2(){
		return userId;
	}
	public void setUserId(String uid){
		this.userId = uid;
	}

	

	public DataInfo getUserLocalInfo(){
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		DataInfo jo = new DataInfo();
		
		// A missing ukey falls back to the device id, which is recomputed on each call; pf_img is
		// always empty.
		String ukey = settings.getString("ukey", getDevId());
		String eval_avg = settings.getString("eval_avg", "0");
		
        String date_fg = settings.getString("date_fg", "Y");
        String invite_fg = settings.getString("invite_fg", "Y");
        String exec_fg = settings.getString("exec_fg", "Y");
        
        String loc_fg = settings.getString("loc_fg", "Y");
        String member_fg = settings.getString("member_fg", "N");
        String alias = settings.getString("alias", "");
        String pf_img = "";
        String region = settings.getString("region", "etc");
        String birth_yr = settings.getString("birth_yr", "1980");
        String gender = settings.getString("gender", "1");
    
        jo.set("alias", alias);
        jo.set("pf_img", pf_img);
        jo.set("birth_yr", birth_yr);
        jo.set("gender", gender);
        jo.set("region", region);
        jo.set("member_fg", member_fg);
        jo.set("ukey", ukey);
        jo.set("eval_avg", eval_avg);
        jo.set("date_fg", date_fg);
        jo.set("invite_fg", invite_fg);
        jo.set("exec_fg", exec_fg);
		
		return jo;
	}
	
	@Override
	public void onTerminate(){
		super.onTerminate();
		Log.d("application", "app onTerminate");
	}
	
	/**
	 * Mutates and returns the given object, adding the phone number, the device id, and the
	 * default locale's language and country.
	 */
	public DataInfo createMember(DataInfo data){
		data.set("hp", getTelNumber());
		data.set("devId", getDevId());
		data.set("lan", Locale.getDefault().getLanguage());
		data.set("nation", Locale.getDefault().getCountry());
		return data;
	}
	
	public String getMemberInfo(String key){
		DataInfo member = getMemberInfo();
		return member != null ? member.getString(key) : ""; 
	}
	
	/**
	 * Returns null when nothing is stored or the stored text is not valid JSON; the parse error is
	 * swallowed.
	 */
	public DataInfo getMemberInfo(){
		DataInfo info = null;
		String ret = getData("member_info");
		if(!ret.equals("")){
			try{
				info = new DataInfo(new JSONObject(ret));
			}catch(Exception e){}
		}
		return info;
	}
	
	/**
	 * Member info must already be stored, because getMemberInfo returns null otherwise and set
	 * then throws.
	 */
	public void saveMemberInfo(String key, String value) {
		DataInfo member = getMemberInfo();
		member.set(key, value);
		saveData("member_info", member.toJSONString());
	}
	
	public void saveMemberInfo(DataInfo req) {
		saveData("member_info", req.toJSONString());
	}
	
	/**
	 * An index past the end gives an empty string, which the two lookups below map to their
	 * defaults; a negative index throws.
	 */
	public String getCategoryId(int basedIndex) {
		String[] categories = getResources().getStringArray(R.array.category_values);
		return categories.length <= basedIndex ? "" : categories[basedIndex];
	}
	
	public int getWordResourceId(int basedIndex) {
		String cid = getCategoryId(basedIndex);
		// Category ids w1 to w13 map to the raw word list of the same name; "w0", an empty id or
		// any unknown id falls back to R.raw.w0.
		return !cid.equals("w0") 
			? cid.equals("w1")
				? R.raw.w1
				: cid.equals("w2")
					? R.raw.w2
					: cid.equals("w3")
						? R.raw.w3
						: cid.equals("w4")
							? R.raw.w4
							: cid.equals("w5")
								? R.raw.w5
								: cid.equals("w6")
									? R.raw.w6
									: cid.equals("w7")
										? R.raw.w7
										: cid.equals("w8")
											? R.raw.w8
											: cid.equals("w9")
												? R.raw.w9
												: cid.equals("w10")
													? R.raw.w10
													: cid.equals("w11")
														? R.raw.w11
														: cid.equals("w12")
															? R.raw.w12 
															: cid.equals("w13")
																? R.raw.w13
																: R.raw.w0
			: R.raw.w0;
	}
	
	public String getLeaderBoardId(int basedIndex) {
		String cid = getCategoryId(basedIndex);
		// Follows the same id chain as getWordResourceId, but an unmatched id gives the total
		// leaderboard rather than the w0 one.
		return  cid.equals("w0") 
				?  getString(R.string.leaderboard_nation)
						: cid.equals("w1")
						? getString(R.string.leaderboard_capital)
						: cid.equals("w2")
						? getString(R.string.leaderboard_people)
						: cid.equals("w3")
						? getString(R.string.leaderboard_idol)
						: cid.equals("w4")
						? getString(R.string.leaderboard_soccer)
						: cid.equals("w5")
						? getString(R.string.leaderboard_animal)
						: cid.equals("w6")
						? getString(R.string.leaderboard_cookie)
						: cid.equals("w7")
						? getString(R.string.leaderboard_animation)
						: cid.equals("w8")
						? getString(R.string.leaderboard_movie)
						: cid.equals("w9")
						? getString(R.string.leaderboard_brand)
						: cid.equals("w10")
						? getString(R.string.leaderboard_china)
						: cid.equals("w11")
						? getString(R.string.leaderboard_hangle)
						: cid.equals("w12")
						? getString(R.string.leaderboard_dinosaur)
						: cid.equals("w13")
								? getString(R.string.leaderboard_english)
								: getString(R.string.leaderboard_total);
	}
}
