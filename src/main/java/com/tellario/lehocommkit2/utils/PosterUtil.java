/*
 * Builds CDN URLs for images and audio from a relative name, with optional /type/ and /_p/ size
 * segments for thumbnails. Every builder reads the CDN host from LehoCommonsKit at call time,
 * trimmed of trailing '/' by StringUtils.rstrip, then appends a fixed /s/img/ or /s/audio/ prefix.
 * The shorter genImageUrl and getShortCircleImageUrl overloads all delegate to the four-argument
 * genImageUrl. obtainImageUrl instead keeps absolute http(s) paths and prefixes the untrimmed
 * host.
 */
package com.tellario.lehocommkit2.utils;

import android.text.TextUtils;

import com.tellario.lehocommkit2.LehoCommonsKit;

/**
 * 海报基础类
 */

public class PosterUtil {

    public static final String PosterKey = "POSTER_KEY";

    /**
     * Size strings in width*height form for the /_p/ segment.
     */
    public static class ImageSize {
        public static final String S_50_50 = "50*50";
        public static final String S_85_85 = "85*85";
        public static final String S_152_152 = "152*152";
        public static final String S_200_200 = "200*200";
        public static final String S_300_300 = "300*300";
    }

    public interface ImageType {
        String CIRCLE = "circle";
        String SIMPLE = "simple";
    }

    public static String genImageUrl(String imgUrl) {
        return genImageUrl(imgUrl, null, null, false);
    }

    public static String genImageUrl(String imgUrl, boolean useWebp) {
        return genImageUrl(imgUrl, null, null, useWebp);
    }

    /**
     * 这个方法会生成圆形图片
     *
     * @param imgUrl
     * @return
     */
    public static String getShortCircleImageUrl(String imgUrl) {
        return genImageUrl(imgUrl, ImageType.CIRCLE, ImageSize.S_152_152, false);
    }

    /**
     * 这个方法会生成圆形图片
     *
     * @param imgUrl
     * @param imgSize
     * @return
     */
    public static String getShortCircleImageUrl(String imgUrl, String imgSize) {
        return genImageUrl(imgUrl, ImageType.CIRCLE, imgSize, false);
    }

    /**
     * Unlike the four-argument form, this always appends .webp and type simple. The size segment
     * is added only when both sides are zero or more: ("a.png", 100, 80) gives
     * <cdn>/s/img/a.png.webp/type/simple/_p/100*80, and a width of -1 drops the /_p/ part.
     */
    public static String genImageUrl(String imgUrl, int width, int height) {
        if (imgUrl == null) {
            return null;
        }
        String localImg = imgUrl + ".webp";
        String cdn = StringUtils.rstrip(LehoCommonsKit.get().getHost().cdnHost(), "/");
        StringBuilder builder = new StringBuilder(cdn + "/s/img/");
        builder.append(localImg + "/type/simple");
        if (width >= 0 && height >= 0) {
            builder.append("/_p/" + width + "*" + height);
        }
        return builder.toString();
    }

    /**
     * 生成缩略图
     *
     * @param imgUrl    图片名称
     * @param shortType 后缀类型
     * @param shortSize 尺寸，形如。280*280
     * @return
     */
    public static String genImageUrl(String imgUrl, String shortType, String shortSize,
                                     boolean useWebp) {
        if (imgUrl == null) {
            return null;
        }
        String cdn = StringUtils.rstrip(LehoCommonsKit.get().getHost().cdnHost(), "/");
        StringBuilder builder = new StringBuilder(cdn + "/s/img/");
        if (shortType == null) {
            shortType = "";
        }
        if (shortSize == null) {
            shortSize = "";
        }

        // Only a size with exactly two '*'-separated parts is rebuilt; anything else, such as
        // "280", is kept unchanged.
        String[] sizes = shortSize.split("\\*");
        if (2 == sizes.length) {
            shortSize = sizes[0] + "*" + sizes[1];
        }

        builder.append(imgUrl);
        if (useWebp) {
            builder.append(".webp");
        }
        // The size is written only after a type, so a size passed with a null or empty type is
        // dropped; ("x.jpg", "circle", "152*152", true) gives
        // <cdn>/s/img/x.jpg.webp/type/circle/_p/152*152.
        if (!shortType.equals("")) {
            builder.append("/type/" + shortType);
            if (!shortSize.equals("")) {
                builder.append("/_p/" + shortSize);
            }
        }
        return builder.toString();
    }

    public static String genAudioUrl(String audioUrl) {
        if (audioUrl == null) {
            return null;
        }
        String cdn = StringUtils.rstrip(LehoCommonsKit.get().getHost().cdnHost(), "/");
        return cdn + "/s/audio/" + audioUrl;
    }

    /**
     * 辅助方法，根据属性值来获取图片路径
     * <p>
     * 当url字段是有效图片路径时，将返回此路径
     * 当url字段为空字符串或为null是，将返回空字符串
     * 当url字段为相对路径时，将在路径前加上host返回，如host为：http://cdn.example,url为/u/2.png
     * 则返回http://cdn.example/u/2.png
     *
     * @return
     */
    public static String obtainImageUrl(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        } else if (path.startsWith("http:") || path.startsWith("https:")) {
            return path;
        }
        return LehoCommonsKit.get().getHost().cdnHost() + path;
    }
}
