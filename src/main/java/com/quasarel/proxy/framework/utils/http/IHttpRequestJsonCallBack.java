package com.quasarel.proxy.framework.utils.http;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Result of a WWTHttpApi request, on the main thread: the JSON object body (an empty object when
 * the request failed), or the body when it is a JSON array.
 */
public interface IHttpRequestJsonCallBack {

    void callBack(JSONObject jsObj);

    void callBack(JSONArray jsArray);
}
