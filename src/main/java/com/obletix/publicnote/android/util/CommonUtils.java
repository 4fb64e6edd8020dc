/*
 * Stateless helpers that hash strings to hex MD5, check network availability, read the status bar
 * height by reflection, and detect or count Chinese characters with one shared regex.
 */
package com.obletix.publicnote.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 常用工具函数
 */
public final class CommonUtils {

	/**
	 * 整数大于0的类型都是合法的 n <= 0, 直接返回s
	 */
	public static String md5Repeatedly(String s, int n) {
		// Null, empty or n <= 0 returns s unchanged; with n = 2 the hex text of the first hash is
		// hashed again.
		if (n > 0 && s != null && !"".equals(s)) {
			for (int i = 0; i < n; i++) {
				s = md5(s);
			}
		}
		return s;
	}

	/**
	 * md5 128bits
	 */
	public static String md5(String str) {
		String result = null;
		byte[] b;
		try {
			// Hashes the UTF-8 bytes so the digest does not depend on the platform default
			// charset; either checked exception is printed and yields null.
			b = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return result;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return result;
		}
		if (b == null || b.length == 0) {
			result = "";
		} else {
			StringBuilder md5StrBuff = new StringBuilder(b.length * 2);
			for (int i = 0; i < b.length; i++) {
				// Pads single-digit hex with a leading zero so each byte takes two characters,
				// e.g. 0x0a gives 0a, giving 32 characters for the 16-byte digest.
				if (Integer.toHexString(0xFF & b[i]).length() == 1) {
					md5StrBuff.append("0").append(
							Integer.toHexString(0xFF & b[i]));
				} else {
					md5StrBuff.append(Integer.toHexString(0xFF & b[i]));
				}
			}
			result = md5StrBuff.toString();
		}
		return result;
	}

	/**
	 * 判断网络是否可用
	 */
	public static boolean isNetworkAvailable(Context context) {
		boolean result = false;
		// The do-while(false) lets each break jump to the single return with result still false.
		do {
			if (context == null) {
				break;
			}
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetworkInfo = connectivityManager
					.getActiveNetworkInfo();
			if (activeNetworkInfo == null) {
				break;
			}
			result = activeNetworkInfo.isAvailable();
		} while (false);

		return result;
	}

	/**
	 * 获取状态栏高度
	 */
	public static int getStatusBarHeight(Context context) {
		try {
			// Reads the dimension resource id from a field of an internal framework class; any
			// failure is printed and yields 0.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			return context.getResources().getDimensionPixelSize(x);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return 0;
	}

	/**
	 * 正则检查中文
	 */
	private static Pattern CHINESE_PATTERN = Pattern.compile("[\u4e00-\u9fa5]");

	public static boolean containsChinese(String s) {
		// The pattern covers U+4E00 to U+9FA5; s must not be null.
		return CHINESE_PATTERN.matcher(s).find();
	}

	/**
	 * 正则统计中文
	 */
	public static int countChinese(String s) {
		Matcher m = CHINESE_PATTERN.matcher(s);
		int v = 0;
        // Counts matching characters, since the pattern matches one character per find.
        while (m.find()) {
            v++;
        }
		return v;
	}
}
