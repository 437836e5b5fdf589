/*
 * Holds one province, the top of the province, city and district hierarchy, as its name and the
 * CityModel entries beneath it.
 */
package com.lanranor.dkzj.ui.shopping;

import java.util.List;

/**
 * 省份实体类
 */

public class ProvinceModel {
	
	private String name;
	private List<CityModel> cityList;
	
	public ProvinceModel() {
		
	}
	
	/**
	 * Keeps the given list reference without copying, so a null list makes getCityList return
	 * null.
	 */
	public ProvinceModel(String name, List<CityModel> cityList) {
		super();
		this.name = name;
		this.cityList = cityList;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<CityModel> getCityList() {
		return cityList;
	}

	public void setCityList(List<CityModel> cityList) {
		this.cityList = cityList;
	}

	@Override
	public String toString() {
		return "ProvinceModel [name=" + name + ", cityList=" + cityList + "]";
	}

}
