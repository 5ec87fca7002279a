/*
 * Carries the data for the advert display section: a message and flag string plus three lists of
 * advert types, price types and industry types, on top of whatever BaseEntity supplies. Setters
 * store the list reference passed in and getters hand back that same reference, so a caller
 * changing a returned list changes this object's content; lists never set stay null.
 */
package com.sylarex.advert.entity;

import com.sylarex.base.util.BaseEntity;

import java.util.List;

/**
 * 
 *
 * @Package com.sylarex.advert.entity
 * @ClassName: FristRuseltDate
 * @Description: TODO(FristRuseltDate)广告展示部分实体类
 */
public class FristRuseltDate extends BaseEntity{
  private  String message;
  private  String flag;
  private   List<AdvertType> advert_type;
  private  List<PriceType> price_type;
  private  List<IndustryType> industry;
public String getMessage() {
	return message;
}
public void setMessage(String message) {
	this.message = message;
}
public String getFlag() {
	return flag;
}
public void setFlag(String flag) {
	this.flag = flag;
}
public List<AdvertType> getAdvert_type() {
	return advert_type;
}
public void setAdvert_type(List<AdvertType> advert_type) {
	this.advert_type = advert_type;
}
public List<PriceType> getPrice_type() {
	return price_type;
}
public void setPrice_type(List<PriceType> price_type) {
	this.price_type = price_type;
}
public List<IndustryType> getIndustry() {
	return industry;
}
public void setIndustry(List<IndustryType> industry) {
	this.industry = industry;
}


  
   
}
