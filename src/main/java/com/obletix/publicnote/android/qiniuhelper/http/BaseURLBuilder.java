/*
 * Builds an image-processing query by adding an imageView2 marker to a base URL and then the size,
 * interlace and quality segments. Each setter stores its segment in an insertion-ordered map whose
 * keys are seeded in a fixed order. As a result, build emits the set segments in size, interlace,
 * quality order whatever order the setters were called in. Entries never set stay null and are
 * skipped.
 */
package com.obletix.publicnote.android.qiniuhelper.http;

import java.util.LinkedHashMap;

/**
 * 支持的适配模式有： <br/>
 * <li>1、等比缩放，短边小于指定长宽迚行拉伸 <br/>
 * <li>2、等比缩放，居中剪切适应长宽 <br/>
 * <li>3、等比缩放，不剪切，长边达到指定长度 <br/>
 * <li>4、等比缩放，不剪切，短边达到指定长度 <br/>
 * <li>5、等比缩放，不剪切，长边小于指定长度 <br/>
 * <li>6、等比缩放，居中剪切适应长宽和【5】 <br/>
 * <br/>
 * 关于适配链接的 Builder，此类还没有完善。 只支持<b>size,interlace,quality</b>参数。
 */
public class BaseURLBuilder {

	public static enum Mode {
		/**
		 * 等比缩放，短边小于指定长宽迚行拉伸
		 */
		Edge_More_Scale_NoCrop,

		/**
		 * 等比缩放，居中剪切适应长宽
		 */
		Less_Scale_CenterCrop,

		/**
		 * 等比缩放，不剪切，长边达到指定长度
		 */
		More_Scale_NoCrop,

		/**
		 * 等比缩放，不剪切，短边达到指定长度
		 */
		Less_Scale_NoCrop,

		/**
		 * 等比缩放，不剪切，长边小于指定长度
		 */
		Edge_less_Scale_NoCrop,

		/**
		 * 等比缩放，居中剪切适应长宽
		 */
		Edge_Less_Scale_CenterCrop

	}

	public static enum Format {
		jpg, gif, png, webp
	}

	private LinkedHashMap<String, String> params = new LinkedHashMap<>();
	private StringBuilder url;

	{
		// Seeding the keys here fixes their iteration order. Later put calls only replace values,
		// so that order is kept.
		params.put("size", null);
		params.put("interlace", null);
		params.put("quality", null);
		params.put("format", null);
	}

	public BaseURLBuilder(String baseUrl) {
		if (baseUrl == null) {
			url = new StringBuilder();
		} else {
			url = new StringBuilder(baseUrl);
		}
		
		clearParams();
	}

	private void clearParams() {
		for (String key : params.keySet()) {
			params.put(key, null);
		}
	}

	public BaseURLBuilder setInterlace(boolean interlace) {
		if (interlace) {
			params.put("interlace", "/interlace/1");
		} else {
			params.put("interlace", "/interlace/0");
		}

		return this;
	}

	public BaseURLBuilder setQuality(int v) {
		// Quality is clamped to the range 1..100, so 0 becomes /q/1 and 150 becomes /q/100.
		if (v < 1) {
			v = 1;
		}
		if (v > 100) {
			v = 100;
		}
		params.put("quality", "/q/" + v);
		return this;
	}

	public BaseURLBuilder setSize(Mode mode, int width, int height) {

		StringBuilder temp = new StringBuilder();
		if (mode == null) {
			temp.append("/0");
		} else {
			// The mode code is the enum ordinal, so Less_Scale_CenterCrop gives /1. A null mode
			// gives /0, the same as the first constant.
			temp.append("/" + mode.ordinal());
		}

		// A width or height that is zero or negative is left out, so setSize(More_Scale_NoCrop,
		// 200, 0) yields /2/w/200.
		if (width > 0) {
			temp.append("/w/" + width);
		}
		if (height > 0) {
			temp.append("/h/" + height);
		}

		params.put("size", temp.toString());
		return this;
	}

	public String build() {
		appendImageView();
		
		for (String key : params.keySet()) {
			String v = params.get(key);
			// Values that are empty or only whitespace are skipped, as well as nulls.
			if (v != null && !"".equals(v.trim())) {
				url.append(v);
			}
		}
		return url.toString();
	}

	private void appendImageView() {
		if (!url.toString().contains("?")) {
			url.append("?");
		}
		String oldUrl = url.toString();
		if(!oldUrl.contains("?imageView2") && oldUrl.indexOf("?") != oldUrl.length()-1){
			url.append("&");
		}
		
		if(!url.toString().contains("imageView2")){
			url.append("imageView2");
		}
	}

}
