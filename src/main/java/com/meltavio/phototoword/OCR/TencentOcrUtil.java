/*
 * Sends an image to a remote OCR service and delivers the recognized words with their boxes.
 * recognize marks a new active request keyed by its path. requestOcr starts a 15-second timeout,
 * then on an io thread builds signed form parameters and posts them with OkHttp. The response is
 * parsed into TencentOcrResult objects and moved to the main thread. There, handleResults drops it
 * if the request went stale; otherwise it cancels the timeout and calls the callback. The static
 * fields hold the single current request, so a newer recognize or a deactivate silences earlier
 * ones.
 */
package com.meltavio.phototoword.OCR;

import android.text.TextUtils;
import android.view.Gravity;

import com.meltavio.phototoword.LeApplication;
import com.meltavio.phototoword.R;
import com.meltavio.phototoword.analytics.Analytics;
import com.meltavio.phototoword.analytics.AnalyticsParam;
import com.meltavio.phototoword.util.ImageUtil;
import com.meltavio.phototoword.util.LogUtil;
import com.meltavio.phototoword.util.ToastConfig;
import com.meltavio.phototoword.util.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.Proxy;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TencentOcrUtil {

    /**
     * The key of the newest request; any pipeline whose code differs from it is stale.
     */
    private static String currentCode = "";
    private static boolean active;
    /**
     * Only one timeout is tracked at a time; starting a new one disposes the old one.
     */
    private static Disposable timeoutTask;
    private static Random random = new Random();

    public static void deactivate(){
        // Disposing the timer here means a cancelled request shows no timeout toast and gets no
        // timeout callback.
        active = false;
        if (timeoutTask != null) {
            timeoutTask.dispose();
            timeoutTask = null;
        }
    }

    //识别图片
    public static void recognize(String path, OcrCallback callback) {
        active = true;
        // Setting the code before the request starts makes every earlier request stale from this
        // point on.
        currentCode = path;
        requestOcr(path, path, callback);
    }

    //开始请求识别图片的请求
    private static void requestOcr(String path, String code, OcrCallback callback) {
        //15秒后如果没请求到结果自动提示超时
        startTimeout(callback);
        // subscribeOn runs this body on an io thread, so building the parameters, including
        // encoding the image, stays off the main thread; observeOn delivers each list on the main
        // thread.
        Observable.create(new ObservableOnSubscribe<List<TencentOcrResult>>() {

            @Override
            public void subscribe(ObservableEmitter<List<TencentOcrResult>> emitter) {
                // A stale request still emits an empty list, which handleResults drops.
                if (isStale(code)) {
                    emitter.onNext(new ArrayList<>());
                    return;
                }
                HashMap<String, String> params = buildParams(path);

                // Checked again because encoding the image can take long enough for a cancel or a
                // newer recognize to happen in the meantime.
                if (isStale(code)) {
                    emitter.onNext(new ArrayList<>());
                    return;
                }
                // OkHttp runs these callbacks on its own thread; whatever they emit still reaches
                // handleResults on the main thread.
                postRequest(params, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // A network failure becomes an empty list, which handleResults passes to
                        // the callback as null.
                        emitter.onNext(new ArrayList<>());
                        LogUtil.warn("TencentOCRUtil", "OCR failed " + e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        ResponseBody body = response.body();
                        if (body == null) {
                            emitter.onNext(new ArrayList<>());
                            return;
                        }
                        String result = body.string();
                        LogUtil.debug("TencentOCRUtil", result);
                        emitter.onNext(parseResult(result));
                    }
                });
            }

        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<TencentOcrResult>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<TencentOcrResult> t) {
                        handleResults(t);
                    }

                    public void handleResults(List<TencentOcrResult> result) {
                        // After deactivate, or once a newer recognize has started, results are
                        // dropped and the current timeout is left alone.
                        if(isStale(code)){
                            return;
                        }
                        //有结果，移除超时监听
                        if (timeoutTask != null) {
                            timeoutTask.dispose();
                            timeoutTask = null;
                        }

                        // Callers receive null rather than an empty list when no words were found.
                        if(result.size() > 0){
                            callback.onComplete(code, result);
                        }else{
                            callback.onComplete(code, null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    //解析返回数据
    private static ArrayList<TencentOcrResult> parseResult(String result) {
        // A null or empty body gives an empty list, which the pipeline treats as no words found.
        if (TextUtils.isEmpty(result)) {
            return new ArrayList<>();
        }
        ArrayList<TencentOcrResult> results = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(result);
            // getString throws if msg is missing, so such a response yields no results even when
            // data is present.
            String retMessage = object.getString("msg");
            // The expected shape is data.item_list: an array of objects, each holding itemstring
            // and an itemcoord array.
            JSONArray jsonArray = object.getJSONObject("data").getJSONArray("item_list");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = jsonArray.getJSONObject(i);
                String word = item.getString("itemstring");
                JSONArray coordArray = item.getJSONArray("itemcoord");
                if (coordArray != null && coordArray.length() > 0) {
                    // Only the first coordinate box is used; a word with three boxes still gets
                    // the x, y, width and height of box 0.
                    JSONObject coordItem = coordArray.getJSONObject(0);
                    int x = coordItem.getInt("x");
                    int y = coordItem.getInt("y");
                    int width = coordItem.getInt("width");
                    int height = coordItem.getInt("height");
                    results.add(new TencentOcrResult(x, y, width, height, word));
                }else{
                    //把位置信息空置掉
                    results.add(new TencentOcrResult(0, 0, 0, 0, word));
                }
            }
        } catch (JSONException e) {
            // An error part-way through keeps the words already added, so the result can be a
            // prefix of item_list.
            e.printStackTrace();
        }
        return results;
    }

    //15秒后超时
    private static void startTimeout(OcrCallback callback) {
        if (timeoutTask != null) {
            timeoutTask.dispose();
            timeoutTask = null;
        }
        // Observable.timer emits a single value after 15 s and then completes, so the timeout work
        // sits in onComplete and the onNext tick does nothing.
        Observable.timer(15, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stored at subscription so that deactivate and handleResults can dispose
                        // it before it fires.
                        timeoutTask = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        onTick(aLong);
                    }

                    public void onTick(Long time) {

                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                        //15秒内请求结果超时统计
                        if(OcrManager.getSource() == OcrManager.SOURCE_CAMERA){
                            Analytics.getInstance().logEvent("cemera_ocr_return", new AnalyticsParam("cemera_ocr_return", "overtime"));
                        }else{
                            Analytics.getInstance().logEvent("editor_ocr_return", new AnalyticsParam("editor_ocr_return", "overtime"));
                        }
                        //超过指定识别时间
                        ToastUtil.showToastWithConfig(LeApplication.getInstance(), R.string.ocr_time_out, new ToastConfig.Builder().setGravity(Gravity.CENTER).build());
                        // OcrManager drops this call unless its recorded path is also empty, but
                        // it still closes its loading dialog first; the toast above is what the
                        // user sees.
                        callback.onComplete("", null);
                    }
                });
    }

    private static boolean isStale(String entry) {
        // A request is stale when a newer recognize has replaced currentCode or deactivate has
        // run; either alone is enough.
        return !currentCode.equals(entry) || !active;
    }

    private static HashMap<String, String> buildParams(String path) {
        HashMap<String, String> map = new HashMap<>();
        map.put("app_id", "YOUR_APP_ID");
        // Every request gets a fresh 8-character nonce and a timestamp in whole seconds, and both
        // are part of the signature.
        map.put("nonce_str", randomString(8));
        map.put("time_stamp", "" + System.currentTimeMillis() / 1000);
        // The image string encoded by ImageUtil becomes the image parameter and is also part of
        // the signed text.
        String imageCode = ImageUtil.encodeImageForOcr(path);
        LogUtil.debug("TencentOCRUtil", "base64编码：" + imageCode);
        map.put("image", imageCode);
        return map;
    }

    private static void postRequest(HashMap<String, String> values, Callback callback) {
        // A new client is built for each call, with Proxy.NO_PROXY so any system proxy setting is
        // bypassed.
        OkHttpClient client = new OkHttpClient().newBuilder().proxy(Proxy.NO_PROXY).build();
        FormBody.Builder builder = new FormBody.Builder();
        for (String key : values.keySet())
            builder.add(key, values.get(key));
        try {
            String sign = signParams(values);
            // When signing yields null, nothing is enqueued and no callback fires, so the pipeline
            // emits nothing and only the timeout can end the request.
            if (sign == null) {
                return;
            } else {
                builder.add("sign", sign);
            }
        } catch (IOException e) {
            callback.onFailure(null, null);
            return;
        }
        FormBody formBody = builder.build();
        // The ocr.url system property, when set, replaces the default endpoint.
        Request request = new Request
                .Builder()
                .url(System.getProperty("ocr.url", "https://api.ai.qq.com/fcgi-bin/ocr/ocr_generalocr"))
                .post(formBody)
                .build();
        client.newCall(request).enqueue(callback);
    }

    public static String randomString(int length) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            // Each character's category (uppercase, lowercase or digit) is picked with equal odds.
            switch (random.nextInt(3)) {
                case 0: // 大写字母
                    // Math.random()*25+65 rounds to a value from 65 to 90, giving 'A' to 'Z'; the
                    // lowercase case uses 97 to 122 for 'a' to 'z'.
                    sb.append(String.valueOf((char) (Math.round(Math.random() * 25 + 65))));
                    break;
                case 1: // 小写字符
                    sb.append(String.valueOf((char) (Math.round(Math.random() * 25 + 97))));
                    break;
                case 2: // 数字
                    sb.append(String.valueOf(random.nextInt(10)));
                    break;
            }
        }
        return sb.toString();
    }

    private static String md5(String string) {
        byte[] hash;
        char[] hexDigits = {
                '0', '1', '2', '3', '4', '5', '6', '7',
                '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
        };
        try {
            hash = string.getBytes();
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(hash);
            hash = md.digest();
            // Writes each digest byte as two uppercase hex digits, high nibble first, so byte 0x3C
            // becomes "3C" and the 16-byte MD5 gives 32 characters.
            int k = 0;
            char[] str = new char[hash.length * 2];
            for (int i = 0; i < hash.length; i++) {
                byte byte0 = hash[i];
                // The & 0xf after >>> 4 discards the sign bits a negative byte gets when widened
                // to int, so byte 0xF0 yields index 15 ('F').
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            return null;
        }
    }

    private static String signParams(HashMap<String, String> values) throws UnsupportedEncodingException {
        // TreeMap sorts keys in ascending order, so the signed text lists app_id, image, nonce_str
        // and time_stamp in that order regardless of HashMap iteration.
        Map<String, String> map = new TreeMap<>(values);
        Set<Map.Entry<String, String>> set = map.entrySet();
        StringBuilder sb = new StringBuilder(32);
        for (Map.Entry<String, String> key : set) {
            // Blank keys, null or blank values and any existing sign entry are left out of the
            // signed text.
            if (key.getValue() == null || "".equals(key.getKey().trim())
                    || "sign".equals(key.getKey().trim())
                    || "".equals(key.getValue().trim())) {
                continue;
            }
            sb.append(key.getKey().trim())
                    .append("=")
                    .append(URLEncoder.encode(key.getValue().trim(), "UTF-8"))
                    .append("&");
        }
        if (sb.length() > 0) {
            // Removes the trailing '&' and appends the app_key pair, giving
            // key1=v1&key2=v2&app_key=... as the MD5 input.
            sb.deleteCharAt(sb.length() - 1).append("&app_key=YOUR_APP_KEY");
        }
        try {
            return md5(sb.toString());
        } catch (Exception e) {
            return null;
        }
    }

    //识别完成回调
    public interface OcrCallback {
        /**
         * path is the request key given to recognize, or empty on timeout; strings is null when no
         * words were found.
         */
        void onComplete(String path, List<TencentOcrResult> strings);
    }
}
