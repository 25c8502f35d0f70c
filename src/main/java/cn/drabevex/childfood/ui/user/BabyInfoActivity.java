/*
 * Shows and edits the logged-in user's baby profile: avatar, name, sex and birthday. Data is
 * fetched through ChildFoodHttpClient on init or on pull-to-refresh. It is written into the views
 * and cached with ChildFoodUtils, and when the server returns no baby the views and the cache are
 * cleared. Sex and birthday are picked from a list dialog and a date picker. The avatar goes
 * through image selection, square cropping and upload, and after that the profile is saved again
 * with the new URL, which travels between these steps as the tag of the name field.
 */
package cn.drabevex.childfood.ui.user;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.drabevex.android.user.UserBase;
import cn.drabevex.android.user.UserBaseUtils;
import cn.drabevex.childfood.R;
import cn.drabevex.childfood.entity.Baby;
import cn.drabevex.childfood.http.ChildFoodHttpClient;
import cn.drabevex.childfood.utils.ChildFoodUtils;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.crop.Crop;
import cn.drabevex.easyandroid.dialog.LoadingDialogFragment;
import cn.drabevex.easyandroid.eventbus.bean.EasyObjectEvent;
import cn.drabevex.easyandroid.imageselector.ImageSelector;
import cn.drabevex.easyandroid.util.LogUtils;
import cn.drabevex.easyandroid.util.NetworkUtils;
import cn.drabevex.easyandroid.util.ToastUtils;
import cn.drabevex.easyandroid.util.image.GlideUtils;
import cn.drabevex.easyandroid.util.umeng.AppAgentUtils;
import cn.drabevex.easyandroid.view.loadinglayout.LoadingLayout;
import cn.drabevex.easyandroid.view.swiperefreshlayout.RefreshLayout;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;

import com.google.gson.JsonObject;

import io.reactivex.rxjava3.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;

/**
 * Also acts as the refresh listener for mRefreshLayout, so a pull-to-refresh gesture is routed to
 * onRefresh and then to getData.
 */
public class BabyInfoActivity extends EasyActivity implements SwipeRefreshLayout.OnRefreshListener {
    private RefreshLayout mRefreshLayout;
    private LoadingLayout mLoadingLayout;
    private TitleBar mTitleBar;
    private ImageView mAvatar;
    private EditText mName;
    /**
     * Filled either from server data or from one of the baby_sex string array entries chosen in
     * onSexClick.
     */
    private EditText mSex;
    /**
     * Holds the birthday as yyyy-MM-dd when set from the date picker; values from the server are
     * shown as received.
     */
    private EditText mBirthday;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baby_info);
        // These lookups use the inherited view field, so they must come after setContentView.
        mRefreshLayout = ViewFindUtils.findView(view, R.id.refresh_layout);
        mLoadingLayout = ViewFindUtils.findView(view, R.id.loading_layout);
        mAvatar = ViewFindUtils.findView(view, R.id.baby_img);
        mName = ViewFindUtils.findView(view, R.id.baby_name);
        mSex = ViewFindUtils.findView(view, R.id.baby_sex);
        mBirthday = ViewFindUtils.findView(view, R.id.baby_birthday);

        mTitleBar = ViewFindUtils.findView(view, R.id.titlebar);
        mTitleBar.setTitle(getResources().getText(R.string.title_user_mine_baby_info));
        mTitleBar.setLeftAction(new TitleBar.BackAction(this));
        mRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * When online, shows the loading overlay and loads through onRefresh. When offline, shows the
     * no-network text, and tapping it calls onInitData again, so it retries until a connection
     * exists.
     */
    public void onInitData() {
        if(NetworkUtils.isConnected(this)) {
            mLoadingLayout.showLoadingText("");
            onRefresh();
        } else {
            mLoadingLayout.showText(getString(cn.drabevex.android.R.string.tips_no_network), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onInitData();
                }
            });
        }
    }

    @Override
    public void onRefresh() {
        getData();
    }

    /**
     * Loads the baby for the logged-in user, and closes the activity when no user is logged in.
     * Every reply, success or error, first hides the loading overlay and stops both the refresh
     * and load-more indicators, so no spinner is left running. Each call also binds the click
     * handlers for birthday, sex, avatar and save.
     */
    public void getData() {
        UserBase curUser = UserBaseUtils.getCurUser(this);
        if(curUser != null) {
            ChildFoodHttpClient.getBabyInfo(this, curUser.getUserId()).observeToEasyObject(Baby.class)
                    .subscribe(new Consumer<EasyObjectEvent<Baby>>() {
                        @Override
                        public void accept(EasyObjectEvent<Baby> event) throws Throwable {
                            mLoadingLayout.hide();
                            mRefreshLayout.setRefreshing(false);
                            mRefreshLayout.setLoading(false);
                            // Only code 0 with a non-null body counts as a baby. Anything else is
                            // treated as no profile, so the fields and the cached copy are emptied
                            // rather than left holding older data.
                            if (event.code == 0 && event.data != null) {
                                Baby baby = event.data;
                                GlideUtils.with(BabyInfoActivity.this).load(baby.getAvatar()).placeholder(cn.drabevex.android.R.drawable.avatar_default).circleCrop().into(mAvatar);
                                // The avatar URL is kept as mName's tag because saveBabyInfo sends
                                // that tag back to the server, so the tag must match the image
                                // shown.
                                mName.setTag(baby.getAvatar());
                                mName.setText(baby.getName());
                                mSex.setText(baby.getSex());
                                mBirthday.setText(baby.getBirthDay());
                                ChildFoodUtils.setBabyInfo(BabyInfoActivity.this, baby);
                            } else {
                                // An empty source with the default placeholder resets the avatar
                                // image.
                                GlideUtils.with(BabyInfoActivity.this).load("").placeholder(cn.drabevex.android.R.drawable.avatar_default).circleCrop().into(mAvatar);
                                mName.setTag("");
                                mName.setText("");
                                mSex.setText("");
                                mBirthday.setText("");
                                ChildFoodUtils.clearBabyInfo(BabyInfoActivity.this);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Throwable {
                            mLoadingLayout.hide();
                            mRefreshLayout.setRefreshing(false);
                            mRefreshLayout.setLoading(false);
                            // The error's own message becomes the overlay text, and tapping it
                            // calls getData again.
                            mLoadingLayout.showText(throwable.getMessage(), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    getData();
                                }
                            });
                        }
                    });
        } else {
            finish();
        }
        ViewFindUtils.setOnClickListener(view, R.id.baby_birthday, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBirthdayClick(view);
            }
        });
        ViewFindUtils.setOnClickListener(view, R.id.baby_sex, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSexClick(view);
            }
        });
        ViewFindUtils.setOnClickListener(view, R.id.baby_change_logo, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onChangeLogoClick(view);
            }
        });
        // Tapping the avatar image does the same as the change-logo button.
        ViewFindUtils.setOnClickListener(view, R.id.baby_img, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onChangeLogoClick(view);
            }
        });
        ViewFindUtils.setOnClickListener(view, R.id.baby_save, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSaveClick(view);
            }
        });
    }

    /**
     * Opens a date picker preset to the current day and writes the chosen date into mBirthday.
     */
    public void onBirthdayClick(View v)
    {
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, android.app.AlertDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months are zero-based and LocalDate months are one-based, so a picked
                // month of 2 becomes 3 and is formatted as 03.
                LocalDate date=LocalDate.of(year,month+1,dayOfMonth);
                mBirthday.setText(date.format(DateTimeFormatter.ofPattern("yyyy-MM-dd")));
            }
        },
                Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    public void onSexClick(View v)
    {
        // Index which selects the same baby_sex entry that the dialog listed, so the stored text
        // is exactly the label shown.
        AlertDialog dialog=new AlertDialog.Builder(this).setItems(R.array.baby_sex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                mSex.setText(getResources().getStringArray(R.array.baby_sex)[which]);
            }
        }).show();
    }

    /**
     * Changing the avatar is allowed only when name, sex and birthday are all filled. A successful
     * upload ends in saveBabyInfo(false), which refuses to save if any of them is empty.
     */
    public void onChangeLogoClick(View v)
    {
        if(!TextUtils.isEmpty(mBirthday.getText())&&!TextUtils.isEmpty(mSex.getText())&&!TextUtils.isEmpty(mName.getText())) {
            AppAgentUtils.onEvent(this, "USER_INFO_CLICK", "AVATAR_EDIT");
            // onActivityResult takes this selector's result under ImageSelector.REQUEST_CODE.
            ImageSelector.create().start(this);
        }
        else {
            ToastUtils.show(this, "宝宝姓名、性别、生日必须填写哟!");
        }
    }

    public void onSaveClick(View v)
    {
        saveBabyInfo(true);
    }

    /**
     * Sends the name, the avatar URL (mName's tag, with null sent as empty), the sex and the
     * birthday for the current user. The same three fields must be non-empty, or only a toast
     * appears. The server message is toasted on every reply. On code 0 with data the cache is
     * updated, and the activity closes only when finish is true, as it is from the save button and
     * not after an avatar upload.
     */
    private void saveBabyInfo(boolean finish) {
        if(!TextUtils.isEmpty(mBirthday.getText())&&!TextUtils.isEmpty(mSex.getText())&&!TextUtils.isEmpty(mName.getText())) {
            // The loading dialog is dismissed in both the success consumer and the error consumer.
            LoadingDialogFragment.newInstance().show(BabyInfoActivity.this);
            ChildFoodHttpClient.saveBabyInfo(this, UserBaseUtils.getCurUser(this).getUserId(), mName.getText().toString(), mName.getTag() == null ? "" : (String) mName.getTag(), mSex.getText().toString(), mBirthday.getText().toString()).
                    observeToEasyObject(Baby.class).subscribe(new Consumer<EasyObjectEvent<Baby>>() {
                @Override
                public void accept(EasyObjectEvent<Baby> event) throws Throwable {
                    LoadingDialogFragment.dismissCurrent(BabyInfoActivity.this);
                    ToastUtils.show(BabyInfoActivity.this, event.message);
                    if (event.code == 0 && event.data != null) {
                        ChildFoodUtils.setBabyInfo(BabyInfoActivity.this, event.data);
                        if (finish) {
                            finish();
                        }
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Throwable {
                    LoadingDialogFragment.dismissCurrent(BabyInfoActivity.this);
                    ToastUtils.show(BabyInfoActivity.this, throwable.getMessage());
                }
            });
        }
        else {
            ToastUtils.show(this, "宝宝姓名、性别、生日必须填写哟!");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 从图库中选择图片后
        if (requestCode == ImageSelector.REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            ArrayList<String> imagePathList = ImageSelector.getSelectFilePathList(data);
            LogUtils.e("123");
            // Only the first selected image is used. It is cropped square, and the crop result
            // comes back under Crop.REQUEST_CODE.
            Crop.of(this, new File(imagePathList.get(0))).asSquare().start(BabyInfoActivity.this);
        } else if (requestCode == Crop.REQUEST_CODE && resultCode == RESULT_OK) {
            // 裁剪完成后上传头像
            if (data != null) {
                // Shows a loading dialog while the cropped file at Crop.getOutputFilePath(data) is
                // uploaded.
                LoadingDialogFragment.newInstance().show(BabyInfoActivity.this);
                ChildFoodHttpClient.updateBabyAvatar(this, Crop.getOutputFilePath(data), new Consumer<JsonObject>() {
                    @Override
                    public void accept(JsonObject jsonObject) throws Throwable {
                        LoadingDialogFragment.dismissCurrent(BabyInfoActivity.this);
                        LoadingDialogFragment.dismissCurrent(BabyInfoActivity.this);
                        // The reply is read as raw JSON. Code 0 means avatarUrl is present; any
                        // other code shows the reply's message instead.
                        if (jsonObject.get("code").getAsInt() == 0) {
                            String avatarUrl = jsonObject.get("avatarUrl").getAsString();
                            // The tag is updated first so that the following saveBabyInfo(false)
                            // stores the new URL while the activity stays open.
                            mName.setTag(avatarUrl);
                            GlideUtils.with(BabyInfoActivity.this).load(avatarUrl).placeholder(cn.drabevex.android.R.drawable.avatar_default).circleCrop().into(mAvatar);
                            saveBabyInfo(false);
                        } else {
                            ToastUtils.show(BabyInfoActivity.this, jsonObject.get("message").getAsString());
                        }
                    }
                });
            } else {
                // A crop that reports RESULT_OK but returns no data is shown as a failed upload.
                ToastUtils.show(this, "上传失败");
            }
        } else {
            // Every result not handled above, including a cancelled selection or crop, shows the
            // refresh spinner and reloads the profile from the server.
            mRefreshLayout.setRefreshing(true);
            onRefresh();
        }
    }
}
