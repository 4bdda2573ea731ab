package com.tellario.lehocommkit2.config;

/**
 * Api地址配置。有路径需求时，需要先使用{@link ApiHostDelegate#host()} 方法拿到域名后，再拼接路径。
 */
public interface ApiHostDelegate {
    /**
     * 域名。如"http://xxx.xxx.com"，注意此参数并不会自动补全"/"，如需用到，请手动添加。
     */
    String host();

    /**
     * 上传数据使用的域名。如"http://xxx.xxx.com"，注意此参数并不会自动补全"/"，如需用到，请手动添加。
     */
    String cdnHost();

    /**
     * 服务地址。"http://xxx.xxx.com/xxx/api"，例如luban服务，
     * 接口如“http://xxx.xxx.com/luban/api/images/deleteList”。
     */
    String api();
}
