/*
 * String keys naming content catalogs such as news, products, repairs, forums and food, together
 * with keys for their type and keyword classifications. Each is a public static final String
 * constant, so the strings are compiled into callers and must be compared by value with equals.
 */
package com.garrotix.biz.service.bean;

public class CmsCatalogConst {
	public final static String CMSCATALOG_BUSINESS = "business";
	public final static String CMSCATALOG_NEWS = "news";
	public final static String CMSCATALOG_ALBUM = "album";
	public final static String CMSCATALOG_ALBUM_PHOTO = "album_photo";
	public final static String CMSCATALOG_PRODUCT = "product";
	public final static String CMSCATALOG_NOTICE = "notice";
	public final static String CMSCATALOG_PROPERTYUSER = "propertyUser";
	public final static String CMSCATALOG_COMMUNITYAD = "communityAd";
	public final static String CMSCATALOG_VOLUNTEER = "volunteer";
	public final static String CMSCATALOG_REPAIR = "repair";
	public final static String CMSCATALOG_ERSHOU = "ershou";
	/**
	 * Type catalogs use keys separate from their main catalogs, and a value does not always match
	 * its constant name, as with forum_global_type. Callers should use the constants rather than
	 * build keys from names.
	 */
	public final static String CMSCATALOG_REBELLION_TYPE = "rebellion_type";
	public final static String CMSCATALOG_REPAIR_TYPE = "repair_type";
	public final static String CMSCATALOG_RELELLION = "relellion";
	public final static String CMSCATALOG_DONATE = "donate";
	public final static String CMSCATALOG_FOOD = "food";
	public final static String CMSCATALOG_FORUM = "forum";
	public final static String CMSCATALOG_FORUM_TYPE = "forum_type";
	public final static String CMSCATALOG_GLOBAL_FORUM_TYPE = "forum_global_type";
	public final static String CMSCATALOG_COMMUNITYAD_TYPE = "community_ad_type";
	public final static String CMSCATALOG_SELLER_KEYWORD_TYPE = "seller_keyword_type";
	public final static String CMSCATALOG_SELLER_PRODUCT_KEYWORD_TYPE = "seller_product_keyword_type";
	public final static String CMSCATALOG_FOOD_KEYWORD_TYPE = "food_keyword_type";
}
