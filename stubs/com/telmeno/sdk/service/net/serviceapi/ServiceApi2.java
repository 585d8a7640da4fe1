/*
 * Stand-in for the wan58 SDK's service API, the notice call alone. It GETs the notice for the
 * channel from notifyUrl (a setting: the system property "wan58.notifyUrl", empty by default,
 * which answers with no notice) and reads {"data":{"title":..,"content":..}}.
 */
package com.telmeno.sdk.service.net.serviceapi;

import com.telmeno.sdk.bean.BaseResponse;
import com.telmeno.sdk.bean.NotifyBean;
import com.telmeno.sdk.entity.BaseRequset;

import org.json.JSONObject;

import java.util.concurrent.Callable;

import io.reactivex.Observable;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ServiceApi2 {
    public static String notifyUrl = System.getProperty("wan58.notifyUrl", "");
    private static ServiceApi2 instance;
    private final OkHttpClient client = new OkHttpClient();

    public static synchronized ServiceApi2 getInstance() {
        if (instance == null) {
            instance = new ServiceApi2();
        }
        return instance;
    }

    public Observable<BaseResponse<NotifyBean>> getNotify(final BaseRequset request) {
        final String url = notifyUrl;
        return Observable.fromCallable(new Callable<BaseResponse<NotifyBean>>() {
            @Override
            public BaseResponse<NotifyBean> call() throws Exception {
                BaseResponse<NotifyBean> response = new BaseResponse<>();
                if (url.isEmpty()) {
                    return response;
                }
                HttpUrl httpUrl = HttpUrl.get(url).newBuilder()
                        .addQueryParameter("channel_id", String.valueOf(request.channel_id)).build();
                try (Response answer = client.newCall(new Request.Builder().get().url(httpUrl).build()).execute()) {
                    JSONObject data = new JSONObject(answer.body().string()).optJSONObject("data");
                    if (data != null) {
                        response.data = new NotifyBean();
                        response.data.title = data.optString("title", null);
                        response.data.content = data.optString("content", null);
                    }
                }
                return response;
            }
        });
    }
}
