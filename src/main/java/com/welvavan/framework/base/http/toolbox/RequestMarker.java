package com.welvavan.framework.base.http.toolbox;

/**
 * 请求标记接口.
 */
public interface RequestMarker {

}
