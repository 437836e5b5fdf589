/*
 * Reads the province, city and district hierarchy from the XML asset "province_data.xml" with a
 * SAX handler and flattens it into name-keyed lookup maps for address pickers. It also records the
 * first province, city and district as defaults. Subclasses call loadAreaData before reading any
 * of these fields.
 */
package com.lanranor.dkzj.ui.shopping;

import android.content.res.AssetManager;

import com.lanranor.dkzj.BaseActivity;
import com.app.utils.AreaXmlParser;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * 收货地址页面的基类,负责加载省市区数据
 * 
 */
public class AddressBaseActivity extends BaseActivity {
	/**
	 * Maps each province name to its city names, kept in XML order.
	 */
	protected Map<String, String[]> cityMap = new HashMap<String, String[]>();
	/**
	 * Keyed by city name only, so a city name repeated under another province replaces the earlier
	 * entry.
	 */
	protected Map<String, String[]> districtMap = new HashMap<String, String[]>();
	/**
	 * District name to zipcode; a repeated district name keeps the last zipcode parsed.
	 */
	protected Map<String, String> districtCodeMap = new HashMap<String, String>();
	protected String[] provinceNames;
	/**
	 * Only the last two get "" here; defaultProvince and defaultCity stay null until loading
	 * succeeds.
	 */
	protected String defaultProvince, defaultCity, defaultDistrict = "", defaultDistrictId = "";
	protected void loadAreaData() {
		AssetManager asset = getAssets();
		try {
			InputStream input = asset.open("province_data.xml");
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser parser = spf.newSAXParser();
			AreaXmlParser handler = new AreaXmlParser();
			parser.parse(input, handler);
			input.close();

			List<ProvinceModel> provinceList = handler.getProvinces();

			// default updateAreas
			if (provinceList != null && !provinceList.isEmpty()) {
				defaultProvince = provinceList.get(0).getName();
				List<CityModel> cityList = provinceList.get(0).getCityList();
				if (cityList != null && !cityList.isEmpty()) {
					defaultCity = cityList.get(0).getName();
					List<DistrictModel> districtList = cityList.get(0).getDistrictList();
					// Assumes the first city has at least one district; an empty list throws and
					// lands in the catch below.
					defaultDistrict = districtList.get(0).getName();
					defaultDistrictId = districtList.get(0).getZipcode();
				}
			}

			// A null province list throws here, so provinceNames stays null.
			provinceNames = new String[provinceList.size()];
			for (int i = 0; i < provinceList.size(); i++) {
				provinceNames[i] = provinceList.get(i).getName();
				List<CityModel> cityList = provinceList.get(i).getCityList();
				String[] cityNames = new String[cityList.size()];
				for (int j = 0; j < cityList.size(); j++) {
					cityNames[j] = cityList.get(j).getName();
					List<DistrictModel> districtList = cityList.get(j).getDistrictList();
					String[] distrinctNameArray = new String[districtList.size()];
					DistrictModel[] distrinctArray = new DistrictModel[districtList.size()];
					for (int k = 0; k < districtList.size(); k++) {
						DistrictModel districtModel = new DistrictModel(districtList.get(k).getName(), districtList
								.get(k).getZipcode());
						districtCodeMap.put(districtList.get(k).getName(), districtList.get(k).getZipcode());
						distrinctArray[k] = districtModel;
						distrinctNameArray[k] = districtModel.getName();
					}
					districtMap.put(cityNames[j], distrinctNameArray);
				}
				cityMap.put(provinceList.get(i).getName(), cityNames);
			}
		} catch (Throwable e) {
			// Any failure is only printed, and the maps keep whatever entries were added before
			// it.
			e.printStackTrace();
		}

	}
}
