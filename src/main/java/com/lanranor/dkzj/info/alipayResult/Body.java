package com.lanranor.dkzj.info.alipayResult;

import java.util.HashMap;
import java.util.Map;

/**
 * Payment order data with public fields, so assigning a field directly and calling its setter have
 * the same effect.
 */
public class Body {

    public String info;
    public String it_b_pay;
    public String goodsName;
    public String order_no;
    /**
     * Boxed, so it may be null when no price was set.
     */
    public Double price;
    public String prepay_id;
    /**
     * Holds extra keys beyond the named fields, created empty so setAdditionalProperty never meets
     * a null map.
     */
    public Map<String, Object> additionalProperties = new HashMap<String, Object>();
    public String from;
    public String className;
    public String notify_url;
    /**
     *
     * @return
     * The info
     */
    public String getInfo() {
        return info;
    }

    /**
     *
     * @param info
     * The info
     */
    public void setInfo(String info) {
        this.info = info;
    }

    /**
     *
     * @return
     * The it_b_pay
     */
    public String getIt_b_pay() {
        return it_b_pay;
    }

    /**
     *
     * @param it_b_pay
     * The it_b_pay
     */
    public void setIt_b_pay(String it_b_pay) {
        this.it_b_pay = it_b_pay;
    }

    /**
     *
     * @return
     * The goodsName
     */
    public String getGoodsName() {
        return goodsName;
    }

    /**
     *
     * @param goodsName
     * The goodsName
     */
    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    /**
     *
     * @return
     * The order_no
     */
    public String getOrder_no() {
        return order_no;
    }

    /**
     *
     * @param order_no
     * The order_no
     */
    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    /**
     *
     * @return
     * The price
     */
    public Double getPrice() {
        return price;
    }

    /**
     *
     * @param price
     * The price
     */
    public void setPrice(Double price) {
        this.price = price;
    }

    /**
     *
     * @return
     * The prepay_id
     */
    public String getPrepay_id() {
        return prepay_id;
    }

    /**
     *
     * @param prepay_id
     * The prepay_id
     */
    public void setPrepay_id(String prepay_id) {
        this.prepay_id = prepay_id;
    }

    /**
     * Returns the live map, not a copy, so changes made through it show up in this object.
     */
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    /**
     * A repeated name replaces the earlier value.
     */
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
