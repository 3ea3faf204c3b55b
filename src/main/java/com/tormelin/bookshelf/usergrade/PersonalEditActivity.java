/*
 * Reads the profile from the intent extras, shows it, and keeps it in fields that are shared by
 * the row clicks, the child results and the save task. Each row opens its own editor or dialog.
 * onActivityResult copies the answer back into the fields, refreshes the row and starts
 * UserEditSaveTask with the current values. Both the back key and the navigation bar leave through
 * returnData.
 */
package com.tormelin.bookshelf.usergrade;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.view.NavigationBar;

/**
 * The user's personal data, opened from the avatar row of UserEditActivity: avatar, nickname,
 * gender, birthday and home. The name row opens UserEditNameActivity and the address row the
 * province and city picker; the name and home they give back, like the gender chosen here
 * (GenderSelectListener), are saved at once; leaving hands the data back to the editor.
 */
public class PersonalEditActivity extends BaseActivity implements View.OnClickListener {

    /** Request code of the nickname editor that the name row opens. */
    private static final int NAME_REQUEST = 1;
    /** Request code of the province and city picker that the address row opens. */
    private static final int ADDRESS_REQUEST = 2;

    NavigationBar navigationBar;
    TextView nameText;
    TextView genderText;
    TextView addressText;
    /**
     * Decoded from avatarBytes once in onCreate; it stays null when no bytes came, and it is the
     * image the save task sends.
     */
    Bitmap avatar;
    byte[] avatarBytes;
    String avatarUrl;
    String nickName;
    String birthday;
    String province;
    String city;
    String country;
    /** 1-based index into R.array.gender; 0 when not chosen. */
    int gender;
    /**
     * Starts equal to gender; saveProfile sends sex, while returnData hands back gender.
     */
    int sex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_edit_activity);
        Intent intent = getIntent();
        // Missing extras leave the string fields null; gender defaults to 0, meaning not chosen.
        avatarBytes = intent.getByteArrayExtra(UserEditActivity.IMG_EXTRA);
        avatarUrl = intent.getStringExtra(UserEditActivity.USER_IMG_EXTRA);
        nickName = intent.getStringExtra(UserEditActivity.NAME_EXTRA);
        gender = intent.getIntExtra(UserEditActivity.GENDER_EXTRA, 0);
        sex = gender;
        birthday = intent.getStringExtra(UserEditActivity.BIRTHDAY_EXTRA);
        province = intent.getStringExtra(UserEditActivity.PROVINCE_EXTRA);
        city = intent.getStringExtra(UserEditActivity.CITY_EXTRA);
        country = intent.getStringExtra(UserEditActivity.COUNTRY_EXTRA);

        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        navigationBar.setTitle(getString(R.string.personal_label));
        navigationBar.setUpLeftListener(this);
        if (avatarBytes != null) {
            avatar = BitmapFactory.decodeByteArray(avatarBytes, 0, avatarBytes.length);
            ((ImageView) findViewById(R.id.personal_avatar)).setImageBitmap(avatar);
        }
        nameText = (TextView) findViewById(R.id.personal_name);
        nameText.setText(nickName);
        nameText.setOnClickListener(this);
        ((TextView) findViewById(R.id.personal_birthday)).setText(birthday);
        addressText = (TextView) findViewById(R.id.personal_address);
        addressText.setText(joinAddress());
        addressText.setOnClickListener(this);
        genderText = (TextView) findViewById(R.id.personal_gender);
        String[] genders = getResources().getStringArray(R.array.gender);
        // The range check keeps 0, or an out-of-range value from the caller, from indexing the
        // array; the row then keeps its layout text. Gender 2 shows the second entry.
        if (gender > 0 && gender <= genders.length) {
            genderText.setText(genders[gender - 1]);
        }
        genderText.setOnClickListener(this);
    }

    private String joinAddress() {
        StringBuilder sb = new StringBuilder();
        // Parts are joined in the order country, province, city, skipping empty ones and
        // separating the rest by one space; a null country with "P" and "C" gives "P C".
        for (String part : new String[]{country, province, city}) {
            if (!TextUtils.isEmpty(part)) {
                sb.append(sb.length() > 0 ? " " : "").append(part);
            }
        }
        return sb.toString();
    }

    @Override
    public void onClick(View view) {
        // The bar is checked first, since its buttons are not among the row views.
        if (navigationBar != null && navigationBar.containsView(view)) {
            returnData();
        } else if (view == nameText) {
            // Sends the current name, or "" when there is none, under the plain key "name", which
            // onActivityResult also reads.
            startActivityForResult(new Intent(this, UserEditNameActivity.class)
                    .putExtra("name", nickName == null ? "" : nickName), NAME_REQUEST);
        } else if (view == addressText) {
            startActivityForResult(new Intent(this, UserProvinceCicyActicivity.class)
                    .putExtra(UserEditActivity.COUNTRY_EXTRA, country)
                    .putExtra(UserEditActivity.PROVINCE_EXTRA, province)
                    .putExtra(UserEditActivity.CITY_EXTRA, city), ADDRESS_REQUEST);
        } else if (view == genderText) {
            // gender - 1 marks the chosen entry; with gender 0 it is -1, so nothing starts
            // checked.
            new AlertDialog.Builder(this).setTitle(R.string.usergrade_edit_gender)
                    .setSingleChoiceItems(R.array.gender, gender - 1, new GenderSelectListener(this)).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result, or one without data, changes nothing and sends nothing.
        if (requestCode == NAME_REQUEST && resultCode == RESULT_OK && data != null) {
            nickName = data.getStringExtra("name");
            nameText.setText(nickName);
            saveProfile();
        } else if (requestCode == ADDRESS_REQUEST && resultCode == RESULT_OK && data != null) {
            // All three parts are replaced, so a part the picker leaves out becomes null.
            country = data.getStringExtra(UserEditActivity.COUNTRY_EXTRA);
            province = data.getStringExtra(UserEditActivity.PROVINCE_EXTRA);
            city = data.getStringExtra(UserEditActivity.CITY_EXTRA);
            addressText.setText(joinAddress());
            saveProfile();
        }
    }

    /** Sends the whole profile, as a gender chosen does. */
    private void saveProfile() {
        // Sends sex rather than gender, along with the decoded avatar bitmap, which may be null.
        new UserEditSaveTask(this, getIntent(), avatar, nickName, sex, province, city, birthday, country, false).execute();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            returnData();
            // Returning true stops the default back handling, which would finish with no result
            // set.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** The editor takes every field from the result, so all of them go back. */
    private void returnData() {
        Intent data = new Intent();
        if (avatarBytes != null) {
            // The avatar bytes go back unchanged under "data", and only when some came in.
            data.putExtra("data", avatarBytes);
        }
        data.putExtra(UserEditActivity.NAME_EXTRA, nickName);
        data.putExtra(UserEditActivity.GENDER_EXTRA, gender);
        data.putExtra(UserEditActivity.BIRTHDAY_EXTRA, birthday);
        data.putExtra(UserEditActivity.PROVINCE_EXTRA, province);
        data.putExtra(UserEditActivity.CITY_EXTRA, city);
        data.putExtra(UserEditActivity.COUNTRY_EXTRA, country);
        // The result must be set before finish, or the caller will not receive it.
        setResult(RESULT_OK, data);
        finish();
    }
}
