package com.selritra.router;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * 路由客户端操作的门面类
 */
public final class Routers {
    /**
     * Key under which every parameter Bundle built by a route carries the original Uri as a
     * Parcelable.
     */
    public static final String EXTRA_CONTENT_URI = "Routers.extra.content.uri";


    /**
     * Throws even when reached through reflection.
     */
    private Routers() {
        // no instance
        throw new AssertionError("no instance!");
    }

    /**
     * 设置路由导航器
     *
     * @param navigator navigator
     */
    public static void setNavigator(Navigator navigator) {
        // Null restores the default RouterNavigator.
        AndroidRouter.getRouter().setNavigator(navigator);
    }

    /**
     * 设置路由全局回调
     *
     * @param callbacks 回调
     */
    public static void setGlobalRouterCallbacks(RouterCallbacks callbacks) {
        // Null restores RouterCallbacks.DEFAULT. Callbacks passed to a single navigate call
        // override these for that call only.
        AndroidRouter.getRouter().setGlobalRouterCallbacks(callbacks);
    }

    /**
     * 进行路由导航
     * <p/>
     * 导航到路由地址
     *
     * @param context   上下文
     * @param uriString 路由地址
     */
    public static void navigate(Object context, String uriString) {
        // String forms go through Uri.parse. No request code is passed, so the target starts
        // without expecting a result.
        AndroidRouter.getRouter().navigate(context, uriString);
    }

    /**
     * 进行路由导航
     * <p/>
     * 导航到路由地址
     *
     * @param context   上下文
     * @param uriString 路由地址
     * @param args      参数
     */
    public static void navigate(Object context, String uriString, Bundle args) {
        // Entries in args are put after path and query parameters, so they win on equal keys.
        AndroidRouter.getRouter().navigate(context, uriString, args);
    }

    /**
     * 进行路由导航
     * <p/>
     * 导航到路由地址
     *
     * @param context   上下文
     * @param uriString 路由地址
     * @param callbacks 路由回调
     */
    public static void navigate(Object context, String uriString, RouterCallbacks callbacks) {
        // These callbacks replace the global ones for this navigation only; null falls back to the
        // global ones.
        AndroidRouter.getRouter().navigate(context, uriString, callbacks);
    }

    /**
     * 进行路由导航
     * <p/>
     * 导航到路由地址
     *
     * @param context   上下文
     * @param uriString 路由地址
     * @param args      参数
     * @param callbacks 路由回调
     */
    public static void navigate(Object context, String uriString, Bundle args, RouterCallbacks callbacks) {
        AndroidRouter.getRouter().navigate(context, uriString, args, callbacks);
    }

    /**
     * 进行路由导航
     * <p/>
     * 导航到路由地址
     *
     * @param context     上下文
     * @param uriString   路由地址
     * @param requestCode 请求码
     */
    public static void navigateForResult(Object context, String uriString, int requestCode) {
        // requestCode must be zero or more to start for a result; a negative value starts the
        // target normally. With a fragment as context the result goes to that fragment.
        AndroidRouter.getRouter().navigate(context, uriString, requestCode);
    }

    /**
     * 进行路由导航
     * <p/>
     * 导航到路由地址
     *
     * @param context     上下文
     * @param uriString   路由地址
     * @param args        参数
     * @param requestCode 请求码
     */
    public static void navigateForResult(Object context, String uriString, Bundle args, int requestCode) {
        // A non-activity Context with a non-negative request code fails, reported through
        // navigateError.
        AndroidRouter.getRouter().navigate(context, uriString, args, requestCode);
    }

    /**
     * 进行路由导航
     * <p/>
     * 导航到路由地址
     *
     * @param context     上下文
     * @param uriString   路由地址
     * @param requestCode 请求码
     * @param callbacks   路由回调
     */
    public static void navigateForResult(Object context, String uriString, int requestCode, RouterCallbacks callbacks) {
        AndroidRouter.getRouter().navigate(context, uriString, requestCode, callbacks);
    }

    /**
     * 进行路由导航
     * <p/>
     * 导航到路由地址
     *
     * @param context     上下文
     * @param uriString   路由地址
     * @param args        参数
     * @param requestCode 请求码
     * @param callbacks   路由回调
     */
    public static void navigateForResult(Object context, String uriString, Bundle args, int requestCode, RouterCallbacks callbacks) {
        AndroidRouter.getRouter().navigate(context, uriString, args, requestCode, callbacks);
    }

    /**
     * 进行路由导航
     * <p/>
     * 导航到路由地址
     *
     * @param context 上下文
     * @param uri     路由地址
     */
    public static void navigate(Object context, Uri uri) {
        // The Uri is matched by its scheme, host and path; its query parameters become typed
        // arguments.
        AndroidRouter.getRouter().navigate(context, uri);
    }

    /**
     * 进行路由导航
     * <p/>
     * 导航到路由地址
     *
     * @param context 上下文
     * @param uri     路由地址
     * @param args    参数
     */
    public static void navigate(Object context, Uri uri, Bundle args) {
        AndroidRouter.getRouter().navigate(context, uri, args);
    }

    /**
     * 进行路由导航
     * <p/>
     * 导航到路由地址
     *
     * @param context   上下文
     * @param uri       路由地址
     * @param callbacks 路由回调
     */
    public static void navigate(Object context, Uri uri, RouterCallbacks callbacks) {
        AndroidRouter.getRouter().navigate(context, uri, callbacks);
    }

    /**
     * 进行路由导航
     * <p/>
     * 导航到路由地址
     *
     * @param context   上下文
     * @param uri       路由地址
     * @param args      参数
     * @param callbacks 路由回调
     */
    public static void navigate(Object context, Uri uri, Bundle args, RouterCallbacks callbacks) {
        AndroidRouter.getRouter().navigate(context, uri, args, callbacks);
    }

    /**
     * 进行路由导航
     * <p/>
     * 导航到路由地址
     *
     * @param context     上下文
     * @param uri         路由地址
     * @param requestCode 请求码
     */
    public static void navigateForResult(Object context, Uri uri, int requestCode) {
        // Same request code rule as the string form: negatives start the target normally.
        AndroidRouter.getRouter().navigate(context, uri, requestCode);
    }

    /**
     * 进行路由导航
     * <p/>
     * 导航到路由地址
     *
     * @param context     上下文
     * @param uri         路由地址
     * @param args        参数
     * @param requestCode 请求码
     */
    public static void navigateForResult(Object context, Uri uri, Bundle args, int requestCode) {
        AndroidRouter.getRouter().navigate(context, uri, args, requestCode);
    }

    /**
     * 进行路由导航
     * <p/>
     * 导航到路由地址
     *
     * @param context     上下文
     * @param uri         路由地址
     * @param requestCode 请求码
     * @param callbacks   路由回调
     */
    public static void navigateForResult(Object context, Uri uri, int requestCode, RouterCallbacks callbacks) {
        AndroidRouter.getRouter().navigate(context, uri, requestCode, callbacks);
    }

    /**
     * 进行路由导航
     * <p/>
     * 导航到路由地址
     *
     * @param context     上下文
     * @param uri         路由地址
     * @param args        参数
     * @param requestCode 请求码
     * @param callbacks   路由回调
     */
    public static void navigateForResult(Object context, Uri uri, Bundle args, int requestCode, RouterCallbacks callbacks) {
        AndroidRouter.getRouter().navigate(context, uri, args, requestCode, callbacks);
    }

    /**
     * 解析目标地址，并返回解析后的Intent对象
     *
     * @param context   上下文
     * @param uriString 路由地址
     * @return 路由地址对应的Intent对象，无法解析则返回null。
     */
    public static Intent resolve(Context context, String uriString) {
        // Null when no route matches or the target type is unsupported; no callbacks run.
        return AndroidRouter.getRouter().resolve(context, uriString);
    }

    /**
     * 解析目标地址，并返回解析后的Intent对象
     *
     * @param context   上下文
     * @param uriString 路由地址
     * @param extras    额外参数
     * @return 路由地址对应的Intent对象，无法解析则返回null。
     */
    public static Intent resolve(Context context, String uriString, Bundle extras) {
        // Extras overwrite route parameters with the same key.
        return AndroidRouter.getRouter().resolve(context, uriString, extras);
    }

    /**
     * 解析目标地址，并返回解析后的Intent对象
     *
     * @param context 上下文
     * @param uri     路由地址
     * @return 路由地址对应的Intent对象，无法解析则返回null。
     */
    public static Intent resolve(Context context, Uri uri) {
        return AndroidRouter.getRouter().resolve(context, uri);
    }

    /**
     * 解析目标地址，并返回解析后的Intent对象
     *
     * @param context 上下文
     * @param uri     路由地址
     * @param extras  额外参数
     * @return 路由地址对应的Intent对象，无法解析则返回null。
     */
    public static Intent resolve(Context context, Uri uri, Bundle extras) {
        return AndroidRouter.getRouter().resolve(context, uri, extras);
    }

    /**
     * 获取路由导航器
     *
     * @return 路由导航器
     */
    public static Navigator getNavigator() {
        // Never null; the default navigator when none was set.
        return AndroidRouter.getRouter().getNavigator();
    }

    /**
     * 获取全局路由回调
     *
     * @return 全局路由回调
     */
    public static RouterCallbacks getCallbacks() {
        // Never null; RouterCallbacks.DEFAULT when none was set.
        return AndroidRouter.getRouter().getCallbacks();
    }
}
