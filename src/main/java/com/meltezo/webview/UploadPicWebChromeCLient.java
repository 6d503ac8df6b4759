package com.meltezo.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

public class UploadPicWebChromeCLient extends WebChromeClient{

    private Context mContext;

    public UploadPicWebChromeCLient(Context context){
        mContext=context;
    }
    public static final int SELECT_PIC_BY_PICK_PHOTO = 2;

    ValueCallback mUploadMessage;

    // 扩展WebChromeClient#openFileChooser支持文件上传

    //input标签没有capture、accept属性的调用方法
    public void openFileChooser(ValueCallback uploadMsg) {
        openFileChooser(uploadMsg, "");
    }
    //input标签没有capture属性调用方法
    public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
        // Only the first callback is kept; while one is held, later file requests leave it
        // unchanged. onPicked answers and clears it.
        if (mUploadMessage == null) {
            mUploadMessage = uploadMsg;
        }
    }
    //input标签带有accept、capture属性调用方法
    public void openFileChooser(ValueCallback uploadMsg, String acceptType, String capture) {
        // 调用android的图库
        selectImage();
        // The gallery opens before the callback is stored through the two-argument overload.
        this.openFileChooser(uploadMsg, acceptType);
    }


    //在点击<input type=”file”>标签时打开图库的方法
    public  void selectImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        // Started for a result: the activity showing the page hands the picked image to onPicked.
        ((Activity) mContext).startActivityForResult(Intent.createChooser(intent, "请从相册选择要上传的图片"), SELECT_PIC_BY_PICK_PHOTO);
    }

    /** Gives the page the picked image (null when none was picked) and lets the next request in. */
    public void onPicked(Uri uri) {
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(uri);
            mUploadMessage = null;
        }
    }
}
