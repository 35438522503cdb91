/*
 * Turns a raw HTTP success payload into parsed callbacks. When the body is a String of JSON with a
 * non-empty code field, onSuccess(code, data) runs first and then onSuccess(code, data, msg). A
 * JSON body without a code goes to onSuccessData. Text that is not JSON goes to onError with a new
 * HttpError, which by default shows an error toast. Subclasses override only the hooks they need;
 * the others do nothing.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.iml;

import android.text.TextUtils;

import com.velviria.base.http.HttpCallback;
import com.velviria.base.http.HttpResponse;
import com.velviria.base.http.error.HttpError;

import oms.mmc.fortunetelling.tools.airongbaobao.helper.ToastUtils;
import oms.mmc.util.ArbbLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP callback that parses the code, data and msg fields of a JSON response.
 */
public abstract class ArLoginHttpListener<T> implements HttpCallback<T> {
    /**
     * 请求成功回调，
     */
    @Override
    public void onSuccess(T t) {
        //1.判断T 是不是String 类型
        if (t instanceof String) {
            if (ArbbLog.DEBUG) {
                ArbbLog.log("arbb","数据成功： "+  t);
            }
            try {
                //2.封装一个json 对象
                JSONObject json = new JSONObject((String) t);
                // 3.解析code  ,data msg 的参数数据；
                String code = json.optString("code");
                // optJSONObject gives null when data is absent or is not an object, so subclasses
                // must accept a null data; optString gives an empty string for a missing code or
                // msg.
                JSONObject data = json.optJSONObject("data");
                String msg = json.optString("msg");

                //4 code 非空则回调解析后的数据
                if (!TextUtils.isEmpty(code)) {
                    // Both overloads fire for the same response, so a subclass that overrides both
                    // handles it twice.
                    onSuccess(code,data);
                    onSuccess(code, data, msg);
                }else {
                    //如果这个是null ，说明数据接口返回的不是customer 的joson 数据 ，这里直接返回给用户
                    if (ArbbLog.DEBUG) {
                        ArbbLog.error("arbb", "code 解析出错！！");
                    }
                    // Reached for valid JSON whose code is missing or empty, e.g. {"list":[]}.
                    onSuccessData(t);
                }
            } catch (JSONException e) {
                // 不是 JSON（如出错的网页）：按请求失败回调
                e.printStackTrace();
                onError(new HttpError());
            } catch (Exception e) {
                e.printStackTrace();
                if (ArbbLog.DEBUG) {
                    ArbbLog.log("arbb", "网络数据的参数解析出错：  ");
                }
            }
        } else {
            // A payload that is not a String gets no callback at all.
            if (ArbbLog.DEBUG) {
                ArbbLog.log("arbb", "T " +" is not String");
            }
        }
    }

    public void onSuccessData(T t) {
        //没有code 的情况下 ；直接返回的Json;
        if (ArbbLog.DEBUG) {
            // The cast holds because onSuccess calls this only for String payloads.
            if (!TextUtils.isEmpty((String) t)) {
                ArbbLog.log("arbb", "直接返回的Json数据：  " + t);
            }
        }
    }

    public void onSuccess(String code, JSONObject data) {

    }

    public void onSuccess(String code, JSONObject data, String msg) {

    }

    @Override
    public void onError(HttpError error) {
        // The default failure handling only shows the shared error toast; override it to react in
        // another way.
        ToastUtils.showError();
    }

    @Override
    public void onResponse(HttpResponse response) {
    }

    @Override
    public void onFinish() {
    }


}
