/*
 * Checks a user's token against a remote PHP endpoint with an HTTP GET. On any HTTP response it
 * passes the raw body to MainActivity.loginGameAfterGmVerify on the UI thread; network failures
 * only show a toast.
 */
package com.garrivio.cssx;

import android.net.Uri;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GMVerify {
    public  String gmVerifyPhp = "https://verify.example:18080/sdk";
    MainActivity activity;
    private int reportStatus = 0;
    private Boolean isGameInitOk = false;
    public  GMVerify(MainActivity activity){
        this.activity = activity;
    }
    public void verifyToken(String userID, String authToken,int gid, int from) {
        // An empty base URL stops here, before any request is made.
        if("".equals(gmVerifyPhp)){
            ToastUtil.showToast(activity , "responseStr + gmVerifyPhp is empty");
            return;
        }

        ToastUtil.showToast(activity , gmVerifyPhp);

        // Account and token are percent-encoded with Uri.encode; gid and pid are integers appended
        // as they are.
        String serverUrl = gmVerifyPhp + "/gmVerifyAccount.php?";
        serverUrl = serverUrl + "account=" + Uri.encode(userID);
        serverUrl = serverUrl + "&pass=" + Uri.encode(authToken);
        serverUrl = serverUrl + "&gid=" + gid;
        serverUrl = serverUrl + "&pid=" + from;
        OkHttpClient client = new OkHttpClient();
        try{

            Request request = new Request.Builder()
                    .get()
                    .url(serverUrl)
                    .build();
            // enqueue returns at once, and the callbacks run later on an OkHttp worker thread.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    ToastUtil.showToast(activity , "Get 失败" + e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body can be read only once, so it is kept in a final string for the
                    // Runnable to use.
                    final String responseStr = response.body().string();
                    // 在这里对服务器返回的数据进行操作
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToast(activity , responseStr + "success,okok");
                            activity.loginGameAfterGmVerify(responseStr);


                        }
                    });

                }
            });
        }catch(Exception e){
            // Only exceptions thrown while building or enqueuing the request reach here, such as
            // an invalid URL.
            System.out.println("验证出错" + e.getMessage());
        }

    }
}
