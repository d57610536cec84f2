/*
 * A Handler that sends POST requests through one shared Volley queue and reports each outcome to a
 * weakly held ApiListener. Each public request method builds a Message and wraps it in an
 * ApiRequest subclass whose onSuccess fills the Message's bundle. It then calls ajax, which queues
 * the request and records the Message in the static messageQueue. When Volley answers, the
 * response becomes a JSON object, a raw string or an error code, and the Message is removed. A
 * ResponseTask runs the matching callback on a pool thread, then sends the Message to this
 * Handler, which passes it to the listener if it is still alive. Failed reports add codes to a log
 * in sp that sendErrorLog uploads.
 */
package com.renlaro.videodownloader.Download_logic;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.renlaro.videodownloader.Main_application;
import com.renlaro.videodownloader.comonutils.DBController;
import com.renlaro.videodownloader.comonutils.LogUtil;
import com.renlaro.videodownloader.comonutils.Util;
import com.renlaro.videodownloader.comonutils.controller_sp;
import com.renlaro.videodownloader.extend_class.Extendact;
import com.renlaro.videodownloader.models.ReportItem;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

import org.json.JSONArray;
import org.json.JSONObject;

public class Api extends Handler {

    public Main_application app;
    public controller_sp sp;
    private DBController db;
    private Main_application.ResourceWrapper resourceWrapper;
    /**
     * Held weakly so that pending requests do not keep the listener alive.
     */
    private WeakReference<ApiListener> ref;
    /**
     * Shared by every instance and created by the first Api constructed.
     */
    public static RequestQueue requestQueue;

    /**
     * Messages of requests that were sent but not yet answered. Access is guarded by synchronizing
     * on the queue itself.
     */
    public static Queue<Message> messageQueue = new LinkedList<Message>();

    public static void cancelApprequest(){
        // Matching every request cancels all pending calls, including those started by other Api
        // instances. Volley then delivers no response, so no Message is sent for them, and their
        // Messages leave the queue here.
        requestQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
        synchronized (messageQueue) {
            messageQueue.clear();
        }
    }
    public Api(Main_application app, ApiListener apiListener) {
        this.app = app;
        ref = new WeakReference<ApiListener>(apiListener);
        sp = app.getSPController();
        db = app.getDBController();
        resourceWrapper = app.getResourceWrapper();
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this.app.getApplicationContext());
        }
    }

    /**
     * handleMessage reads ref only when a reply is delivered, so replies to requests already in
     * flight also go to the new listener.
     */
    public void setTarget(ApiListener apiListener) {
        if (ref != null) {
            ref.clear();
        }
        ref = new WeakReference<ApiListener>(apiListener);
    }

    /**
     * onResponse hands REQUEST_TREND_LEARNMORE and REQUEST_REPORT_LEARNMORE back as raw
     * strings.
     */
    public static final int REPORT_URL_SEND = 10004;
    public static final int REQUEST_TREND_LEARNMORE = 10005;
    public static final int REQUEST_REPORT_LEARNMORE = 10006;
    public static final int SENT_ERROR_LOG = 10007;

    public void sendReportUrl(ReportItem reportItem, boolean bDhh, boolean showErrorMessage) {
        // The request's outcome travels back in this message's bundle under "reported".
        Message message = newMessage(REPORT_URL_SEND, null, showErrorMessage);

        HashMap<String, Object> params = new HashMap<String, Object>();
        try {
            params.put("sname", "HDVD");
            // The site is URL-encoded here. With the other entries, it then becomes one JSON
            // string sent as the form field "param" (see getParams).
            params.put("url", URLEncoder.encode(reportItem.getReportSite(), "utf-8"));
            params.put("region", reportItem.getReportRegion());
        } catch (Exception e) {
            e.printStackTrace();
        }
        new ApiRequest(this, message, Request.Method.POST, "http://service.example/api/report/set", params, false) {

            // Never called for this request, because onResponse passes raw strings only for 10003,
            // REQUEST_TREND_LEARNMORE and REQUEST_REPORT_LEARNMORE.
            @Override
            public void onSuccess(String response) {
            }

            @Override
            public void onError() {
            }


            @Override
            public void onSuccess(JSONObject jobj) {
                // optBoolean gives false when "result" is missing, so a reply without it is
                // counted as a failed report.
                boolean result = jobj.optBoolean("result");
                message.getData().putBoolean("reported", result);
                if (!result) {
                    // The log is a comma-separated list of codes: "" becomes "4", then "4,4". The
                    // lock on sp keeps parallel callbacks from losing codes.
                    synchronized (sp) {
                        if(!TextUtils.isEmpty(sp.getApiErrorLog()))
                            sp.setApiErrorLog(sp.getApiErrorLog()+",");
                        sp.setApiErrorLog(sp.getApiErrorLog() + "4");
                    }
                }
            }
        }.ajax();
    }

    /**
     * Puts into "terms" the text of the first entry whose region matches the app country, ignoring
     * case, or else the text of the last entry. For example,
     * [{text:"A",region:"us"},{text:"B",region:""}] gives "A" for country "US" and "B" for "FR".
     * An empty array gives null.
     */
    public void getTrendLearnMoreData() {
        Message message = newMessage(REQUEST_TREND_LEARNMORE, null, false);
        new ApiRequest(this, message, Request.Method.POST, "http://service.example/json/trend/learnmore.json", null, false) {
            @Override
            public void onSuccess(String responsestring) {
                LogUtil.log("Api getTrendLearnMoreData onSuccess" + responsestring);
                try {
                    JSONArray profiles = new JSONArray(responsestring);
                    JSONObject object = null;
                    String terms = null;
                    for (int i = 0; i < profiles.length(); i++) {
                        object = profiles.getJSONObject(i);
                        terms = Util.optString(object, "text");
                        String region = Util.optString(object, "region");
                        if (!TextUtils.isEmpty(region)) {


                            if (region.equalsIgnoreCase(app.getCountry().toLowerCase())) {
                                break;
                            }
                        }
                    }
                    message.getData().putString("terms", terms);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(JSONObject jobj) {
            }

            @Override
            public void onError() {
            }
        }.ajax();
    }
    /**
     * Same region selection as getTrendLearnMoreData, applied to the report source.
     */
    public void getReportLearnMoreData() {
        Message message = newMessage(REQUEST_REPORT_LEARNMORE, null, false);
        new ApiRequest(this, message, Request.Method.POST, "http://service.example/json/report/learnmore.json", null, false) {
            @Override
            public void onSuccess(String responsestring) {
                LogUtil.log("Api getReportLearnMoreData onSuccess" + responsestring);
                try {
                    JSONArray profiles = new JSONArray(responsestring);
                    JSONObject object = null;
                    String terms = null;
                    for (int i = 0; i < profiles.length(); i++) {
                        object = profiles.getJSONObject(i);
                        terms = Util.optString(object, "text");
                        String region = Util.optString(object, "region");

                        if (!TextUtils.isEmpty(region)) {

                            if (region.equalsIgnoreCase(app.getCountry().toLowerCase())) {
                                break;
                            }
                        }
                    }
                    message.getData().putString("terms", terms);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(JSONObject jobj) {
            }

            @Override
            public void onError() {
            }
        }.ajax();
    }
    public void sendErrorLog() {
        Message message = newMessage(SENT_ERROR_LOG, null, false);
        final String sent = sp.getApiErrorLog();
        // With an empty log no request is made, and the obtained Message is never sent.
        if(!TextUtils.isEmpty(sent)){

            HashMap<String, Object> params = new HashMap<String, Object>();
            try {
                String simCountry = app.getSimCountry();
                // "WW" is sent as the region when no SIM country is available.
                params.put("region", (TextUtils.isEmpty(simCountry)?"WW":simCountry));
                // The whole comma-separated log goes in one field, for example "4,4".
                params.put("errcode", sent);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            new ApiRequest(this, message, Request.Method.POST, "http://service.example/api/error/log", params, false) {
                @Override
                public void onSuccess(String responsestring) {
                }

                @Override
                public void onSuccess(JSONObject jobj) {
                    boolean bSend = jobj.optBoolean("result");
                    message.getData().putBoolean("send_error_log", bSend);
                    if (bSend){
                        // Cleared only when the server confirms, and then only the codes sent.
                        // Codes added since, or all codes when it does not confirm, are kept for
                        // the next call.
                        synchronized (sp) {
                            String log = sp.getApiErrorLog();
                            // Example: sent was "4,4" and the log is now "4,4,4". The remainder
                            // ",4" loses its leading comma and "4" is kept.
                            sp.setApiErrorLog(log.startsWith(sent) ? log.substring(sent.length()).replaceFirst("^,", "") : log);
                        }
                    }
                }


                @Override
                public void onError() {
                }
            }.ajax();
        }
    }
    /**
     * Every Message carries both bundle keys; progressMessage may be null. The request callbacks
     * later add their own keys to the same bundle.
     */
    private Message newMessage(int what, String progressMessage, boolean showErrorMessage) {
        final Message message = Message.obtain( this, what);
        final Bundle bundle = new Bundle();
        bundle.putString("progressMessage", progressMessage);
        bundle.putBoolean("showErrorMessage", showErrorMessage);
        message.setData(bundle);
        return message;
    }

    @Override
    public void handleMessage(Message msg) {
        // If the listener has been collected or was never set, the Message is dropped without
        // notice.
        if (ref != null && ref.get() != null) {
            ApiListener listener = ref.get();
            listener.handleApiMessage(msg);
        }
    }

    /**
     * Runs the request's callback off the main thread, then posts the filled Message from
     * onPostExecute. The bundle is therefore complete before the listener sees it.
     */
    private static class ResponseTask extends AsyncTask<Void, Void, Void> {
        protected ApiRequest request;
        protected JSONObject j_result;
        protected String result;
        protected String errorCode;

        ResponseTask(ApiRequest request, JSONObject j_result, String result, String errorCode) {
            this.request = request;
            this.j_result = j_result;
            this.result = result;
            this.errorCode = errorCode;
        }

        @Override
        public Void doInBackground(Void... params) {
            // A JSON result takes priority over a raw string. Without either, the request is
            // treated as an error.
            if (j_result != null) {
                request.onSuccess(j_result);
            } else if (result != null) {
                request.onSuccess(result);
            } else {
                request.onError();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            request.api.sendMessage(request.message);
        }

        public void run() {
            // Uses the parallel pool rather than AsyncTask's serial default, so callbacks of
            // different requests can overlap. The callbacks lock sp for this reason.
            executeOnExecutor(THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Receives both Volley outcomes for one request and turns them into one callback plus one
     * delivered Message.
     */
    private static abstract class ApiRequest implements Response.Listener<String>, Response.ErrorListener {
        protected Api api;
        protected Message message;
        protected String paramString;
        protected StringRequest request;
        protected boolean addAuthorization;

        public ApiRequest(Api api, Message message, int method, String url, Map<String,Object> params, boolean addAuthorization) {
            this.api = api;
            this.message = message;
            this.addAuthorization = addAuthorization;

            // For GET, params go into the query string. For example, {a:1, b:"x y"} appends
            // "?a=1&b=x+y"; the order follows the HashMap.
            if (method == Request.Method.GET) {
                if (params != null && params.size() > 0) {
                    String[] list = new String[params.size()];
                    int index = 0;
                    for (String key : params.keySet()) {
                        try {
                            list[index] = key + "=" + URLEncoder.encode(String.valueOf(params.get(key)), "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            list[index] = key + "=" + params.get(key);
                        }
                        index++;
                    }
                    url += ("?" + TextUtils.join("&", list));
                }
            } else {
                // For other methods, params become one JSON string. Null params leave paramString
                // null, so getParams falls back to Volley's default and no form field is sent.
                if (params != null) {
                    paramString = new JSONObject(params).toString();
                }
            }
            request = new StringRequest(method, url, this, this) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = super.getHeaders();
                    // Volley's default headers are an immutable empty map, so they are replaced
                    // with a mutable table before the puts below.
                    if (headers == null
                            || headers.equals(Collections.emptyMap())) {
                        headers = new Hashtable<String, String>();
                    }

                    headers.put("Cache-Control", "no-cache");
                    headers.put("APPLICATION_VERSION", ApiRequest.this.api.app.getVersion());
                    headers.put("OS", ApiRequest.this.api.app.getOS());
                    if (LogUtil.DEBUG_MODE) {
                        StringBuilder sb = new StringBuilder();
                        for (String key : headers.keySet()) {
                            sb.append(key).append(": ").append(headers.get(key)).append("\n");
                        }
                        LogUtil.log("API_REQUEST", "HEADER===\n" + sb.toString());
                    }
                    return headers;
                }

                @Override
                public Map<String, String> getParams() throws AuthFailureError {
                    if (TextUtils.isEmpty(paramString)) {
                        return super.getParams();
                    } else {
                        final HashMap<String, String> map = new HashMap<String, String>();
                        map.put("param", paramString);
                        return map;
                    }
                }
            };

            request.setShouldCache(false);
            // 20-second timeout with zero retries, so each call is attempted once.
            request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));

            if (LogUtil.DEBUG_MODE) {
                LogUtil.log("API_REQUEST", "URL : " + request.getUrl());
                try {
                    // getBody builds the form-encoded body from getParams, so this logs the
                    // "param" field when there is one.
                    if (request.getBody() != null) {
                        LogUtil.log("API_REQUEST", "BODY : " + new String(request.getBody()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        public abstract void onSuccess(String responsestring);
        public abstract void onSuccess(JSONObject jobj);

        public abstract void onError();

        @Override
        public void onResponse(String response) {
            if (response == null) {
                // arg1 = -1 marks a failed call for the listener; the callback then sees the error
                // code "NO_RESPONSE".
                message.arg1 = -1;
                onReceiveResponse(null, null, "NO_RESPONSE");
                return;
            }
            try {
                // Turns the string back into ISO-8859-1 bytes and decodes them as UTF-8. This
                // undoes Volley's default ISO-8859-1 decoding of a body sent without a charset.
                response = new String(response.getBytes("8859_1"), "utf-8");
                try {
                    LogUtil.log("UTF-8 " + response);
                } catch (Exception e2) {
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.log("API_REQUEST", "RESPONSE : " + response.toString());
                int what = this.message.what;
                onReceiveResponse(null, response, null);
            }
            if (LogUtil.DEBUG_MODE && response != null) {
                LogUtil.log("API_REQUEST", "RESPONSE : " + response.toString());
            }
            JSONObject j_response = null;
            // these requests deliver the raw response string instead of a JSON object
            if (this.message.what == 10003 || this.message.what == REQUEST_TREND_LEARNMORE || this.message.what == REQUEST_REPORT_LEARNMORE) {
                onReceiveResponse(null, response, null);
                return;
            }
            try {
                // A body that is not a JSON object leaves j_response null and is reported as
                // NO_RESPONSE below.
                j_response = new JSONObject(response);
            } catch (Exception e3) {
                e3.printStackTrace();
            }
            if (j_response == null) {
                this.message.arg1 = -1;
                onReceiveResponse(null, null, "NO_RESPONSE");
                return;
            }
            onReceiveResponse(j_response, null, null);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // arg2 holds the HTTP status, or -2 when there is no network response (such as a
            // timeout or no connection). For example, a 404 gives arg2 404 and error code "404".
            message.arg1 = -1;
            if (error.networkResponse == null) {
                message.arg2 = -2;
            } else {
                message.arg2 = error.networkResponse.statusCode;
            }
            onReceiveResponse(null, null, String.valueOf(message.arg2));
        }

        public void ajax() {
            // Volley then calls onResponse or onErrorResponse, unless cancelApprequest cancels the
            // request first.
            requestQueue.add(request);
            synchronized (messageQueue) {
                messageQueue.add(message);
            }
        }

        private void onReceiveResponse(JSONObject j_result, String result, String errorCode) {
            synchronized (messageQueue) {
                // If cancelApprequest already cleared the queue, remove finds nothing and the
                // callback still runs.
                messageQueue.remove(message);
            }
            new ResponseTask(this, j_result, result, errorCode).run();
        }
    }

    /**
     * Within this code only handleApiMessage is called; the other two methods are not used here.
     */
    public interface ApiListener {
        public void handleApiMessage(Message msg);

        public Extendact getApiActivity();

        public FragmentManager getApiFragmentManager();
    }
}
