/*
 * Bottom popup for choosing province, city and district from the parsed asset. The three pickers
 * cascade: a province change refills the cities, and each city refill refills the districts. Every
 * picker list starts at index 0, which matches the index into its model list. The save button
 * writes the choice into the caller's views, and both buttons then go to the caller's listener, or
 * dismiss the popup when there is none.
 */
package com.lanranor.dkzj.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.utils.AreaXmlParser;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.ui.shopping.CityModel;
import com.lanranor.dkzj.ui.shopping.DistrictModel;
import com.lanranor.dkzj.ui.shopping.ProvinceModel;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * Bottom popup for picking province, city and district from the province_data.xml asset. Saving
 * writes "province city district" into the area view and the district's zip code into the zip code
 * box; both buttons are then handed to the caller's listener, which closes the popup.
 */
public class AddressPopup extends PopupWindow {

    /**
     * Stays empty if the asset cannot be read or parsed; every lookup below checks for this.
     */
    private final List<ProvinceModel> provinces = new ArrayList<>();
    private final TextView areaView;
    private final EditText zipcodeView;
    private final View.OnClickListener clickListener;
    private NumberPicker provincePicker;
    private NumberPicker cityPicker;
    private NumberPicker districtPicker;

    public AddressPopup(Activity activity, TextView areaView, EditText zipcodeView,
                        View.OnClickListener clickListener) {
        super(View.inflate(activity, R.layout.popup_address, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.areaView = areaView;
        this.zipcodeView = zipcodeView;
        this.clickListener = clickListener;
        // Focusable and outside-touchable with a transparent background, so a touch outside the
        // popup closes it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loadProvinces(activity);
        initViews(getContentView());
    }

    private void loadProvinces(Activity activity) {
        try {
            InputStream input = activity.getAssets().open("province_data.xml");
            SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
            AreaXmlParser handler = new AreaXmlParser();
            parser.parse(input, handler);
            input.close();
            // Provinces are added only after a parse completes, so a failure leaves the list empty
            // rather than half-filled.
            provinces.addAll(handler.getProvinces());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews(View root) {
        provincePicker = (NumberPicker) root.findViewById(R.id.np_province);
        cityPicker = (NumberPicker) root.findViewById(R.id.np_city);
        districtPicker = (NumberPicker) root.findViewById(R.id.np_district);
        String[] provinceNames = new String[provinces.size()];
        for (int i = 0; i < provinceNames.length; i++) {
            provinceNames[i] = provinces.get(i).getName();
        }
        setValues(provincePicker, provinceNames);
        // Changing the province rebuilds the cities, which in turn rebuilds the districts.
        provincePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateCities();
            }
        });
        cityPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDistricts();
            }
        });
        // Fills the city and district pickers for the first province when the popup is built.
        updateCities();

        View.OnClickListener buttonListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the save button writes values; the return button goes straight to the
                // listener.
                if (v.getId() == R.id.tv_save) {
                    save();
                }
                // With a caller listener present, the popup stays open until that listener
                // dismisses it.
                if (clickListener != null) {
                    clickListener.onClick(v);
                } else {
                    dismiss();
                }
            }
        };
        root.findViewById(R.id.tv_return).setOnClickListener(buttonListener);
        root.findViewById(R.id.tv_save).setOnClickListener(buttonListener);
    }

    /**
     * Shows the given names in the picker, starting at the first; an empty list shows one blank.
     */
    private static void setValues(NumberPicker picker, String[] names) {
        // An empty list becomes one blank entry, so the maximum is 0 instead of the invalid -1.
        String[] shown = names.length == 0 ? new String[]{""} : names;
        // The old names are dropped first so that a shorter list never meets a larger maximum.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(shown.length - 1);
        picker.setDisplayedValues(shown);
        // Every refill resets the selection to the first entry.
        picker.setValue(0);
        picker.setWrapSelectorWheel(false);
    }

    private List<CityModel> currentCities() {
        if (provinces.isEmpty()) {
            return new ArrayList<>();
        }
        // The picker value is used directly as a list index, which works because setValues always
        // sets the minimum to 0.
        return provinces.get(provincePicker.getValue()).getCityList();
    }

    private List<DistrictModel> currentDistricts() {
        List<CityModel> cities = currentCities();
        // A province with no cities leaves only the blank entry, so this returns an empty list
        // instead of indexing it.
        if (cities.isEmpty()) {
            return new ArrayList<>();
        }
        return cities.get(cityPicker.getValue()).getDistrictList();
    }

    private void updateCities() {
        List<CityModel> cities = currentCities();
        String[] names = new String[cities.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = cities.get(i).getName();
        }
        setValues(cityPicker, names);
        updateDistricts();
    }

    private void updateDistricts() {
        List<DistrictModel> districts = currentDistricts();
        String[] names = new String[districts.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = districts.get(i).getName();
        }
        setValues(districtPicker, names);
    }

    /**
     * Writes the picked area and its zip code into the caller's views.
     */
    private void save() {
        List<DistrictModel> districts = currentDistricts();
        // With no districts, for example when the asset failed to load, nothing is written, but
        // the button listener still runs afterwards.
        if (districts.isEmpty()) {
            return;
        }
        ProvinceModel province = provinces.get(provincePicker.getValue());
        CityModel city = currentCities().get(cityPicker.getValue());
        DistrictModel district = districts.get(districtPicker.getValue());
        // The three names are joined by single spaces, for example province index 2, city 0 and
        // district 1 give "P C D".
        areaView.setText(province.getName() + " " + city.getName() + " " + district.getName());
        // The zip code box is optional; with null, only the area text is set.
        if (zipcodeView != null) {
            zipcodeView.setText(district.getZipcode());
        }
    }
}
