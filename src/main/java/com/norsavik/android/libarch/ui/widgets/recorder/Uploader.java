/*
 * Uploads files to an HTTP endpoint as a multipart/form-data POST on one background worker thread.
 * The outcome is reported through Callback on the thread that created the instance. uploadFile
 * queues an UploadRunnable, and the worker runs upload, which writes each file as its own part,
 * checks the response code and reads the "id" field from a 200 JSON body. Results come back as
 * OnSuccess or OnError posted to the Handler, so callback code does not run on the worker thread.
 * After release the callback is detached and the executor is shut down, and results that arrive
 * later are dropped.
 */
package com.norsavik.android.libarch.ui.widgets.recorder;

import android.os.Handler;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class Uploader {

    private Callback callback;
    /**
     * The no-argument Handler binds to the Looper of the constructing thread. The instance must
     * therefore be built on a thread that has a Looper, and all callbacks arrive on that thread.
     */
    private Handler  handler;

    private ThreadPoolExecutor executor;

    public Uploader(Callback callback) {
        this.callback = callback;
        handler = new Handler();
        // Core and maximum size are both 1 and the queue is unbounded, so uploads run one at a
        // time in submission order. The keep-alive time has no effect on this single core thread.
        executor = new ThreadPoolExecutor(1, 1, 1000, TimeUnit.MILLISECONDS,
                        new LinkedBlockingDeque<Runnable>());
    }

    private void notifyError() {
        if (handler != null) {
            handler.post(new OnError());
        }
    }

    private void notifySuccess(String result) {
        if (handler != null) {
            handler.post(new OnSuccess(result));
        }
    }

    /**
     * Clearing callback first turns any OnSuccess or OnError that still runs into a no-op.
     * removeCallbacksAndMessages(null) drops results that are already posted but not yet run.
     * shutdown lets running and queued uploads finish but accepts no new tasks.
     */
    public void release() {
        callback = null;
        try {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            if (executor != null) {
                executor.shutdown();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the multipart body by hand using the fixed boundary "*****". Every failure, including
     * a response code of 300 or more, ends in notifyError. Otherwise notifySuccess gets the parsed
     * id, or "" when there is none.
     */
    private String upload(String actionUrl, String[] uploadFilePaths) {
        String end = "\r\n";
        String twoHyphens = "--";
        String boundary = "*****";
        DataOutputStream ds = null;
        InputStream is = null;
        InputStreamReader isr = null;
        BufferedReader reader = null;
        StringBuffer resultBuffer = new StringBuffer();
        HttpURLConnection connection = null;
        try {
            URL url = new URL(actionUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Charset", "UTF-8");
            connection.setRequestProperty("Content-Type",
                            "multipart/form-data;boundary=" + boundary);
            ds = new DataOutputStream(connection.getOutputStream());
            for (int i = 0; i < uploadFilePaths.length; i++) {
                String uploadFilePath = uploadFilePaths[i];
                // Takes the text after the last "/", so "/data/rec/upload.amr" gives "upload.amr".
                // A path with no "/" gives lastIndexOf -1 + 1 = 0, which keeps the whole string.
                String uploadFileName = uploadFilePath
                                .substring(uploadFilePath.lastIndexOf("/") + 1);
                // Each part opens with "--*****\r\n". Form fields are named file0, file1 and so
                // on, in array order.
                ds.writeBytes(twoHyphens + boundary + end);
                ds.writeBytes("Content-Disposition: form-data; " + "name="
                                + "\"file" + i + "\";filename=" + "\"" + uploadFileName
                                + "\"" + end);
                ds.writeBytes("Content-Type: " + "application/octet-stream" + end);
                ds.writeBytes(end);

                FileInputStream fStream = new FileInputStream(uploadFilePath);
                // The inner finally closes the file even when the copy fails. The exception then
                // reaches the outer catch and is reported as an error.
                try {
                    int bufferSize = 1024;
                    byte[] buffer = new byte[bufferSize];
                    int length;
                    while ((length = fStream.read(buffer)) != -1) {
                        ds.write(buffer, 0, length);
                    }
                    ds.writeBytes(end);
                } finally {
                    fStream.close();
                }
            }
            // The trailing "--" after the boundary ends the body. The flush must come before
            // getResponseCode so that every byte is sent before the response is read.
            ds.writeBytes(twoHyphens + boundary + twoHyphens + end);
            ds.flush();
            if (connection.getResponseCode() >= 300) {
                throw new Exception("HTTP Request is not success, Response code is "
                                + connection.getResponseCode());
            }
            String voiceId = "";
            // A 2xx code other than 200 skips reading the body and still reports success with an
            // empty id.
            if (connection.getResponseCode() == 200) {
                is = connection.getInputStream();
                isr = new InputStreamReader(is);
                reader = new BufferedReader(isr);
                resultBuffer = new StringBuffer();
                String readLine = null;
                while ((readLine = reader.readLine()) != null) {
                    resultBuffer.append(readLine);
                    resultBuffer.append("\n");
                }
                String resultData = resultBuffer.toString();
                // A body that is not JSON, or has no "id", is swallowed and success is still
                // reported with "". For example, the body {"id":42} yields "42".
                try {
                    if (!TextUtils.isEmpty(resultData)) {
                        voiceId = new JSONObject(resultData).get("id").toString();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            notifySuccess(voiceId);
        } catch (Exception e) {
            e.printStackTrace();
            notifyError();
        } finally {
            // Each close has its own try, so one failing close does not skip the rest or the
            // disconnect.
            if (ds != null) {
                try {
                    ds.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return resultBuffer.toString();
    }

    /**
     * Holds one URL and path pair. upload receives a one-element array, so each queued task sends
     * a single part named file0.
     */
    private class UploadRunnable implements Runnable {
        private String url;
        private String filePath;

        private UploadRunnable(String url, String path) {
            this.url = url;
            filePath = path;
        }

        @Override
        public void run() {
            upload(url, new String[] { filePath });
        }
    }

    public void uploadFile(String url, String filePath) {
        if (executor != null) {
            executor.execute(new UploadRunnable(url, filePath));
        }
    }

    /**
     * Reads callback when it runs rather than when it is posted, so a release made in between
     * suppresses the result.
     */
    private class OnSuccess implements Runnable {

        private String resultId;

        public OnSuccess(String result) {
            this.resultId = result;
        }

        @Override
        public void run() {
            if (callback != null) {
                callback.onSuccess(resultId);
            }
        }
    }

    private class OnError implements Runnable {
        @Override
        public void run() {
            if (callback != null) {
                callback.onError();
            }
        }
    }

    public interface Callback {
        void onSuccess(String responseData);

        void onError();
    }
}
