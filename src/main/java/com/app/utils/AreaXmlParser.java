/*
 * SAX handler that turns a nested province, city and district XML tree into ProvinceModel objects
 * with city and district lists. startElement opens a fresh model for each element and reads its
 * name from the first attribute; for a district it also reads the zipcode from the second.
 * endElement then attaches the finished model to its parent: a district goes to the most recently
 * opened city, a city to the most recently opened province. Element text is ignored. After
 * parsing, getProvinces returns the collected list.
 */
package com.app.utils;

import java.util.ArrayList;
import java.util.List;

import com.lanranor.dkzj.ui.shopping.CityModel;
import com.lanranor.dkzj.ui.shopping.DistrictModel;
import com.lanranor.dkzj.ui.shopping.ProvinceModel;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AreaXmlParser extends DefaultHandler {
	private List<ProvinceModel> provinces = new ArrayList<ProvinceModel>();
	/**
	 * Each of these fields holds the innermost open element at its level. They are replaced, not
	 * reset, at each start tag, so models already added to a parent list are never overwritten.
	 */
	ProvinceModel currentProvinceModel = new ProvinceModel();
	CityModel currentCityModel = new CityModel();
	DistrictModel currentDistrictModel = new DistrictModel();

	public List<ProvinceModel> getProvinces() {
		return provinces;
	}

	@Override
	public void startDocument() throws SAXException {

	}

	@Override
	public void startElement(String uri, String localName, String qName,
							 Attributes attributes) throws SAXException {
		if (qName.equals("province")) {
			currentProvinceModel = new ProvinceModel();
			// Attributes are read by position, not by name, so the XML must put the name first,
			// and for districts the zipcode second.
			currentProvinceModel.setName(attributes.getValue(0));
			currentProvinceModel.setCityList(new ArrayList<CityModel>());
		} else if (qName.equals("city")) {
			currentCityModel = new CityModel();
			currentCityModel.setName(attributes.getValue(0));
			currentCityModel.setDistrictList(new ArrayList<DistrictModel>());
		} else if (qName.equals("district")) {
			currentDistrictModel = new DistrictModel();
			currentDistrictModel.setName(attributes.getValue(0));
			currentDistrictModel.setZipcode(attributes.getValue(1));
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (qName.equals("district")) {
			// The finished district is appended to the city that was open when it closed. A
			// district outside any city would attach to the initial empty CityModel.
			currentCityModel.getDistrictList().add(currentDistrictModel);
		} else if (qName.equals("city")) {
			currentProvinceModel.getCityList().add(currentCityModel);
		} else if (qName.equals("province")) {
			provinces.add(currentProvinceModel);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {

	}
}
