/*
 * Turns a builder's collected URL, headers, parameters and files into OkHttp requests. GET puts
 * parameters in the query string. The form variants send a URL-encoded form, or multipart when any
 * file is attached. The JSON variants send all parameters as one JSON object of string values.
 * Each variant starts from request(), which sets the URL and headers, and then attaches its method
 * and body.
 */
package rx.library.http.other;

import java.io.File;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

import rx.library.http.builder.BaseHttpBuilder;

/**
 * 【功能】
 * 由 builder 生成 okhttp 请求
 */
public class QXHttpBuildUtil {

    public static Request createGetRequest(BaseHttpBuilder<?> builder) {
        // HttpUrl.get throws IllegalArgumentException on a malformed URL. addQueryParameter
        // percent-encodes, so a b becomes a%20b.
        HttpUrl.Builder url = HttpUrl.get(builder.getSimpleUrl()).newBuilder();
        for (Map.Entry<String, String> param : builder.getParams().entrySet()) {
            url.addQueryParameter(param.getKey(), param.getValue());
        }
        // request() has already set the plain URL, and this url call replaces it with the one
        // carrying the query.
        return request(builder).url(url.build()).build();
    }

    public static Request createPostFormRequest(BaseHttpBuilder<?> builder) {
        return request(builder).post(formBody(builder)).build();
    }

    public static Request createPutFormRequest(BaseHttpBuilder<?> builder) {
        return request(builder).put(formBody(builder)).build();
    }

    public static Request createDeleteFormRequest(BaseHttpBuilder<?> builder) {
        return request(builder).delete(formBody(builder)).build();
    }

    public static Request createPostJSONRequest(BaseHttpBuilder<?> builder) {
        return request(builder).post(jsonBody(builder)).build();
    }

    public static Request createPutJSONRequest(BaseHttpBuilder<?> builder) {
        return request(builder).put(jsonBody(builder)).build();
    }

    public static Request createDeleteJSONRequest(BaseHttpBuilder<?> builder) {
        return request(builder).delete(jsonBody(builder)).build();
    }

    // 地址与请求头
    private static Request.Builder request(BaseHttpBuilder<?> builder) {
        return new Request.Builder().url(builder.getSimpleUrl()).headers(Headers.of(builder.getHeaders()));
    }

    // 表单，有文件时为 multipart
    private static RequestBody formBody(BaseHttpBuilder<?> builder) {
        // With no files the form is URL-encoded, so the params a=1 produce the body a=1.
        if (builder.getFileMap().isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> param : builder.getParams().entrySet()) {
                form.add(param.getKey(), param.getValue());
            }
            return form.build();
        }
        // Once any file is present, every text parameter also becomes its own multipart part.
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> param : builder.getParams().entrySet()) {
            multipart.addFormDataPart(param.getKey(), param.getValue());
        }
        for (Map.Entry<String, File> file : builder.getFileMap().entrySet()) {
            // Each file part uses the file's own name as its filename and the generic octet-stream
            // type, whatever the content.
            multipart.addFormDataPart(file.getKey(), file.getValue().getName(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), file.getValue()));
        }
        return multipart.build();
    }

    private static RequestBody jsonBody(BaseHttpBuilder<?> builder) {
        // Each map entry becomes a string-valued JSON member, so a=1 and b=x give
        // {"a":"1","b":"x"}.
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new JSONObject(builder.getParams()).toString());
    }
}
