/*
 * Holds one city: its name and the districts inside it, the middle level between ProvinceModel
 * above and DistrictModel below.
 */
package com.lanranor.dkzj.ui.shopping;

import java.util.List;

/**
 * 
 * 城市实体类
 */

public class CityModel {

	private String name;
	private List<DistrictModel> districtList;
	
	public CityModel() {
		
	}

	/**
	 * Keeps the caller's list reference rather than a copy, so later edits to that list show
	 * through getDistrictList.
	 */
	public CityModel(String name, List<DistrictModel> districtList) {
		super();
		this.name = name;
		this.districtList = districtList;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<DistrictModel> getDistrictList() {
		return districtList;
	}

	public void setDistrictList(List<DistrictModel> districtList) {
		this.districtList = districtList;
	}

	@Override
	public String toString() {
		return "CityModel [name=" + name + ", districtList=" + districtList
				+ "]";
	}

}
