package com.tellario.lehocommkit2.uikit.reuse;

/**
 * 回退键处理接口
 */

public interface OnBackPressedHandler {

    /**
     * 是否消耗事件
     * @return ture 为消耗事件  false时事件将销毁逻辑传递下去
     */
    boolean onBackPressed();
}
