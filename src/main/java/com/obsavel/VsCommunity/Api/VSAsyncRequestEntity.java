/*
 * Runs one community API request on an AsyncTask. doInBackground reads the first
 * VsCommunityRequestParam and, only when its method code is 0, encrypts the parameter JSON with
 * ByteCipher and POSTs the bytes to the URL VSCommunityConfig gives for its action id; any other
 * code yields an empty string. The response or error body, or a fixed text on exception, reaches
 * the ResponseListener in onPostExecute on the UI thread. An optional VSCommunityUI is told to
 * init before the request and receives progress values.
 */
package com.obsavel.VsCommunity.Api;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.obsavel.VsCommunity.entity.VsCommunityRequestParam;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import crypto.ByteCipher;
import app.capture.ui.Logger;
import app.util.Utils;

public class VSAsyncRequestEntity extends
		AsyncTask<VsCommunityRequestParam, Integer, String> {

	private final static String TAG = "VideoShowAsyncRequestEntity";

	/**
	 * Optional; stays null with the listener-only constructor, so each use checks it first.
	 */
	private VSCommunityUI _VideoShowUpdateUI;
	private ResponseListener _responseListener;

	public static final String METHOD_POST = "POST";
	/**
	 * Connect timeout in milliseconds: 30000 ms is 30 s.
	 */
	public static final int TIME_OUT = 30000;
	/**
	 * Only this status reads the input stream; any other code reads the error stream.
	 */
	public static final int HTTP_OK = 200;

	public VSAsyncRequestEntity(VSCommunityUI udui, ResponseListener listener) {
		_VideoShowUpdateUI = udui;
		_responseListener = listener;
	}

	public VSAsyncRequestEntity(ResponseListener listener) {
		_responseListener = listener;
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
		if (_VideoShowUpdateUI != null) {
			_VideoShowUpdateUI.OnVideoShowInitUI();
			Logger.logError(TAG,
					"VSCommunityUI OnVideoShowInitUI error by  callback");
		}
	}

	@Override
	public String doInBackground(VsCommunityRequestParam... params) {
		// The -2 is overwritten by the parameter's method code before use.
		int mothod = -2;
		VsCommunityRequestParam temp_param = params[0]; // 入口参数
		mothod = temp_param.getHttpMothod();
		String result = "";
		// Only 0 is handled; for any other code result stays empty and the listener receives "".
		if (mothod == 0) { // post
			result = doPost(temp_param);
		}
		return result;
	}

	@Override
	@SuppressLint("NewApi")
	public void onCancelled(String result) {
		super.onCancelled(result);

	}

	@Override
	public void onCancelled() {
		super.onCancelled();
	}

	@Override
	public void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		if (_VideoShowUpdateUI != null) {
			_VideoShowUpdateUI.OnVideoShowUpdateUI(values[0]);
		} else {
			Logger.logError(TAG,
					"VSCommunityUI _VideoShowUpdateUI  error by  not init");
		}
	}

	@Override
	public void onPostExecute(String result) {
		super.onPostExecute(result);
		// The listener gets whatever doPost returned: the body, an empty string, or the fixed
		// exception text.
		if (_responseListener != null) {
			_responseListener.ResponseCallBack(result);
		} else {
			Logger.logError(TAG,
					"_ActionApiInterFace OnVideoShowInitUI error by not init");
		}
	}

	private String doPost(VsCommunityRequestParam param) {

		String serverurl = VSCommunityConfig.getserveurlByActionID(param
				.getActionID());
		Logger.logError(TAG, "post =====>" + serverurl);
		try {
			// The cipher key is the UTF-8 bytes of this derived string; any change here changes
			// every encrypted body.
			String privateKey = Utils.encodeString("YOUR_PRIVATE_KEY", 3, "UTF-8");

			String paraJson = param.getDataToString();

			System.out.println("paraJson[" + paraJson + "]");
			byte[] threeDesData = paraJson.getBytes("UTF-8");

			byte[] threeDesKey = privateKey.getBytes("UTF-8");
			// The encrypted bytes are the whole request body and fix the Content-Length set below.
			final byte[] threeDesValue = ByteCipher.encrypt(threeDesKey,
					threeDesData);

			System.out.println("threeDesValue["
					+ new String(threeDesValue, "utf-8") + "]");

			HttpURLConnection conn = null;
			URL url = null;
			InputStream in = null;
			DataOutputStream out = null;
			url = new URL(serverurl);
			conn = (HttpURLConnection) url.openConnection();

			conn.setConnectTimeout(TIME_OUT);
			conn.setDoOutput(true);// 允许写
			conn.setDoInput(true);// 允许读
			conn.setUseCaches(false);// 不缓存
			conn.setRequestMethod(METHOD_POST);
			conn.setRequestProperty("Connection", "Keep-Alive");// 维持长连接
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Length",
					String.valueOf(threeDesValue.length));
			// Binary content type, since the body is ciphertext rather than JSON text.
			conn.setRequestProperty("Content-Type", "application/octet-stream");
			conn.connect();

			// 写数据
			out = new DataOutputStream(conn.getOutputStream());
			out.write(threeDesValue);
			out.flush();
			// The body is written and closed before getResponseCode, which reads the server's
			// reply.
			out.close();

			String result;

			if (conn.getResponseCode() == HTTP_OK) {
				// 读数据
				in = conn.getInputStream();
				result = getResponse(in);
				System.out.println("连接成功，response[" + result + "]");
			} else { // 请求错误
				in = conn.getErrorStream();
				// getErrorStream can return null when the server sent no body; then the result is
				// an empty string.
				result = in != null ? getResponse(in) : "";
				System.out.println("连接失败，response[" + result + "]");
			}
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached on any exception in the block, such as a bad URL or an I/O failure; the listener
		// receives this text as if it were a response.
		return "Exception error post is my";
	}

	/**
	 * Reads in 1024-byte chunks until read returns -1, then decodes with the platform default
	 * charset; the stream is left open.
	 */
	private String getResponse(InputStream inputStream) throws IOException {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = inputStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}

		byte[] data = outStream.toByteArray();
		String result = new String(data);

		return result;
	}

	/**
	 * Joins the entity's lines without separators and passes them to the listener; a null response
	 * only logs, and a read error leaves partial or empty text.
	 */
	private void makeCallBack(HttpResponse httpResponse) {

		if (httpResponse == null) {
			Logger.logError(TAG, "httpResponse is null");
			return;
		}
		InputStream is = null;
		String result = "";
		BufferedReader br = null;
		HttpEntity resEntity = httpResponse.getEntity();

		try {

			is = resEntity.getContent();
			br = new BufferedReader(new InputStreamReader(is));
			String line = "";
			while ((line = br.readLine()) != null) {
				result = result + line;
			}

		} catch (Exception e) {
		} finally {
			closeInput(is, br);
		}
		// 回调UI
		if (_responseListener != null) {
			_responseListener.ResponseCallBack(result);
		} else {
			Logger.logError(TAG,
					"_ActionApiInterFace OnVideoShowInitUI error by not init");
			return;
		}
		Logger.logError(TAG, "result ============>" + result);
	}

	/**
	 * 关闭输入流与缓冲区.
	 * 
	 * @param is
	 *            IO输入流
	 * @param br
	 *            缓冲区
	 */
	private void closeInput(InputStream is, BufferedReader br) {
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		if (br != null) {
			try {
				br.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Runs the GET synchronously on the calling thread; if execute throws, the response stays null
	 * and makeCallBack only logs.
	 */
	private void doGet(VsCommunityRequestParam param) {

		String serverurl = VSCommunityConfig.getserveurlByActionID(param
				.getActionID());
		Logger.logError(TAG, "get =====>" + serverurl);
		HttpResponse httpResponse = null;
		HttpGet httpGet = new HttpGet(serverurl);
		HttpClient httpClient = new DefaultHttpClient();
		try {
			httpResponse = httpClient.execute(httpGet);
		} catch (ClientProtocolException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		makeCallBack(httpResponse);
	}

	public VSCommunityUI get_VideoShowUpdateUI() {
		return _VideoShowUpdateUI;
	}

	/**
	 * Must be set before execute for onPreExecute to call its init.
	 */
	public void set_VideoShowUpdateUI(VSCommunityUI _VideoShowUpdateUI) {
		this._VideoShowUpdateUI = _VideoShowUpdateUI;
	}

	/**
	 * 回调接口，回调http请求返回的字符串
	 */
	public interface ResponseListener {

		/**
		 * Receives the response text, from onPostExecute on the UI thread and from makeCallBack on
		 * whatever thread ran it.
		 */
		public void ResponseCallBack(String response);
	}
}
