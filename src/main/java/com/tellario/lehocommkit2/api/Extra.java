package com.tellario.lehocommkit2.api;

import java.io.Serializable;

/**
 * 默认入口返回接口中的 ext 字段类型
 */
public class Extra implements Serializable {

}
