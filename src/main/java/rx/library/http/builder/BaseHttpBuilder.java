/*
 * Collects a request's URL, parameters, headers and files for a concrete builder subtype, which
 * QXHttpBuildUtil later reads back through the getters.
 */
package rx.library.http.builder;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 【功能】
 * 请求地址、参数、请求头与文件
 */
@SuppressWarnings("unchecked")
public abstract class BaseHttpBuilder<T extends BaseHttpBuilder<T>> {

    private final String url;
    /**
     * LinkedHashMap keeps insertion order, so query, form and multipart fields come out in the
     * order the caller added them; a repeated key overwrites the old value but keeps its first
     * position.
     */
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, File> fileMap = new LinkedHashMap<>();

    public BaseHttpBuilder(String url) {
        this.url = url;
    }

    public String getSimpleUrl() {
        return url;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Map<String, File> getFileMap() {
        return fileMap;
    }

    public T addParam(String key, String value) {
        params.put(key, value);
        // The unchecked cast holds when a subclass passes itself as T, so chained calls keep the
        // subtype.
        return (T) this;
    }

    public T addHeader(String key, String value) {
        headers.put(key, value);
        return (T) this;
    }

    public T addFile(String key, File file) {
        fileMap.put(key, file);
        return (T) this;
    }
}
