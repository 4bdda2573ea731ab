/*
 * A SmartRefreshLayout whose static initializer registers the default header and footer creators
 * when the class is first loaded. The creators are registered on SmartRefreshLayout itself, so
 * layouts that rely on the defaults get these classic styles after loading. The header hides the
 * last-refresh time. Both header and footer use size 15 for the arrow and the title.
 */
package com.tellario.lehocommkit2.uikit.widget.ptrrefresh;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

/**
 * <Pre>
 * 刷新容器
 */
@SuppressWarnings("unused")
public class LHRefreshLayout extends SmartRefreshLayout {

    static {
        //设置全局的Header构建器
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> {
            //指定为经典Header
            ClassicsHeader header = new ClassicsHeader(context);
            //是否启用上次刷新时间的更新
            header.setEnableLastTime(false);
            // 调整箭头的大小
            header.setDrawableArrowSize(15);
            // 设置标题大小
            header.setTextSizeTitle(15);

            return header;
        });
        //设置全局的Footer构建器
        ClassicsFooter.REFRESH_FOOTER_ALLLOADED = "－到底了－";
        // The all-loaded text assigned just above is a static field of ClassicsFooter, so it
        // applies to every ClassicsFooter, not only to those built here.
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> {
            //指定为经典Footer
            ClassicsFooter footer = new ClassicsFooter(context);
            // 调整箭头的大小
            footer.setDrawableArrowSize(15);
            // 设置标题大小
            footer.setTextSizeTitle(15);
            return footer;
        });
    }

    /**
     * The constructors only delegate. The static block has already run before any of them
     * executes.
     */
    public LHRefreshLayout(Context context) {
        super(context);
    }

    public LHRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LHRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LHRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
