package com.prilavia.daoxila.utils;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 关键字高亮显示工具类
 */
public class WeddingTextUtils {

    // 关键字高亮变色
    public static SpannableStringBuilder highlight(String text, String target) {

        // target is matched as written, ignoring case, so characters like "." or "(" match
        // themselves. Empty text returns null, not an empty builder.
        if (!TextUtils.isEmpty(text)) {
            SpannableStringBuilder spannable = new SpannableStringBuilder(text);
            // target must not be null. Every match gets its own span, and an empty target matches
            // at each position, adding zero-length spans that colour nothing.
            Pattern pattern = Pattern.compile(Pattern.quote(target), Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(text);
            int start = 0;
            int end = 0;
            while (matcher.find()) {
                start = matcher.start();
                end = matcher.end();
                spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#f96500")), start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            return spannable;
        } else {
            return null;
        }

    }

    /**
     * 超过设置的长度自动捕获
     */
    public static String formatString(String str, int catchLenth) {

        // Null or empty input returns "", not null.
        if (TextUtils.isEmpty(str)) return "";

        try {
            int i = 0;
            int len = 0;
            int length = getStrLength(str);

            // Copies characters while the running width stays within catchLenth, then adds "…",
            // which isn't counted. Example: "中文ab" is 6 wide; with catchLenth 4, 中 and 文 bring the
            // width to 4 and a would make 5, so the result is "中文…". Input no wider than
            // catchLenth is returned unchanged.
            if (length > catchLenth) {
                StringBuffer sb = new StringBuffer();
                while (len < length) {
                    String word = str.substring(i, i + 1);
                    i++;
                    if (word.matches("[\u0391-\uFFE5]")) {
                        len = len + 2;
                    } else {
                        len = len + 1;
                    }
                    if (len > catchLenth) {
                        break;
                    } else {
                        sb.append(word);
                    }
                }
                sb.append("…");
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * 字符长度 全角2个字符 半角1个字符
     */
    public static int getStrLength(String str) {
        // Counts per UTF-16 char, so "ab中" is 1 + 1 + 2 = 4.
        int length = 0;
        for (int i = 0; i < str.length(); i++) {
            String character = str.substring(i, i + 1);
            if (character.matches("[\u0391-\uFFE5]")) {
                length += 2;
            } else {
                length += 1;
            }
        }
        return length;
    }

    /**
     * 过滤特殊字符文本 \/:*?"<>|
     */
    public static String stringFilter(String str) throws PatternSyntaxException {
        // 清除掉所有特殊字符
        String regEx = "[^\\dA-Za-z\\u3007\\u4E00-\\u9FCB\\uE815-\\uE864]";
        // Removes every character that isn't an ASCII digit, an ASCII letter, or in one of the
        // listed ranges, then trims. For example, "a-b c1" becomes "abc1".
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }
}
