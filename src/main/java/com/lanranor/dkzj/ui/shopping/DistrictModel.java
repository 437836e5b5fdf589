/*
 * Holds one district or county, the lowest level under CityModel, as a name and a zip code, both
 * kept as plain strings.
 */
package com.lanranor.dkzj.ui.shopping;

/**
 * 
 * 地区(区县)实体类
 */

public class DistrictModel {

	private String name;
	private String zipcode;
	
	public DistrictModel() {
		
	}

	public DistrictModel(String name, String zipcode) {
		super();
		this.name = name;
		this.zipcode = zipcode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getZipcode() {
		return zipcode;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}

	@Override
	public String toString() {
		// Either field prints as null when unset, as the no-argument constructor leaves both
		// empty.
		return "DistrictModel [name=" + name + ", zipcode=" + zipcode + "]";
	}

}
