/*
 * Turns JSON responses into beans, lists and strings for the app. getProductCatData,
 * getAdBlinkData, getNewAd, getProductBean and getStrategyBean fetch through a fresh DataLoader's
 * getData, so they get its cache-or-network behavior and return null when no stream comes back.
 * getJifengqiang uses the uncached path, and getBillBean and getFoodBean parse a stream the caller
 * opened. Fields are read with getString, which throws on any missing key, and the list methods
 * return null rather than an empty list when the source array has no items.
 */
package com.jaltaren.loseweight.dataload;

import android.content.Context;

import com.jaltaren.loseweight.db.DataHelper;
import com.jaltaren.loseweight.util.HttpUrl;
import com.jaltaren.loseweight.util.StreamTool;
import com.jaltaren.loseweight.vo.ADBean;
import com.jaltaren.loseweight.vo.BillBean;
import com.jaltaren.loseweight.vo.FoodBean;
import com.jaltaren.loseweight.vo.ProductBean;
import com.jaltaren.loseweight.vo.StrategyBean;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataParsing {
	
	/**
	 * Reads the whole stream into memory and decodes it with the platform default charset; the
	 * JSONObject constructor throws if the text is not a JSON object.
	 */
	public JSONObject inputStream2JSONObject(InputStream inputStream)throws Exception{
		byte[] data = StreamTool.read(inputStream);
	    String json = new String(data);
	    JSONObject jsonObject = new JSONObject(json);
		return jsonObject;
	}
	
	/**
	 * Same decoding, but the top-level value must be a JSON array.
	 */
	public JSONArray inputStream2JSONArray(InputStream inputStream)throws Exception{
		byte[] data = StreamTool.read(inputStream);
	    String json = new String(data);
	    JSONArray jsonArray = new JSONArray(json);
		return jsonArray;
	}
	
	public String inputStream2String(InputStream inputStream)throws Exception{
		byte[] data = StreamTool.read(inputStream);
	    String json = new String(data);
	    return json;
	}
	
	
/************************************************************************************************************/	//   依赖于inputstream操作的方法。
	public Boolean getJifengqiang(Context context) throws Exception {
		// Every call goes to the network through the uncached loader; offline yields false, as
		// does a response whose "state" key is missing or not a boolean.
		DataLoader dataLoader = new DataLoader(context);
		InputStream inputStream = dataLoader.getDataNoCacahe(HttpUrl.jiFengQiang);
		Boolean state = false;
		if (inputStream == null)
			return state;
		JSONObject jsonObject = StreamTool.inputStream2JSONObject(inputStream);
		state = jsonObject.optBoolean("state", false);
		return state;
	}
	
/***************************************** 猜你喜欢接口 **********************************************/
	
	/*获取猜你喜欢数据*/
	public String getProductCatData(Context context, String uid) throws Exception {
		
		String string = null;

		// An empty or null uid returns null before any network or database work.
		if (uid == null || "".equals(uid)) {
			return string;
		}

		DataLoader dataLoader = new DataLoader(context);
		// The uid is appended to the base path, so each uid is a distinct URL for the cache.
		InputStream inputStream = dataLoader.getData(HttpUrl.shopping_search_like_path + uid);
		if (inputStream == null) {
			return string;
		}
		string = StreamTool.inputStream2String(inputStream);
		
		// The response text is saved through DataHelper every time a stream comes back, including
		// when getData served it from the cache file.
		DataHelper dataHelper = new DataHelper(context);
		dataHelper.insertGuessForTen(string);
		
		return string;
	}

/********************************************  消息墙  ***********************************************************/	
	/*获取消息闪屏*/
	public ADBean getAdBlinkData(Context context, String app_id) throws Exception {
		ADBean aDBean = null;
		

		// A null or empty app_id returns null before loading.
		if (app_id == null || "".equals(app_id)) {
			return null;
		}

		DataLoader dataLoader = new DataLoader(context);
		InputStream inputStream = dataLoader.getData(HttpUrl.adBPath);
		if (inputStream == null) {
			return aDBean;
		}
		JSONObject jsonObject = StreamTool.inputStream2JSONObject(inputStream);
		
		JSONArray jsonArray = jsonObject.getJSONArray("list");
		for(int i=0; i<jsonArray.length(); i++){
			JSONObject jsonOb = jsonArray.getJSONObject(i);
			// The first entry in "list" with this app_id and brand "2" wins; later matches are
			// ignored.
			if(app_id.equals(jsonOb.getString("app_id")) && "2".equals(jsonOb.getString("brand"))){
				aDBean = new ADBean(jsonOb.getString("img"),jsonOb.getString("url"),jsonOb.getString("advertisement"),jsonOb.getString("packagename"));
				break;
			}
		}
		// With no match, a second pass takes the first brand "2" entry whose app_id is "10086"; if
		// that also fails the method returns null.
		if(aDBean == null){
			for(int i=0; i<jsonArray.length(); i++){
				JSONObject jsonOb = jsonArray.getJSONObject(i);
				if("10086".equals(jsonOb.getString("app_id")) && "2".equals(jsonOb.getString("brand"))){
					aDBean = new ADBean(jsonOb.getString("img"),jsonOb.getString("url"),jsonOb.getString("advertisement"),jsonOb.getString("packagename"));
					break;
				}
			}
		}
		return aDBean;
	}
	
	public List<ADBean> getNewAd(Context context, String path) throws Exception{
		List<ADBean> p_array = null;
		
		DataLoader dataLoader = new DataLoader(context);
		InputStream inputStream = dataLoader.getData(path);
		if (inputStream == null) {
			return p_array;
		}
		JSONObject jsonObject = StreamTool.inputStream2JSONObject(inputStream);
		p_array = new ArrayList<ADBean>();
		ADBean adBean = null;
		JSONArray jsonArray = jsonObject.getJSONArray("data");
		// j holds the length once; each entry needs iphoneimg, link and title.
		for(int i=0,j=jsonArray.length(); i<j; i++){
			JSONObject jsonOb = jsonArray.getJSONObject(i);
			adBean = new ADBean(jsonOb.getString("iphoneimg"), jsonOb.getString("link"), jsonOb.getString("title"));
			p_array.add(adBean);
		}
		// adBean is only set inside the loop, so it stays null exactly when "data" is empty.
		if(adBean == null){
			p_array = null;
		}
		return p_array;
	}

	/************************************** 商品数据 ****************************************************/	
	public List<ProductBean> getProductBean( String path, Context context) throws Exception {
		List<ProductBean> p_array = new ArrayList<ProductBean>();
		ProductBean productBean = null;
		
		DataLoader dataLoader = new DataLoader(context);
		InputStream inputStream = dataLoader.getData(path);
		if (inputStream == null) {
			return null;
		}
		JSONObject jsonObject = StreamTool.inputStream2JSONObject(inputStream);
		JSONArray dataArray = jsonObject.getJSONArray("list");
		
		// i_s is 0 when the next item starts a new bean and 1 when it fills that bean's second
		// slot, so each ProductBean carries two consecutive items.
		int i_s = 0;
		for(int i=0,j=dataArray.length(); i<j; i++){
			JSONObject jsonOb = dataArray.getJSONObject(i);
			if(i_s == 0){
				productBean = new ProductBean(jsonOb.getString("num_iid"), jsonOb.getString("title"),
						jsonOb.getString("pic_url"), jsonOb.getString("now_price"),
						jsonOb.getString("origin_price"), jsonOb.getString("discount"),
						jsonOb.getString("start_discount"), jsonOb.getString("is_onsale"),
						jsonOb.getString("total_love_number"));
				i_s = 1;
				// Example: 5 items give beans for items 0 and 1, 2 and 3, then item 4 alone; only
				// that last odd one is added here, with is2 false.
				if((i+1) == dataArray.length()){
					p_array.add(productBean);
					productBean.setIs2(false);
				}
				continue;
			}
			productBean.setNum_iid2(jsonOb.getString("num_iid"));
			productBean.setTitle2(jsonOb.getString("title"));
			productBean.setPic_url2(jsonOb.getString("pic_url"));
			productBean.setNow_price2(jsonOb.getString("now_price"));
			productBean.setOrigin_price2(jsonOb.getString("origin_price"));
			productBean.setDiscount2(jsonOb.getString("discount"));
			productBean.setStart_discount2(jsonOb.getString("start_discount"));
			productBean.setIs_onsale2(jsonOb.getString("is_onsale"));
			productBean.setTotal_love_number2(jsonOb.getString("total_love_number"));
			productBean.setIs2(true);
			p_array.add(productBean);
			i_s = 0;
		}
		if(productBean==null){
			p_array = null;
		}
		return p_array;
	}
	
/*************************************  饮食数据 ******************************************************************/	
	
	public List<BillBean> getBillBean(InputStream inputStream, Context context) throws Exception{
		Calendar calendar = Calendar.getInstance();
		// The array key is the day of the week in GMT+8: Calendar counts Sunday as 1 through
		// Saturday as 7, so a Monday there reads the array named "2"; getJSONArray throws if that
		// key is absent.
		calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		String Week= String.valueOf(calendar.get(Calendar.DAY_OF_WEEK));
		List<BillBean> lists = new ArrayList<BillBean>();
		BillBean billBean = null;
		
		if(inputStream == null){
			return null;
		}
		
		JSONObject jsonObject = StreamTool.inputStream2JSONObject(inputStream);
		JSONArray dataArray = jsonObject.getJSONArray(Week);
		for(int i=0, j=dataArray.length(); i<j; i++){
			JSONObject jsonOb = dataArray.getJSONObject(i);
			// Each entry becomes one BillBean, in source order, with six string fields.
			billBean = new BillBean(jsonOb.getString("id"), jsonOb.getString("img"), jsonOb.getString("breakfast"),
					jsonOb.getString("lunch"), jsonOb.getString("dinner"), jsonOb.getString("week"));
			lists.add(billBean);
		}
		if(billBean==null){
			lists = null;
		}
		return lists;
	}
	
/*************************************  食物库数据 ******************************************************************/
	
	public List<FoodBean> getFoodBean(InputStream inputStream, Context context) throws Exception{
		List<FoodBean> lists = new ArrayList<FoodBean>();
		FoodBean foodBean = null;
		
		if(inputStream == null){
			return null;
		}
		
		JSONObject jsonObject = StreamTool.inputStream2JSONObject(inputStream);
		// Entries come from the "reArray" key, one FoodBean each in source order.
		JSONArray dataArray = jsonObject.getJSONArray("reArray");
		for(int i=0, j=dataArray.length(); i<j; i++){
			JSONObject jsonOb = dataArray.getJSONObject(i);
			foodBean = new FoodBean(jsonOb.getString("id"), jsonOb.getString("img"), jsonOb.getString("title"),
					jsonOb.getString("colorie"), jsonOb.getString("cid"), jsonOb.getString("pid"));
			lists.add(foodBean);
		}
		if(foodBean==null){
			lists = null;
		}
		return lists;
	}
	
/*************************************  减肥经数据 ******************************************************************/
	public List<StrategyBean> getStrategyBean( String path, Context context) throws Exception {
		List<StrategyBean> lists = new ArrayList<StrategyBean>();
		StrategyBean strategyBean = null;
		
		DataLoader dataLoader = new DataLoader(context);
		InputStream inputStream = dataLoader.getData(path);
		if (inputStream == null) {
			return null;
		}
		JSONObject jsonObject = StreamTool.inputStream2JSONObject(inputStream);
		// Items sit under the "date" key and are paired two per StrategyBean with the same i_s
		// toggle as getProductBean.
		JSONArray dataArray = jsonObject.getJSONArray("date");
		
		int i_s = 0;
		for(int i=0,j=dataArray.length(); i<j; i++){
			JSONObject jsonOb = dataArray.getJSONObject(i);
			if(i_s == 0){
				strategyBean = new StrategyBean(jsonOb.getString("img"), jsonOb.getString("address"),
						jsonOb.getString("title"), jsonOb.getString("content"), jsonOb.getString("view"),
						jsonOb.getString("time"), jsonOb.getString("show_id"));
				i_s = 1;
				// An odd count leaves the last item alone in its bean, added here with is2 false;
				// for example 3 items give 2 beans.
				if((i+1) == dataArray.length()){
					lists.add(strategyBean);
					strategyBean.setIs2(false);
				}
				continue;
			}
			strategyBean.setImg2(jsonOb.getString("img"));
			strategyBean.setAddress2(jsonOb.getString("address"));
			strategyBean.setTitle2(jsonOb.getString("title"));
			strategyBean.setContent2(jsonOb.getString("content"));
			strategyBean.setView2(jsonOb.getString("view"));
			strategyBean.setTime2(jsonOb.getString("time"));
			strategyBean.setShow_id2(jsonOb.getString("show_id"));
			strategyBean.setIs2(true);
			lists.add(strategyBean);
			i_s = 0;
		}
		if(strategyBean==null){
			lists = null;
		}
		return lists;
	}
}
