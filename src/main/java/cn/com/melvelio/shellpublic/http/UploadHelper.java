/*
 * Uploads one file as a multipart form to the upload address from UrlConstant, using a single
 * shared OkHttpClient, and reports the parsed HttpEntity through MyHttpCallBack. The form part is
 * named by the caller, for example with one of the FILENAME constants, and its file name is only
 * the file's extension. The request carries the same app code, token and version headers that
 * DoHttp.execute sends.
 */
package cn.com.melvelio.shellpublic.http;

import android.content.Context;

import cn.com.melvelio.shellpublic.util.ActivityUtil;
import cn.com.melvelio.shellpublic.util.ConfigPreferences;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 文件上传
 */

public class UploadHelper {

    //上传文件名1
    public static final String FILENAME1 = "user.identification.upload";
    //上传文件名2
    public static final String FILENAME2 = "user.info.upload";
    //上传文件名3
    public static final String FILENAME3 = "suggest.upload";
    //上传文件名4
    public static final String FILENAME4 = "im.upload";
    //上传文件名5
    public static final String FILENAME5 = "onlinetask.upload";

    public static final String TAG = "UploadHelper";

    private static final MediaType MEDIA_TYPE_JPEG = MediaType.parse("image/jpeg");
    /**
     * One client is shared by every upload, so its connection pool and dispatcher threads are
     * reused.
     */
    private static final OkHttpClient client = new OkHttpClient();

    //上传文件
    public static void upload(Context context, File file, String filename, final MyHttpCallBack callBack) throws Exception {
        // Every file is declared with the image/jpeg media type from MEDIA_TYPE_JPEG.
        RequestBody fileBody = RequestBody.create(MEDIA_TYPE_JPEG, file);
        //设置文件后缀名
        String endName = "." + file.getName().split("\\.")[file.getName().split("\\.").length - 1];
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart(filename, endName, fileBody) //这里上传的文件名，要根据接口来设置
                .build();

        Request request = new Request.Builder()
                .url(new UrlConstant().getUPLOAD())
                .post(requestBody)
                .addHeader("appCode", "JZB_PUB_ADR")
                .addHeader("token", ConfigPreferences.getInstance(context).getToken())
                .addHeader("api_version", "1.1.0000")
                .build();
        // enqueue returns at once, and both callbacks below run later on an OkHttp background
        // thread, so a caller must switch threads before touching views.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network errors and cancellations arrive here, and the IOException message passed
                // to fail may be null.
                callBack.fail(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The body can be read only once; a read failure or invalid JSON goes to the
                    // catch, which reports the HTTP status message instead.
                    String jsonString = response.body().string();
                    HttpEntity httpEntity = new Gson().fromJson(jsonString, HttpEntity.class);
                    // An empty body parses to null and gives fail with an empty message, and any
                    // non-zero code other than 10004 passes the server message to fail.
                    if (httpEntity == null) {
                        callBack.fail("");
                    } else {
                        if (httpEntity.getCode() == 0) {
                            callBack.success(httpEntity);
                        } else {
                            if (httpEntity.getCode() == 10004) {
                                callBack.fail(httpEntity.getMessage());
                                ActivityUtil.reLogin();
                            } else {
                                callBack.fail(httpEntity.getMessage());
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callBack.fail(response.message());
                }
            }
        });
    }
}
