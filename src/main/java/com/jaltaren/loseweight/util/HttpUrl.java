/*
 * Collects the request addresses the app uses as public static strings. Some are complete; others
 * end in a parameter name, "=" or "?" so the caller appends an id, page number or query text.
 * Addresses that include fixAppidPath or fixAppversionPath are concatenated once, during class
 * initialization.
 */
package com.jaltaren.loseweight.util;

/**
 * 网络请求网址
 */
public class HttpUrl {

    /**
     * These two fields are declared first so the concatenations below see their values; an
     * initializer that referred to a later static field would read null. Assigning new values at
     * run time does not rebuild strings already built from them.
     */
    public static String fixAppversionPath="161";
    public static String fixAppidPath="YOUR_APP_ID";

    // 积分墙
    public static String jiFengQiang = "http://api.shopapi.example/sx/team-a/jiekou/jifenqiang_switch/jifenqiang.php?app_id=" + fixAppidPath + "&app_version=" + fixAppversionPath;

    /**
     * The four listing addresses differ only in the cid prefix and end in a hyphen, so the caller
     * appends the rest of the category value.
     */
    public static String dietaryPath = "http://test.shopdata.example/jianfei/model/show_getdata.php?cid=3-";
    public static String partPath = "http://test.shopdata.example/jianfei/model/show_getdata.php?cid=2-";
    public static String seasonPath = "http://test.shopdata.example/jianfei/model/show_getdata.php?cid=1-";
    public static String signPath = "http://test.shopdata.example/jianfei/model/show_getdata.php?cid=4-";
    /**
     * The caller appends an item id to get the HTML page for that item.
     */
    public static String webPath = "http://test.shopdata.example/jianfei/model/html.php?id=";

    public static String adPath = "http://discount.shopdata.example/team-b/view/spzt_json.php";

    /**
     * 新的广告url
     */
    public static String newAdPath = "http://cloud.shopdata.example/yunying/zhuanti.php?sche=jkjby&app_version=3.0.0&app_channel=baidu&app_id=" + fixAppidPath + "&app_oid=";

    public static String adBPath = "http://discount.shopdata.example/jkjby/view/team-c/api/show.php";
    /**
     * Ends with id=, so the caller appends the product id; its version and channel parameters are
     * fixed text, not taken from fixAppversionPath.
     */
    public static String pItem = "http://cloud.shopdata.example/goto/item.php?app_id=" + fixAppidPath + "&sche=ceshi&app_version=Andorid3.0.0&app_channel=baidu&id=";
    public static String today_path = "http://list.shopdata.example/jkjby/view/list_api.php?cid=";
    public static String value_path = "http://discount.shopdata.example/jkjby/view/tmzk19_9_api.php?cid=";
    public static String tuijian_path = "http://api.shopapi.example/sx/team-a/xjbd/showjson.php";
    /**
     * Direct download addresses for two installable packages; nothing is appended to them.
     */
    public static String ad_blinking_download_url1 = "http://downloads-a.example/download/miaosha.apk?v=1";
    public static String ad_blinking_download_url2 = "http://downloads-b.example/calendar-wnl_channel_18.apk";
    public static String tomorrow_path = "http://list.shopdata.example/jkjby/view/tomorrow_api.php";


    /**
     * 搭配的地址
     */
    public static String dapei_path = "http://api.shopapi.example/sx/team-a/1406aitao/show.php?type=";


    /**
     * 微折扣商城路径
     */
    public static String store_path = "http://test.shopdata.example/soft/shop/api/get_shops.php?";
    /**
     * Like store_path, ends in "?", so the caller supplies the whole query string.
     */
    public static String store_product_path = "http://test.shopdata.example/soft/shop/api/get_shop_items.php?";

    //  淘宝 商城路径
    public static String shopping_cat_path = "http://discount.shopdata.example/jkjby/view/team-b_aitaobao_menu_ipotile.php";
    /**
     * The page size is fixed at 20, and the caller appends the page number.
     */
    public static String shopping_product_path = "http://discount.shopdata.example/jkjby/view/team-b_aitaobao_menu_ipo.php?pagesize=20&page=";
    /**
     * The app id is built in, and the caller appends the search text.
     */
    public static String shopping_search_path = "http://cloud.shopdata.example/searchtb/search.php?app_id=" + fixAppidPath + "&sche=jkj&q=";
    public static String shopping_search_suggest_path = "http://suggest.example/wotaotao/web/suggest_api.php?q=";
    public static String shopping_search_ph_path = "http://discount.shopdata.example/jkjby/view/team-c/get_data/ph/ph1.php";
    public static String shopping_search_like_path = "http://cloud.shopdata.example/items/mainkey.php?number=2&id=";


    // 下方分类 左侧分类栏
    public static String shopping_cat_left_path = "http://list.shopdata.example/jkjby/view/top_taobao_menu_api.php";
    /**
     * The caller appends the query text after q=.
     */
    public static String shopping_cat_left_product_path = "http://test.shopdata.example/soft/search.php?tab=mall&q=";

    //商品推荐
    public static String discount_shangpin_tuijian ="http://api.shopapi.example/sx/team-a/xjbd/qita/sptiqu/xj_spjson.php";


    /**
     * 收藏 相关url
     */
    public static String store_top50_path = "http://cloud.shopdata.example/outdata/data.php?page=1&limit=50";
    /**
     * Unlike store_top50_path, this address carries no query parameters.
     */
    public static String store_top3_path = "http://discount.shopdata.example/jkjby/view/tmzk_menu_api_tuijian.php";
    public static String store_ch_product_path = "http://discount.shopdata.example/smzdm/view/smzdm_items.php?c3_id=";

    /**
     * The addresses from here to store_muying end in "?" for caller parameters, except
     * store_shiyuan, which is used as it is.
     */
    public static String store_tuijian = "http://api.shopapi.example/sx/team-a/tttj/tuijian/tuijian_index.php?";
    public static String store_tejia = "http://api.shopapi.example/sx/team-a/tttj/tttj_moblie/tttj_index.php?";
    public static String store_shiyuan = "http://api.shopapi.example/sx/team-a/tttj/tttj_moblie/tttj_ten.php";//不需要加参数
    public static String store_qingcang = "http://api.shopapi.example/sx/team-a/tttj/chaonv/chaonv_index.php?";
    public static String store_chongzhi = "http://api.shopapi.example/sx/team-a/tttj/chongzhi/chongzhi.php?";
    public static String store_caipiao = "http://api.shopapi.example/sx/team-a/tttj/caipiao/caipiao.php?";
    public static String store_meizhuang = "http://api.shopapi.example/sx/team-a/tttj/jumeizhuang/meizhuang_index.php?";
    public static String store_muying = "http://api.shopapi.example/sx/team-a/tttj/muyin/muyin_index.php?";


    /**
     * 我的
     */
    public static String me_tmall_login = "http://h5.m.taobao.com/my/index.htm#!myTaobao";
    /**
     * Mobile order-list pages; the part after # selects the view inside the page, so it has to
     * stay part of the address.
     */
    public static String me_book_path = "http://h5.m.taobao.com/my/index.htm#!orderList-4/-Z1";
    public static String me_logistics_path = "http://h5.m.taobao.com/my/index.htm#!orderList-5/-Z1";
    public static String me_shopping_cart_path = "http://h5.m.taobao.com/cart/index.htm#cart";
    public static String me_history_product_path = "http://my.m.taobao.com/view_items.htm";

    /**
     * 更多应用
     */
    public static String moreApp = "http://cloud.shopdata.example/yunying/applist.php?app_id=" + fixAppidPath + "&app_version=Android4.0.0&app_channel=baidu";


}
