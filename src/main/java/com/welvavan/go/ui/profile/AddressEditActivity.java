/*
 * Form for adding or editing a shipping address. onCreate registers a callback handler with
 * EventNotifyCenter and reads the original address and mode from the intent, or from the saved
 * bundle after recreation. On a fresh start it requests the province list, then builds the title
 * bar and views and prefills the text fields. Network replies reach the handler by message code.
 * In update mode on first load, each region reply fills its label from the original address and
 * requests the next level, province then city then district. Save, delete and back navigation use
 * the region labels, with "请选择" meaning nothing chosen, and onDestroy unregisters the handler.
 */
package com.welvavan.go.ui.profile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.welvavan.framework.base.log.Logger;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.StringUtils;
import com.welvavan.framework.base.widget.dialog.LoadingDialog;
import com.welvavan.framework.base.widget.title.TitleBar;
import com.welvavan.go.R;
import com.welvavan.go.bean.address.City;
import com.welvavan.go.bean.address.CityList;
import com.welvavan.go.bean.address.District;
import com.welvavan.go.bean.address.DistrictList;
import com.welvavan.go.bean.address.Province;
import com.welvavan.go.bean.address.ProvinceList;
import com.welvavan.go.bean.address.ShippingAddress;
import com.welvavan.go.constant.RequestCodes;
import com.welvavan.go.module.ShopHttpModule;
import com.welvavan.go.toolbox.PhoneValidator;
import com.welvavan.go.ui.adapter.CityAdapter;
import com.welvavan.go.ui.adapter.CountyAdapter;
import com.welvavan.go.ui.adapter.ProvinceAdapter;

import java.util.ArrayList;

public class AddressEditActivity extends Activity implements View.OnClickListener {

    /**
     * ORIGIN_ADDRESS_KEY names both the intent extra and the saved-state entry for the original
     * address; PROVINCE_DATA_KEY holds the province list across recreation.
     */
    private static final String ORIGIN_ADDRESS_KEY = "origin_address";
    private static final String APPEND_MODE_KEY = "append_mode";
    private static final String PROVINCE_DATA_KEY = "province_data";
    /**
     * Selects which list showSelectDialog shows and which label a pick sets; picking at one level
     * resets the labels of the levels below it.
     */
    private static final int MODE_PROVINCE = 1;
    private static final int MODE_CITY = 2;
    private static final int MODE_DISTRICT = 3;
    private TitleBar titleBar;
    private TextView loadingTipText;
    private LinearLayout loadingLayout;
    private Button saveButton;
    private Button deleteButton;
    private ToggleButton defaultToggle;
    private RelativeLayout provinceLayout;
    private RelativeLayout cityLayout;
    private RelativeLayout areaLayout;
    private ImageView clearReceiverImage;
    private ImageView clearPhoneImage;
    private ImageView clearZipCodeImage;
    private ImageView clearDetailImage;
    private EditText receiverEdit;
    private EditText phoneEdit;
    private EditText zipCodeEdit;

    private EditText detailEdit;
    private TextView provinceText;
    private TextView cityText;
    private TextView areaText;
    private LoadingDialog loadingDialog;
    /**
     * Stays true until the update-mode prefill reaches the district reply or the user picks any
     * item. While it is true, list replies in update mode overwrite the labels with the original
     * address's names and chain the next request.
     */
    private boolean firstLoad = true;
    /**
     * 客户原有地址信息
     */
    private ShippingAddress originAddress;
    /**
     * Compared against "add_address" and "update_address"; saveAddress sends a request only for
     * one of these two values.
     */
    private String appendMode;
    /**
     * Backing lists for the three pick dialogs; each reply clears and refills its list in place.
     * Only provinces is written to the saved bundle, so after recreation cities and districts
     * start empty.
     */
    private ArrayList<Province> provinces = new ArrayList<Province>();
    private ArrayList<City> cities = new ArrayList<City>();
    private ArrayList<District> districts = new ArrayList<District>();

    private Context mContext;
    /**
     * Positions of the last province and city picked, used to look up the id for the next-level
     * request.
     */
    private int selectedProvinceIndex = 0;
    private int selectedCityIndex = 0;

    /**
     * Registered in onCreate; each annotated method receives the reply whose message code matches
     * its annotation. The add, update and delete handlers all follow one pattern: dismiss the
     * loading view, then either finish with RESULT_OK or toast the server hint.
     */
    private CallbackHandler callbackHandler = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 1033)
        public void onAddrDelete(boolean result, String hint) {
            // Dismissed on both outcomes so the loading view started in showDeleteDialog never
            // stays up after a failure.
            loadingDialog.dismissLoading();
            if (result) {
                setResult(RESULT_OK);
                finish();
                Toast.makeText(mContext, "删除成功！", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, hint, Toast.LENGTH_SHORT).show();
            }
        }

        // Reply to addUserAddress sent from saveAddress in add mode.
        @EventNotifyCenter.MessageHandler(message = 1031)
        public void onAddressAdded(boolean result, String hint) {
            loadingDialog.dismissLoading();
            if (result) {
                setResult(RESULT_OK);
                finish();
                Toast.makeText(mContext, "保存成功！", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, hint, Toast.LENGTH_SHORT).show();
            }
        }

        // Reply to updateUserAddress sent from saveAddress in update mode.
        @EventNotifyCenter.MessageHandler(message = 1032)
        public void onAddressUpdate(boolean result, String hint) {
            loadingDialog.dismissLoading();
            if (result) {
                setResult(RESULT_OK);
                finish();
                Toast.makeText(mContext, "保存成功！", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, hint, Toast.LENGTH_SHORT).show();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 1028)
        public void onRecvProvince(boolean result, ProvinceList provinceList, String hint) {
            Logger.debug(this, "ProvinceListResp = " + provinceList);
            // Hides the full-screen loading layout that initLoadingView shows while provinces are
            // fetched.
            loadingLayout.setVisibility(View.GONE);
            if (result) {
                provinces.clear();
                provinces.addAll(provinceList.items);

                // First prefill step: show the original province name and request cities for each
                // province whose pname equals it. If no name matches, no city request is sent and
                // the chain stops at this level.
                if (appendMode.equals("update_address")
                    && firstLoad) {
                    provinceText.setText(originAddress.province);
                    for (Province p : provinces) {
                        if (p.pname.equals(originAddress.province)) {
                            ShopHttpModule.getInstance().requestCityList(p.pid);
                        }
                    }
                }
            } else {
                Toast.makeText(mContext, hint, Toast.LENGTH_SHORT).show();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 1029)
        public void onRecvCity(boolean result, CityList cityList, String hint) {

            loadingDialog.dismissLoading();
            if (result) {

                cities.clear();
                cities.addAll(cityList.items);

                // Second prefill step, matching the original city by cname to request its
                // districts.
                if (appendMode.equals("update_address")
                        && firstLoad) {
                    cityText.setText(originAddress.city);
                    for (City c : cities) {
                        if (c.cname.equals(originAddress.city)) {
                            ShopHttpModule.getInstance().requestDistrictList(c.cid);
                        }
                    }
                }
            } else {
                Toast.makeText(mContext, hint, Toast.LENGTH_SHORT).show();
            }
        }

        @SuppressWarnings("ConstantConditions")
        @EventNotifyCenter.MessageHandler(message = 1030)
        public void onRecvDistrict(boolean result, DistrictList districtList, String hint) {

            if (result) {
                districts.clear();
                districts.addAll(districtList.items);
                // Last prefill step. Clearing firstLoad here ends the chain, so district replies
                // after later user picks only refresh the list.
                if (appendMode.equals("update_address")
                    && firstLoad) {
                    areaText.setText(originAddress.district);
                    firstLoad = false;
                }
            } else {
                Toast.makeText(mContext, hint, Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_append);
        // Must be registered before initLoadingView sends the province request, so the reply finds
        // the handler; the matching remove is in onDestroy.
        EventNotifyCenter.add(RequestCodes.class, callbackHandler);
        mContext = this;

        loadingDialog = new LoadingDialog(mContext);
        // Fresh start: take the address and mode from the intent and fetch provinces. After
        // recreation, the mode and province list come from the bundle and no request is sent.
        if (savedInstanceState == null) {
            originAddress = getIntent().getParcelableExtra(ORIGIN_ADDRESS_KEY);
            appendMode = getIntent().getStringExtra("address_append_mode");

            initLoadingView();

        } else {
            originAddress = savedInstanceState.getParcelable(ORIGIN_ADDRESS_KEY);
            appendMode = savedInstanceState.getString("address_append_mode");
            provinces = savedInstanceState.getParcelableArrayList(PROVINCE_DATA_KEY);
        }

        // initViews must create the widgets before fillForm writes into them; initTitleBar reads
        // originAddress, so that field is set above first.
        initTitleBar();
        initViews();
        fillForm();
    }

    private void initLoadingView() {
        loadingLayout = (LinearLayout) findViewById(R.id.ll_loading);
        loadingTipText = (TextView) findViewById(R.id.tv_loading_tip);

        loadingTipText.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);

        ShopHttpModule.getInstance().requestProvinceList();

    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(ORIGIN_ADDRESS_KEY, originAddress);
        outState.putString("address_append_mode", appendMode);
        outState.putParcelableArrayList(PROVINCE_DATA_KEY, provinces);
    }

    private void initTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftLayout(R.layout.layout_title_left_icon_and_text);
        TextView header = (TextView) titleBar.findViewById(R.id.header_title);
        // A null original address means adding; otherwise the form is editing.
        header.setText((originAddress == null ? "添加地址" : "编辑地址"));
        header.setTextColor(getResources().getColor(R.color.text_color_dd));
        ImageView back = (ImageView) titleBar.findViewById(R.id.sys_header_back);
        back.setImageResource(R.drawable.btn_nav_back_selector2);

        ((View) back.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Confirmation appears only when isFormChanged reports edits; onOk finishes
                // without saving, and onCancel keeps the form open.
                if (isFormChanged()) {
                    loadingDialog.showOkCancelDialog("",
                            "您已修改地址但没有保存,确定要返回吗？", "确定",
                            getResources().getColor(R.color.blue_1),
                            "取消", mContext.getResources().getColor(R.color.text_color_dd), true,
                            new LoadingDialog.OkCancelCallback() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onOk() {
                            finish();
                        }
                    });
                } else {
                    finish();
                }
            }
        });

        titleBar.setRightLayout(R.layout.layout_title_right_button);
        saveButton = (Button) titleBar.findViewById(R.id.btn_save);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setOnClickListener(this);
    }

    private void initViews() {
        deleteButton = (Button) findViewById(R.id.btn_delete_address);
        // Delete needs an existing address id; INVISIBLE hides the button but keeps its space in
        // the layout.
        if (originAddress == null) {
            deleteButton.setVisibility(View.INVISIBLE);
        } else {
            deleteButton.setVisibility(View.VISIBLE);
        }

        defaultToggle = (ToggleButton) findViewById(R.id.tb_default_address);
        deleteButton.setOnClickListener(this);
        defaultToggle.setOnClickListener(this);

        provinceLayout = (RelativeLayout) findViewById(R.id.rly_address_province);
        cityLayout = (RelativeLayout) findViewById(R.id.rly_address_city);
        areaLayout = (RelativeLayout) findViewById(R.id.rly_address_area);
        provinceLayout.setOnClickListener(this);
        cityLayout.setOnClickListener(this);
        areaLayout.setOnClickListener(this);

        provinceText = (TextView) findViewById(R.id.tv_province);
        cityText = (TextView) findViewById(R.id.tv_city);
        areaText = (TextView) findViewById(R.id.tv_area);

        clearReceiverImage = (ImageView) findViewById(R.id.img_clear_receiver);
        clearPhoneImage = (ImageView) findViewById(R.id.img_clear_phone);
        clearZipCodeImage = (ImageView) findViewById(R.id.img_clear_zipcode);
        clearDetailImage = (ImageView) findViewById(R.id.img_clear_details);
        clearReceiverImage.setOnClickListener(this);
        clearPhoneImage.setOnClickListener(this);
        clearZipCodeImage.setOnClickListener(this);
        clearDetailImage.setOnClickListener(this);

        receiverEdit = (EditText) findViewById(R.id.et_receiver_name);

        // Each of the four watchers shows its clear icon only while the trimmed text is non-empty.
        // For example, a field holding just spaces hides the icon.
        receiverEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before,
                final int count) {

            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start,
                final int count, final int after) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                if (s.toString().trim().length() > 0) {
                    clearReceiverImage.setVisibility(View.VISIBLE);
                } else {
                    clearReceiverImage.setVisibility(View.INVISIBLE);
                }
            }
        });

        phoneEdit = (EditText) findViewById(R.id.et_phone_number);
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before,
                final int count) {
            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start,
                final int count, final int after) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                if (s.toString().trim().length() > 0) {
                    clearPhoneImage.setVisibility(View.VISIBLE);
                } else {
                    clearPhoneImage.setVisibility(View.INVISIBLE);
                }
            }
        });

        zipCodeEdit = (EditText) findViewById(R.id.et_zip_code);
        zipCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before,
                final int count) {
            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start,
                final int count, final int after) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                if (s.toString().trim().length() > 0) {
                    clearZipCodeImage.setVisibility(View.VISIBLE);
                } else {
                    clearZipCodeImage.setVisibility(View.INVISIBLE);
                }
            }
        });

        detailEdit = (EditText) findViewById(R.id.et_address_detail);
        detailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before,
                final int count) {
            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start,
                final int count, final int after) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                if (s.toString().trim().length() > 0) {
                    clearDetailImage.setVisibility(View.VISIBLE);
                } else {
                    clearDetailImage.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.img_clear_receiver: {
                clearEditText(receiverEdit);
                clearReceiverImage.setVisibility(View.INVISIBLE);
                break;
            }
            case R.id.img_clear_phone: {
                clearEditText(phoneEdit);
                clearPhoneImage.setVisibility(View.INVISIBLE);
                break;
            }
            case R.id.img_clear_zipcode: {
                clearEditText(zipCodeEdit);
                clearZipCodeImage.setVisibility(View.INVISIBLE);
                break;
            }
            case R.id.img_clear_details: {
                clearEditText(detailEdit);
                clearDetailImage.setVisibility(View.INVISIBLE);
                break;
            }
            case R.id.rly_address_province: {
                showSelectDialog(MODE_PROVINCE);
                break;
            }
            case R.id.rly_address_city: {
                // The city picker opens only after a province label is set; the check compares
                // against the placeholder the pick handler writes back when a level is reset.
                if (provinceText.getText().toString().equals("请选择")) {
                    Toast.makeText(mContext, "请先选择省份", Toast.LENGTH_SHORT).show();
                } else {
                    showSelectDialog(MODE_CITY);
                }

                break;
            }
            case R.id.rly_address_area: {
                // Same guard one level down: districts need a chosen city.
                if (cityText.getText().toString().equals("请选择")) {
                    Toast.makeText(mContext, "请先选择城市", Toast.LENGTH_SHORT).show();
                } else {
                    showSelectDialog(MODE_DISTRICT);
                }

                break;
            }
            case R.id.btn_delete_address: {
                showDeleteDialog();
                break;
            }
            // No action on toggle; its checked state is read by saveAddress and isFormChanged.
            case R.id.tb_default_address: {
                break;
            }
            case R.id.btn_save: {
                saveAddress();
                break;
            }
        }
    }

    @SuppressWarnings("ConstantConditions")
    private void showSelectDialog(final int mode) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        final View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_address_list, null);
        TextView textView = (TextView) view.findViewById(R.id.title);
        ListView listView = (ListView) view.findViewById(R.id.address_listview);

        if (mode == MODE_PROVINCE) {
            textView.setText("请选择省份");
            listView.setAdapter(new ProvinceAdapter(mContext, provinces));

        } else if (mode == MODE_CITY) {
            textView.setText("请选择城市");
            listView.setAdapter(new CityAdapter(mContext, cities));
        } else if (mode == MODE_DISTRICT) {
            textView.setText("请选择地区");
            listView.setAdapter(new CountyAdapter(mContext, districts));
        }

        // The dialog is shown first and its content is then replaced with the inflated title and
        // list view.
        final AlertDialog dialog = builder.show();
        dialog.setContentView(view);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> adapterView, final View view,
                final int position, final long id) {
                // A pick of the user's own ends the prefill, so later replies only replace the
                // lists and leave the labels to the picks.
                firstLoad = false;

                if (mode == MODE_PROVINCE) {
                    // Guards against indexing an empty list by resetting the label to the
                    // placeholder instead.
                    if (provinces.size() < 1) {
                        provinceText.setText("请选择");
                    } else {
                        // A new province invalidates the lower levels: city and district labels
                        // fall back to the placeholder, and cities are requested for the chosen
                        // province's pid.
                        selectedProvinceIndex = position;
                        provinceText.setText(provinces.get(position).pname);
                        cityText.setText("请选择");
                        areaText.setText("请选择");
                        ShopHttpModule.getInstance()
                                .requestCityList(provinces.get(selectedProvinceIndex).pid);

                    }
                } else if (mode == MODE_CITY) {
                    if (cities.size() < 1) {
                        cityText.setText("请选择");
                    } else {
                        // Same reset one level down; districts are requested for the chosen city's
                        // cid.
                        selectedCityIndex = position;
                        cityText.setText(cities.get(position).cname);
                        areaText.setText("请选择");
                        ShopHttpModule.getInstance().requestDistrictList(cities.get(selectedCityIndex).cid);

                    }
                } else if (mode == MODE_DISTRICT) {
                    if (districts.size() < 1) {
                        areaText.setText("请选择");
                    } else {
                        // The district pick ends the chain; no further request is sent.
                        areaText.setText(districts.get(position).dname);
                    }
                }
                dialog.dismiss();

            }
        });

    }

    /**
     * Only the text fields and the default toggle come from the original address; the three region
     * labels are filled by the reply handlers during the prefill chain.
     */
    private void fillForm() {
        if (originAddress != null) {
            receiverEdit.setText(originAddress.consignee);
            phoneEdit.setText(originAddress.phone);
            zipCodeEdit.setText(originAddress.zipCode);
            detailEdit.setText(originAddress.address);
            defaultToggle.setChecked(originAddress.status == 1);
        }
    }

    /**
     * Editing: returns true if any field differs from the original, compared exactly and
     * untrimmed, so an added trailing space counts as a change. Adding: returns true if any text
     * field is non-empty, any region label differs from the placeholder, or the toggle is on. For
     * example, with only the zip "100000" entered in add mode, it returns true.
     */
    private boolean isFormChanged() {
        final String receiver = receiverEdit.getText().toString();
        final String phone = phoneEdit.getText().toString();
        final String province = provinceText.getText().toString();
        final String city = cityText.getText().toString();
        final String area = areaText.getText().toString();
        final String zipcode = zipCodeEdit.getText().toString();
        final String detail = detailEdit.getText().toString();
        // Encodes the toggle as 1 checked or 0 unchecked, the same encoding as
        // originAddress.status and the save requests.
        int status = defaultToggle.isChecked() ? 1 : 0;

        if (originAddress != null) {
            if (originAddress.consignee.equals(receiver)
                && originAddress.phone.equals(phone)
                && originAddress.province.equals(province)
                && originAddress.city.equals(city)
                && originAddress.district.equals(area)
                && originAddress.address.equals(detail)
                && originAddress.zipCode.equals(zipcode)
                && originAddress.status == status) {
                return false;
            } else {
                return true;
            }

        } else {
            return !TextUtils.isEmpty(receiver)
                    || !TextUtils.isEmpty(phone)
                    || !province.equals("请选择")
                    || !city.equals("请选择")
                    || !area.equals("请选择")
                    || !TextUtils.isEmpty(detail)
                    || !TextUtils.isEmpty(zipcode)
                    || status == 1;

        }
    }

    private void showDeleteDialog() {
        loadingDialog.showOkCancelDialog("",
                "确定要删除吗？", "确定",
                getResources().getColor(R.color.blue_1),
                "取消", mContext.getResources().getColor(R.color.text_color_dd), true,
                new LoadingDialog.OkCancelCallback() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onOk() {
                loadingDialog.showLoading(mContext, "正在删除...");
                // The reply arrives in onAddrDelete, which dismisses this loading view and
                // finishes on success.
                ShopHttpModule.getInstance().deleteUserAddress(originAddress.id);
            }
        });
    }

    /**
     * Validates in order and stops at the first failure with a toast. The checks are: receiver
     * non-empty after trimming, phone non-empty and accepted by PhoneValidator, each region label
     * not the placeholder, and detail non-empty. The zip code is not checked. Receiver and phone
     * are sent trimmed; detail and zip code are sent as typed.
     */
    private void saveAddress() {
        String receiver = receiverEdit.getText().toString().trim();
        String phone = phoneEdit.getText().toString().trim();
        String province = provinceText.getText().toString();
        String city = cityText.getText().toString();
        String area = areaText.getText().toString();
        String zipCode = zipCodeEdit.getText().toString();
        String detail = detailEdit.getText().toString();
        if (StringUtils.empty(receiver)) {
            Toast.makeText(mContext, "收货人为空", Toast.LENGTH_SHORT).show();
        } else if (StringUtils.empty(phone) || !PhoneValidator.getInstance().isValidPhone(phone)) {
            Toast.makeText(mContext, "手机号码格式不正确", Toast.LENGTH_SHORT).show();
        } else if (province.equals("请选择")) {
            Toast.makeText(mContext, "请选择省份", Toast.LENGTH_SHORT).show();
        } else if (city.equals("请选择")) {
            Toast.makeText(mContext, "请选择城市", Toast.LENGTH_SHORT).show();
        } else if (area.equals("请选择")) {
            Toast.makeText(mContext, "请选择地区", Toast.LENGTH_SHORT).show();
        } else if (StringUtils.empty(detail)) {
            Toast.makeText(mContext, "详细地址为空", Toast.LENGTH_SHORT).show();
        } else {
            // The loading view is dismissed by onAddressAdded or onAddressUpdate when the reply
            // arrives.
            loadingDialog.showLoading(mContext, "保存中...");
            if ("add_address".equals(appendMode)) {
                ShopHttpModule.getInstance().addUserAddress(province, city, area, detail, zipCode, receiver, phone, (defaultToggle.isChecked() ? 1 : 0));
            } else if ("update_address".equals(appendMode)
                    && originAddress != null) {
                ShopHttpModule.getInstance().updateUserAddress(originAddress.id, province, city, area, detail, zipCode, receiver, phone, (defaultToggle.isChecked() ? 1 : 0));
            }
        }
    }

    /**
     * Clears the editable's text and spans, then sets an empty string. The resulting text change
     * also runs the field's watcher, which hides the clear icon.
     */
    private void clearEditText(final EditText editText) {
        editText.getEditableText().clear();
        editText.getEditableText().clearSpans();
        editText.setText("");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops replies that arrive after the activity is gone from reaching this
        // handler and its views.
        EventNotifyCenter.remove(callbackHandler);
    }
}
