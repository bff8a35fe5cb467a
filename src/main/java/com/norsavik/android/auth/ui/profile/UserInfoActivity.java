/*
 * Shows the stored user's profile fields, read once in onCreate. It lets the user change the
 * avatar and sex. The avatar is picked with the camera or gallery through TakePhotoActivity,
 * uploaded by the presenter in onImageSelected, and shown again in onAvatarUpdated. The sex is
 * chosen in SexDialog, sent to the presenter, and shown and stored in onSexUpdated.
 */
package com.norsavik.android.auth.ui.profile;

import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norsavik.android.auth.R;
import com.norsavik.android.auth.ui.dialog.SexDialog;
import com.norsavik.android.auth.ui.dialog.UserInfoHeadDialog;
import com.norsavik.android.libarch.UserManager;
import com.norsavik.android.libarch.model.bean.UserBean;
import com.norsavik.android.libarch.ui.TakePhotoActivity;
import com.norsavik.android.libarch.utils.PhotoUtils;

import java.io.File;
import java.util.List;

/**
 * The user's info: avatar (taken or picked, cropped and uploaded), name, phone, sex (chosen in SexDialog),
 * department and enterprise.
 */
@Route(path = "/user/info")
public class UserInfoActivity extends TakePhotoActivity<UserInfoDetailContract.Presenter> implements UserInfoDetailContract.View {

    /**
     * Each index is a sex code. Index 0 is empty, and codes 1 to 3 map to the three labels.
     */
    private static final String[] SEX = {"", "男", "女", "保密"};
    private ImageView avatar;
    private TextView sexText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        initToolBar(R.string.user_info_title);
        // Name, phone, department and enterprise are set only here. Only the avatar and sex views
        // are updated later.
        UserBean user = UserManager.Companion.getInstance2().getUserInfo();
        avatar = findViewById(R.id.user_info_avatar);
        sexText = findViewById(R.id.user_info_sex);
        ((TextView) findViewById(R.id.user_info_name)).setText(user.getUserName());
        ((TextView) findViewById(R.id.user_info_phone)).setText(user.getPhoneNumber());
        ((TextView) findViewById(R.id.user_info_department)).setText(user.getDepartmentalName());
        ((TextView) findViewById(R.id.user_info_enterprise)).setText(user.getEnterpriseName());
        showSex(user.getSex());
        showAvatar(user.getUserHead());
        // Camera and gallery both crop into the same cache file, so each new pick overwrites the
        // last.
        findViewById(R.id.user_info_avatar_layout).setOnClickListener(v -> new UserInfoHeadDialog(this,
                new UserInfoHeadDialog.OnChoosePictureMenuListener() {
                    @Override
                    public void onCameraClick() {
                        startCameraCrop(avatarFile(), new PhotoUtils.CropOptions());
                    }

                    @Override
                    public void onLocalClick() {
                        startGalleryCrop(avatarFile(), new PhotoUtils.CropOptions());
                    }
                }).show());
        findViewById(R.id.user_info_sex_layout).setOnClickListener(v -> {
            // The chosen code goes to the presenter as a string. The view changes only when the
            // server answers in onSexUpdated.
            SexDialog dialog = new SexDialog(this, sex -> presenter.updateUserSex(String.valueOf(sex)));
            // The dialog starts on the sex stored in UserManager, which onSexUpdated keeps
            // current.
            dialog.selectSex(UserManager.Companion.getInstance2().getSex());
            dialog.show();
        });
    }

    /**
     * The path is fixed, so the crop output always lands in the same avatar.jpg under the cache
     * directory.
     */
    private File avatarFile() {
        return new File(getCacheDir(), "avatar.jpg");
    }

    private void showAvatar(String url) {
        int placeholder = UserManager.Companion.getInstance2().getDefaultHeadRes();
        // One drawable serves as both the loading placeholder and the error image. circleCrop
        // draws every avatar as a circle.
        Glide.with(this).load(url).apply(RequestOptions.placeholderOf(placeholder).error(placeholder).circleCrop()).into(avatar);
    }

    private void showSex(int sex) {
        // Codes outside 1 to 3 show empty text. For example, 2 shows SEX[2], while 0 or 4 show
        // nothing.
        sexText.setText(sex > 0 && sex < SEX.length ? SEX[sex] : "");
    }

    @Override
    public void onAvatarUpdated(String url) {
        showAvatar(url);
    }

    /**
     * The server answers with the sex it stored.
     */
    @Override
    public void onSexUpdated(String result) {
        int sex = Integer.parseInt(result);
        // The sex is stored before it is shown, so the next SexDialog opens on this value.
        UserManager.Companion.getInstance2().setSex(sex);
        showSex(sex);
    }

    @Override
    protected void onImageSelected(Uri imageUri) {
        // The image URI's path is uploaded as a file under the name "avatar". The result comes
        // back through onAvatarUpdated.
        presenter.uploadAvatar(new File(imageUri.getPath()), "avatar");
    }

    /**
     * Multiple-image results are ignored here.
     */
    @Override
    protected void onImagesSelected(List<Uri> imageUris) {
    }

    @Override
    protected void showToast2(String msg) {
        showToast(msg);
    }

    @Override
    protected void showWarning(String msg) {
        showToast(msg);
    }

    @Override
    public void setPresenter() {
        presenter = new UserInfoDatailPresenter();
    }
}
