/*
 * Uploads a local image as a single-part multipart/form-data POST, after
 * BitmapManager.getImageByteByPath has downscaled it and compressed it to JPEG. uploadimg returns
 * the raw response body, and uploadPortrait parses that body for a path. Both read the response
 * through inputStream2String and turn any exception inside their try block into an empty string.
 * uploadimg takes its token from the shared FrameUtil.memberModel, so that field must be set
 * before the call; uploadPortrait takes the token as a parameter.
 */
package com.frame.jkf.miluo.network;

import android.util.Log;

import com.frame.jkf.miluo.util.BitmapManager;
import com.frame.jkf.miluo.util.FrameUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class UploadImageNetwork {
	/**
	 * 以multipart/form-data方式上传图片到服务端
	 * 
	 * @param filePath 本地图片路径
	 * @param type 上传类型，同时作为表单字段名
	 * @return 服务端返回的原始结果，出错时返回空串
	 */
	public static String uploadimg(String filePath, String type) {
		Log.e("uploadimg", "filePath:" + filePath);
		String result = "";

		String TWOHYPHENS = "--";
		String BOUNDARY = "******";
		String host = UrlManager.upload;
		host += "&type=" + type + "&token=";
		// This runs before the try block, so a null memberModel throws NullPointerException to the
		// caller instead of producing the empty-string result.
		host += FrameUtil.memberModel.getToken();
		String end = "\r\n";

		try {
			URL url = new URL(host);
			HttpURLConnection httpURLConnection = (HttpURLConnection) url
					.openConnection();
			httpURLConnection.setDoInput(true);
			httpURLConnection.setDoOutput(true);
			httpURLConnection.setUseCaches(false);
			httpURLConnection.setRequestMethod("POST");
			httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
			httpURLConnection.setRequestProperty("Charset", "UTF-8");
			httpURLConnection.setRequestProperty("Content-Type",
					"multipart/form-data;boundary=" + BOUNDARY);
			DataOutputStream dos = new DataOutputStream(
					httpURLConnection.getOutputStream());

			// The boundary must match the one declared in Content-Type. The body is the opening
			// boundary line, the part headers, a blank line, the image bytes, a CRLF, and then the
			// closing boundary with its trailing dashes.
			dos.writeBytes(TWOHYPHENS + BOUNDARY + end);
			// The field name is the type value. The filename is the text after the last '/', and a
			// path with no slash gives index -1 + 1 = 0, so the whole path is used.
			dos.writeBytes("Content-Disposition: form-data; name=\"" + type
					+ "\"; " + "filename=\""
					+ filePath.substring(filePath.lastIndexOf("/") + 1)
					+ "\"" + end);
			dos.writeBytes(end);
			// The image is sampled down toward about 800 px on its longer side. JPEG quality is
			// then lowered until the size in whole KB is at most 1024, or until quality reaches 1.
			byte[] bitmap = BitmapManager.getImageByteByPath(filePath, 800, 800, 1024);
			dos.write(bitmap, 0, bitmap.length);
			dos.writeBytes(end);
			dos.writeBytes(TWOHYPHENS + BOUNDARY + TWOHYPHENS + end);
			dos.flush();

			// Getting the input stream sends the request and waits for the reply. An HTTP error
			// status makes this throw, which ends in the empty-string return.
			InputStream is = httpURLConnection.getInputStream();
			result = inputStream2String(is);
			Log.e("uploadimg", "result:" + result);

			dos.close();
			is.close();
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("Application", e.toString());
			return "";
		}
	}

	/**
	 * 上传头像，返回服务端给出的图片路径
	 * 
	 * @param filePath 本地图片路径
	 */
	public static String uploadPortrait(String filePath, String token) {
		Log.e("uploadPortrait", "filePath:" + filePath);
		String result = "";

		String TWOHYPHENS = "--";
		String BOUNDARY = "******";
		String host = UrlManager.upload + "&type=avatar&token=" + token;
		String end = "\r\n";

		try {
			Log.e("Application","HOST:" + host);
			URL url = new URL(host);
			HttpURLConnection httpURLConnection = (HttpURLConnection) url
					.openConnection();
			httpURLConnection.setDoInput(true);
			httpURLConnection.setDoOutput(true);
			httpURLConnection.setUseCaches(false);
			httpURLConnection.setRequestMethod("POST");
			httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
			httpURLConnection.setRequestProperty("Charset", "UTF-8");
			httpURLConnection.setRequestProperty("Content-Type",
					"multipart/form-data;boundary=" + BOUNDARY);
			DataOutputStream dos = new DataOutputStream(
					httpURLConnection.getOutputStream());

			dos.writeBytes(TWOHYPHENS + BOUNDARY + end);
			dos.writeBytes("Content-Disposition: form-data; name=\"" + "avatar"
					+ "\"; " + "filename=\""
					+ filePath.substring(filePath.lastIndexOf("/") + 1)
					+ "\"" + end);
			dos.writeBytes(end);
			// Avatars use a 256 px target and a 100 KB ceiling.
			byte[] bitmap = BitmapManager.getImageByteByPath(filePath, 256, 256, 100);
			dos.write(bitmap, 0, bitmap.length);
			dos.writeBytes(end);
			dos.writeBytes(TWOHYPHENS + BOUNDARY + TWOHYPHENS + end);
			dos.flush();

			InputStream is = httpURLConnection.getInputStream();
			result = inputStream2String(is);
			Log.e("Application", "result:" + result);

			dos.close();
			is.close();
			// The body must have the shape {"action":{"backdata":{"path":...}}}. Non-JSON text or
			// a missing key throws JSONException, and the method then returns "".
			JSONObject backDataObj = new JSONObject(result).getJSONObject(
					"action").getJSONObject("backdata");

			return backDataObj.getString("path");
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("Application", e.toString());
			return "";
		}
	}

	/**
	 * Reads the stream in 1 KB chunks and decodes the bytes with the platform default charset. It
	 * closes the stream itself and returns null if a read fails.
	 */
	private static String inputStream2String(InputStream is) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		int i = -1;
		byte[] bytes = new byte[1024];
		try {
			while ((i = is.read(bytes)) != -1) {
				bos.write(bytes, 0, i);
			}
			is.close();
			return bos.toString();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}
