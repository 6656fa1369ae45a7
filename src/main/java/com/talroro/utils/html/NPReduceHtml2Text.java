/*
 * Turns HTML into plain preview text by dropping tags and decoding a few common entities.
 */
package com.talroro.utils.html;

/**
 * 去掉 HTML 标签，得到列表预览用的纯文本
 */
public class NPReduceHtml2Text {

	public static String removeHtmlTag(String html) {
		if (html == null) {
			return "";
		}
		// Script and style blocks go first, together with their content, which the general tag
		// strip would otherwise leave behind as text.
		String text = html.replaceAll("(?is)<(script|style)[^>]*>.*?</\\1>", "");
		// Line breaks become newlines before the other tags are removed.
		text = text.replaceAll("(?i)<br\\s*/?>", "\n");
		text = text.replaceAll("<[^>]*>", "");
		text = text.replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
				.replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&");
		return text.trim();
	}
}
