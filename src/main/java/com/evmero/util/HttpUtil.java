package com.evmero.util;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Plain HTTP requests whose answers are text.
 */
public class HttpUtil
{
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * GET of the URL with the parameters (or null) as its query: the answer, its lines as sent.
     */
    public static String httpGet(String url, Map<String, String> params) throws IOException
    {
        HttpUrl.Builder builder = HttpUrl.parse(url).newBuilder();
        if (params != null)
        {
            for (Map.Entry<String, String> param : params.entrySet())
                builder.addQueryParameter(param.getKey(), param.getValue());
        }
        return answer(new Request.Builder().url(builder.build()).build(), url);
    }

    /**
     * POST of the parameters as a form: the answer.
     */
    public static String httpPostForm(String url, Map<String, String> params) throws IOException
    {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet())
            body.add(param.getKey(), param.getValue());
        return answer(new Request.Builder().url(url).post(body.build()).build(), url);
    }

    /**
     * POSTs the file as multipart/form-data, under fileKey (null: "file"), with the fields of
     * params (or null): the answer.
     */
    public static String sendNetFileToServier(String url, String filePath, Map<String, String> params, String fileKey) throws IOException
    {
        File file = new File(filePath);
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null)
        {
            for (Map.Entry<String, String> param : params.entrySet())
                body.addFormDataPart(param.getKey(), param.getValue());
        }
        body.addFormDataPart((fileKey != null) ? fileKey : "file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
        return answer(new Request.Builder().url(url).post(body.build()).build(), url);
    }

    /** the text of a successful answer; IOException for any other */
    private static String answer(Request request, String url) throws IOException
    {
        Response response = CLIENT.newCall(request).execute();
        try
        {
            if (!response.isSuccessful())
                throw new IOException("HTTP " + response.code() + " from " + url);
            return response.body().string();
        }
        finally
        {
            response.close();
        }
    }
}
