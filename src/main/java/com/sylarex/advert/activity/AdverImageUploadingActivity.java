/*
 * Lets the user pick up to six images from the device and uploads each one for the advert whose id
 * is stored in preferences, showing each image in the next free slot of a grid. Tapping a slot
 * opens the system image picker. onActivityResult decodes the chosen file and starts a background
 * thread that posts it as a Base64 form field. The result comes back through the Handler, which
 * updates the slots on the main thread. When the "updateAdv" preference is set, the screen first
 * fetches the advert's existing images with Volley and fills the slots with them, so new uploads
 * continue after them.
 */
package com.sylarex.advert.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.sylarex.advert.entity.AdvImgList;
import com.sylarex.advert.entity.UpdateAdvImg;
import com.sylarex.app_test.R;
import com.sylarex.base.activity.BaseActivityFragment;
import com.sylarex.base.util.Base64Coder;
import com.sylarex.base.util.BaseEntity;
import com.sylarex.base.util.CustomDialog;
import com.sylarex.base.util.JacksonUtils;
import com.sylarex.base.util.PreferencesUtils;
import com.sylarex.base.util.UploadPhotoUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class AdverImageUploadingActivity extends Activity implements View.OnClickListener {
    /**
     * Request code for the image picker; onActivityResult only handles results that carry this
     * code.
     */
    private static final int REQUEST_SET_AVATAR = 2;
    private RequestQueue requestQueue;//volley
    private Context mContext;
    private CustomDialog dialog;
    private ImageView uploadingImg1;
    private ImageView uploadingImg2;
    private ImageView uploadingImg3;
    private ImageView uploadingImg4;
    private ImageView uploadingImg5;
    private ImageView uploadingImg6;
    private LinearLayout imgLayout2;
    private LinearLayout imgLayout3;
    private LinearLayout backLayout;
    private Button nextButton;
    /**
     * Decoded bitmap of the picked image, written on the main thread just before the upload thread
     * starts and then read by upload() on that thread.
     */
    private Bitmap upbitmap;
    private Uri uri;
    private String imgPath;
    /**
     * 1-based index of the slot the next successful upload is drawn into; it also tells showImg
     * how many slots to reveal. It starts at 1 and is moved forward by imgUpSucceed or set by
     * imgShow after existing images load.
     */
    private int imgTag = 1;
    /**
     * Counts uploads that succeeded in this screen only. Images loaded from the server do not
     * raise it.
     */
    private int imgCount = 0;
    private String advId;
    /**
     * Handler message codes. Both upload paths and the fetch of existing images report through
     * these so that UI changes run on the main thread.
     */
    private static final int REQUES_SUCCEED = 100;//上传成功，
    private static final int REQUES_IMG_SUCCEED = 200;//获取已上传图片成功
    private static final int REQUES_FAIL = 101;//上传失败
    private static String HOST = "http://www.adserver.example//ddpt/com.sylarex.client.issue/issue!doPostaddAdvertisingUpload";
    private List<AdvImgList> advImgLists = new ArrayList<AdvImgList>();
    /**
     * True when the screen was opened to edit an existing advert rather than to create a new one.
     */
    private boolean upOrUpdateImg = false;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.adver_img_uploading);
        mContext = this;
        requestQueue = Volley.newRequestQueue(mContext);
        initView();
    }

    /**
     * Builds the loading dialog, binds every slot and button to this listener and, in edit mode,
     * starts the fetch of images already stored for the advert.
     */
    private void initView() {
        dialog = new CustomDialog(mContext, R.layout.loadinglayout, R.style.Theme_dialog);
        TextView message = (TextView) dialog.findViewById(R.id.message);
        message.setText("图片上传中");
        dialog.setCanceledOnTouchOutside(true);
        // Read once here; both the upload form and the image fetch send it as
        // "ddptAdvertImgags.p_id".
        advId = PreferencesUtils.getString(mContext, "advId");
        backLayout = (LinearLayout) findViewById(R.id.adv_img_back);
        nextButton = (Button) findViewById(R.id.img_next_button);
        imgLayout2 = (LinearLayout) findViewById(R.id.img_layout_2);
        imgLayout3 = (LinearLayout) findViewById(R.id.img_layout_3);
        uploadingImg1 = (ImageView) findViewById(R.id.img_1);
        uploadingImg2 = (ImageView) findViewById(R.id.img_2);
        uploadingImg3 = (ImageView) findViewById(R.id.img_3);
        uploadingImg4 = (ImageView) findViewById(R.id.img_4);
        uploadingImg5 = (ImageView) findViewById(R.id.img_5);
        uploadingImg6 = (ImageView) findViewById(R.id.img_6);
        backLayout.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        uploadingImg1.setOnClickListener(this);
        uploadingImg2.setOnClickListener(this);
        uploadingImg3.setOnClickListener(this);
        uploadingImg4.setOnClickListener(this);
        uploadingImg5.setOnClickListener(this);
        uploadingImg6.setOnClickListener(this);

        // The flag is one-shot: it is cleared at once, so reopening this screen later starts in
        // new-advert mode unless the next button sets it again.
        upOrUpdateImg = PreferencesUtils.getBoolean(mContext, "updateAdv", false);
        if (upOrUpdateImg) {
            PreferencesUtils.putBoolean(mContext, "updateAdv", false);
            Map<String, String> map = new HashMap<>();
            map.put("ddptAdvertImgags.p_id", advId);
            requestData(map, "http://www.adserver.example//ddpt/com.sylarex.client.issue/issue!issuePagerSelectAdvertisingImages");
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.adv_img_back:
                finish();
                break;
            case R.id.img_1:
                intentImg();
                break;
            case R.id.img_2:
                intentImg();
                break;
            case R.id.img_3:
                intentImg();
                break;
            case R.id.img_4:
                intentImg();
                break;
            case R.id.img_5:
                intentImg();
                break;
            case R.id.img_6:
                intentImg();
                break;
            // In edit mode the flag is set back to true before moving on, so the next screen can
            // also tell it is editing; this screen finishes. In new mode this screen stays on the
            // back stack.
            case R.id.img_next_button:
                if (upOrUpdateImg) {
                    PreferencesUtils.putBoolean(mContext, "updateAdv", true);
                    Intent intent = new Intent(mContext, AdverGeneralizeActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    // Needs at least one upload from this session; images fetched in edit mode
                    // don't count, which is why the edit branch above skips this check.
                    if (imgCount < 1) {
                        Toast.makeText(mContext, "最少上传一张图片!", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(mContext, AdverGeneralizeActivity.class);
                        startActivity(intent);
                    }
                }
                break;
        }
    }

    /**
     * All six slots come here, and the tapped slot plays no part: the picked image always goes
     * into slot imgTag.
     */
    private void intentImg() {
        Intent intent = new Intent();
        /* 开启Pictures画面Type设定为image */
        intent.setType("image/*");
        /* 使用Intent.ACTION_GET_CONTENT这个Action */
        intent.setAction(Intent.ACTION_GET_CONTENT);
        /* 取得相片后返回本画面 */
        startActivityForResult(intent, REQUEST_SET_AVATAR);
        // The loading dialog stays up through picking and uploading. It is dismissed by showImg on
        // success, by the REQUES_FAIL branch, or by a cancelled pick.
        dialog.show();
    }

    @SuppressLint("ShowToast")
    private void imgUpSucceed() {
        // Runs on the main thread after a successful upload and draws the picked image from its
        // content URI into the current slot.
        if (imgTag == 1) {
            uploadingImg1.setImageURI(uri);
        } else if (imgTag == 2) {
            uploadingImg2.setImageURI(uri);
        } else if (imgTag == 3) {
            uploadingImg3.setImageURI(uri);
        } else if (imgTag == 4) {
            uploadingImg4.setImageURI(uri);
        } else if (imgTag == 5) {
            uploadingImg5.setImageURI(uri);
        } else if (imgTag == 6) {
            uploadingImg6.setImageURI(uri);
        }
        // Moving to the next slot before showImg reveals it. For example, after the first upload
        // imgTag goes from 1 to 2, so slots 1 and 2 are shown and slot 1 can no longer be tapped.
        imgTag++;
        showImg();
        Toast.makeText(mContext, "上传成功！！", Toast.LENGTH_SHORT).show();
        // Once the sixth slot is filled imgTag is 7, and every slot is disabled so no seventh pick
        // can start.
        if (imgTag == 7) {
            uploadingImg1.setClickable(false);
            uploadingImg2.setClickable(false);
            uploadingImg3.setClickable(false);
            uploadingImg4.setClickable(false);
            uploadingImg5.setClickable(false);
            uploadingImg6.setClickable(false);
        }
    }

    /**
     * Reveals slots 1 through imgTag, and at most six of them. It shows the second row from slot 3
     * and the third row from slot 5. It disables each slot before imgTag, so only the next empty
     * slot stays tappable. For example, imgTag 4 shows slots 1 to 4 and the second row, and leaves
     * only slot 4 clickable.
     */
    private void showImg() {
        if (imgTag == 1) {
            uploadingImg1.setVisibility(View.VISIBLE);
        } else if (imgTag == 2) {
            uploadingImg1.setVisibility(View.VISIBLE);
            uploadingImg2.setVisibility(View.VISIBLE);
            uploadingImg1.setClickable(false);
        } else if (imgTag == 3) {
            uploadingImg1.setVisibility(View.VISIBLE);
            uploadingImg2.setVisibility(View.VISIBLE);
            uploadingImg3.setVisibility(View.VISIBLE);
            imgLayout2.setVisibility(View.VISIBLE);
            uploadingImg1.setClickable(false);
            uploadingImg2.setClickable(false);
        } else if (imgTag == 4) {
            uploadingImg1.setVisibility(View.VISIBLE);
            uploadingImg2.setVisibility(View.VISIBLE);
            uploadingImg3.setVisibility(View.VISIBLE);
            uploadingImg4.setVisibility(View.VISIBLE);
            imgLayout2.setVisibility(View.VISIBLE);
            uploadingImg1.setClickable(false);
            uploadingImg2.setClickable(false);
            uploadingImg3.setClickable(false);
        } else if (imgTag == 5) {
            uploadingImg1.setVisibility(View.VISIBLE);
            uploadingImg2.setVisibility(View.VISIBLE);
            uploadingImg3.setVisibility(View.VISIBLE);
            uploadingImg4.setVisibility(View.VISIBLE);
            uploadingImg5.setVisibility(View.VISIBLE);
            imgLayout3.setVisibility(View.VISIBLE);
            uploadingImg1.setClickable(false);
            uploadingImg2.setClickable(false);
            uploadingImg3.setClickable(false);
            uploadingImg4.setClickable(false);
        } else if (imgTag >= 6) {
            uploadingImg1.setVisibility(View.VISIBLE);
            uploadingImg2.setVisibility(View.VISIBLE);
            uploadingImg3.setVisibility(View.VISIBLE);
            uploadingImg4.setVisibility(View.VISIBLE);
            uploadingImg5.setVisibility(View.VISIBLE);
            uploadingImg6.setVisibility(View.VISIBLE);
            imgLayout3.setVisibility(View.VISIBLE);
            uploadingImg1.setClickable(false);
            uploadingImg2.setClickable(false);
            uploadingImg3.setClickable(false);
            uploadingImg4.setClickable(false);
            uploadingImg5.setClickable(false);
        }
        // Every path that reveals slots ends the loading dialog here, including the edit-mode load
        // through imgShow.
        dialog.dismiss();
    }


    /**
     * Handles the picker result. It resolves the content URI to a file path on the main thread,
     * then hands the network work to a separate thread so the UI thread is not blocked.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        /* 判断是否成功选取图片 */
        if (requestCode == REQUEST_SET_AVATAR && resultCode == RESULT_OK) {
            // Kept in a field because imgUpSucceed later draws this same URI into the slot after
            // the upload succeeds.
            uri = data.getData();
            try {
                ContentResolver cr = mContext.getContentResolver();
                // The cursor is only opened and closed. Any failure here or in the path lookup is
                // routed to REQUES_FAIL, which dismisses the dialog, and the upload is skipped.
                Cursor cursor = cr.query(uri, null, null,
                        null, null);
                cursor.moveToFirst();
                cursor.close();
                // The path is later handed to BitmapFactory.decodeFile, so the chosen image must
                // resolve to a file on the device.
                imgPath = UploadPhotoUtils.uri2filePath(uri, this);
            } catch (Exception e) {
                e.printStackTrace();
                handler.sendMessage(handler.obtainMessage(REQUES_FAIL, String.valueOf(e)));
                return;
            }
            //解析图片
            upbitmap = BitmapFactory.decodeFile(imgPath);
            //上传图片
            new Thread(new Runnable() {
                @SuppressLint("ShowToast")
                public void run() {
                    try {
                        // Called off the main thread. upload() reports its outcome only through
                        // handler messages, so nothing here touches views directly.
                        upload(advId);

                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendMessage(handler.obtainMessage(REQUES_FAIL, String.valueOf(e)));
                    }
                }
            }).start();
        } else if (resultCode == RESULT_CANCELED) {
            // Closes the dialog that intentImg opened when the user backs out of the picker.
            dialog.dismiss();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends upbitmap as a form-encoded POST and reports the result to the handler. Status 200
     * becomes REQUES_SUCCEED. Any other status becomes REQUES_FAIL with no message object, and any
     * exception becomes REQUES_FAIL carrying its text.
     */
    public String upload(String id) {
        String result = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Re-encodes as JPEG at quality 60, so the uploaded bytes differ from the original file
        // and are usually smaller.
        upbitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);//压缩，改变图片的质量；
        byte[] bytes = baos.toByteArray();
        // The image is sent as Base64 text in the "file" form field rather than as a multipart
        // file part.
        String file = new String(Base64Coder.encodeLines(bytes));
        HttpClient client = new DefaultHttpClient();
        List<NameValuePair> formparams = new ArrayList<NameValuePair>();
        formparams.add(new BasicNameValuePair("file", file));
        formparams.add(new BasicNameValuePair("ddptAdvertImgags.p_id", id));
        HttpPost post = new HttpPost(HOST);
        try {
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(formparams, "UTF-8");
            post.addHeader("Accept", "text/javascript, text/html, application/xml, text/xml");
            post.addHeader("Accept-Charset", "GBK,utf-8;q=0.7,*;q=0.3");
            post.addHeader("Accept-Encoding", "gzip,deflate,sdch");
            post.addHeader("Connection", "Keep-Alive");
            post.addHeader("Cache-Control", "no-cache");
            post.addHeader("Content-Type", "application/x-www-form-urlencoded");
            post.setEntity(entity);
            HttpResponse response = client.execute(post);
            System.out.println(response.getStatusLine().getStatusCode());
            Log.e("imgUP.....", EntityUtils.toString(response.getEntity()));
            Message message = new Message();
            // Only the status code decides success; the response body is just logged above.
            if (200 == response.getStatusLine().getStatusCode()) {
                Log.e("100", "上传完成");
                message.what = REQUES_SUCCEED;
            } else {
                Log.e("101", "上传失败");
                message.what = REQUES_FAIL;
            }
            // The connection manager is shut down only after a response; on the exception path
            // below it is left as is.
            handler.sendMessage(message);
            client.getConnectionManager().shutdown();
        } catch (Exception e) {
            e.printStackTrace();
            handler.sendMessage(handler.obtainMessage(REQUES_FAIL, String.valueOf(e)));
        }
        return result;
    }

    /**
     * Created as a field during activity construction, so it is bound to the main thread's looper.
     * That lets the upload thread and the Volley callback hand results back for view changes.
     */
    private Handler handler = new Handler() {
        @SuppressLint({"SimpleDateFormat", "ShowToast"})
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case REQUES_SUCCEED: // 上传成功返回
                    // The count rises before imgUpSucceed, so the next button's at-least-one check
                    // already sees this upload.
                    imgCount++;
                    imgUpSucceed();
                    break;
                case REQUES_IMG_SUCCEED: // 获取已上传图片成功返回
                    upLoadImg();
                    break;
                case REQUES_FAIL:// 上传失败返回
                    dialog.dismiss();
                    Toast.makeText(mContext, "图片上传失败，请重新上传!", Toast.LENGTH_SHORT).show();
                    // Reports the failure text from msg.obj. For a non-200 upload there is no
                    // object, so the reported text is "null".
                    com.sylarex.base.util.Error.sendError(String.valueOf(msg.obj),
                            "http://www.adserver.example//ddpt/com.sylarex.client.issue/issue!ddptSpreadServiceInsert",
                            "AdverGeneralizeActivity");
                    break;
            }
        }
    };

    /**
     * Posts the given map as form parameters through the Volley queue created in onCreate. The map
     * is captured by reference and returned from getParams.
     */
    private void requestData(final Map<String, String> map, final String url) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Message message = new Message();
                        try {
                            Log.e("get_img", response);
                            JSONObject data = new JSONObject(response.toString());
                            String code = data.getString("flag");
                            // Only the flag "100100" counts as success; any other flag is passed
                            // to REQUES_FAIL as the error text.
                            if ("100100".equals(code)) {
                                getData(data);
                                message.what = REQUES_IMG_SUCCEED;
                            } else {
                                message.what = REQUES_FAIL;
                                message.obj = code;
                            }
                            handler.sendMessage(message);
                        } catch (Exception e) {
                            e.printStackTrace();
                            message.what = REQUES_FAIL;
                            message.obj = String.valueOf(e);
                            handler.sendMessage(message);
                        }

                    }
                }, new Response.ErrorListener() {
            @SuppressLint("ShowToast")
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors bypass the handler: only the dialog is closed and a message
                // shown, and nothing is reported through Error.sendError.
                dialog.dismiss();
                Toast.makeText(mContext, BaseActivityFragment.getErrorMessage(error), Toast.LENGTH_SHORT).show();
            }

        }
        ) {
            //请求参数
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return map;
            }

        };
        requestQueue.add(stringRequest);
    }

    /**
     * Replaces advImgLists only when the parsed rows are non-null. Parse errors are swallowed, so
     * the list keeps its earlier contents (empty on first load), and upLoadImg then shows nothing.
     */
    private void getData(JSONObject response) {
        try {
            BaseEntity entity = JacksonUtils.parseFromJackson(response.toString(), UpdateAdvImg.class);
            if (entity != null && entity instanceof UpdateAdvImg) {
                UpdateAdvImg updateAdvImg = (UpdateAdvImg) entity;
                if (updateAdvImg.getRows() != null) {
                    advImgLists = updateAdvImg.getRows();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Fills the first n slots from the server list, for n from 1 to 6, and sets imgTag to n + 1. A
     * list with 0 or more than 6 entries changes nothing.
     */
    private void upLoadImg() {
        if (advImgLists != null && advImgLists.size() > 0) {
            if (advImgLists.size() == 1) {
                // For example, one stored image sets imgTag to 2, so slots 1 and 2 appear and the
                // next new upload lands in slot 2.
                imgShow(2);
                ImageLoader.getInstance().displayImage("http://www.adserver.example/ddptImage//" + advImgLists.get(0).getUrl(), uploadingImg1);
            } else if (advImgLists.size() == 2) {
                imgShow(3);
                ImageLoader.getInstance().displayImage("http://www.adserver.example/ddptImage//" + advImgLists.get(0).getUrl(), uploadingImg1);
                ImageLoader.getInstance().displayImage("http://www.adserver.example/ddptImage//" + advImgLists.get(1).getUrl(), uploadingImg2);
            } else if (advImgLists.size() == 3) {
                imgShow(4);
                ImageLoader.getInstance().displayImage("http://www.adserver.example/ddptImage//" + advImgLists.get(0).getUrl(), uploadingImg1);
                ImageLoader.getInstance().displayImage("http://www.adserver.example/ddptImage//" + advImgLists.get(1).getUrl(), uploadingImg2);
                ImageLoader.getInstance().displayImage("http://www.adserver.example/ddptImage//" + advImgLists.get(2).getUrl(), uploadingImg3);
            } else if (advImgLists.size() == 4) {
                imgShow(5);
                ImageLoader.getInstance().displayImage("http://www.adserver.example/ddptImage//" + advImgLists.get(0).getUrl(), uploadingImg1);
                ImageLoader.getInstance().displayImage("http://www.adserver.example/ddptImage//" + advImgLists.get(1).getUrl(), uploadingImg2);
                ImageLoader.getInstance().displayImage("http://www.adserver.example/ddptImage//" + advImgLists.get(2).getUrl(), uploadingImg3);
                ImageLoader.getInstance().displayImage("http://www.adserver.example/ddptImage//" + advImgLists.get(3).getUrl(), uploadingImg4);
            } else if (advImgLists.size() == 5) {
                imgShow(6);
                ImageLoader.getInstance().displayImage("http://www.adserver.example/ddptImage//" + advImgLists.get(0).getUrl(), uploadingImg1);
                ImageLoader.getInstance().displayImage("http://www.adserver.example/ddptImage//" + advImgLists.get(1).getUrl(), uploadingImg2);
                ImageLoader.getInstance().displayImage("http://www.adserver.example/ddptImage//" + advImgLists.get(2).getUrl(), uploadingImg3);
                ImageLoader.getInstance().displayImage("http://www.adserver.example/ddptImage//" + advImgLists.get(3).getUrl(), uploadingImg4);
                ImageLoader.getInstance().displayImage("http://www.adserver.example/ddptImage//" + advImgLists.get(4).getUrl(), uploadingImg5);
            } else if (advImgLists.size() == 6) {
                imgShow(7);
                ImageLoader.getInstance().displayImage("http://www.adserver.example/ddptImage//" + advImgLists.get(0).getUrl(), uploadingImg1);
                ImageLoader.getInstance().displayImage("http://www.adserver.example/ddptImage//" + advImgLists.get(1).getUrl(), uploadingImg2);
                ImageLoader.getInstance().displayImage("http://www.adserver.example/ddptImage//" + advImgLists.get(2).getUrl(), uploadingImg3);
                ImageLoader.getInstance().displayImage("http://www.adserver.example/ddptImage//" + advImgLists.get(3).getUrl(), uploadingImg4);
                ImageLoader.getInstance().displayImage("http://www.adserver.example/ddptImage//" + advImgLists.get(4).getUrl(), uploadingImg5);
                ImageLoader.getInstance().displayImage("http://www.adserver.example/ddptImage//" + advImgLists.get(5).getUrl(), uploadingImg6);
            }
        }
    }

    /**
     * Moves the next-upload slot to tag and redraws the grid through showImg, which also closes
     * the loading dialog.
     */
    private void imgShow(int tag) {
        imgTag = tag;
        showImg();
    }
}
