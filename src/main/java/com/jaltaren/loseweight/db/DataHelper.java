package com.jaltaren.loseweight.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jaltaren.loseweight.vo.CatBean;
import com.jaltaren.loseweight.vo.HistoryMemoryBean;
import com.jaltaren.loseweight.vo.ProductBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Data - create/delete/query
 */
public class DataHelper {
	/**
	 * Table names must match the ones SqliteHelper creates, or every query here fails on a missing
	 * table.
	 */
	private SqliteHelper helper;
	private static final String TABLENAME = "nineexpresstable";
	private static final String TABLENAME_GUESS = "nineexpressguesstable";
	private static final String TABLENAME_ACHIEVE = "nineexpressachievetable";
	private static final String TABLENAME_HISTORY = "nineexpresshistorytable";

	/**
	 * Keeps the guess table as a recent-list of at most 10 names. A repeated name is deleted and
	 * reinserted so it moves to the end. When 10 are already stored, the first row returned is
	 * dropped before the new one is added, e.g. 10 rows plus a new name gives 10 again.
	 */
	public void insertGuessForTen(String guess_cat) {
		List<CatBean> listData = selectGuessAll();
		if (null != listData) {
			boolean flag = true;
			for (int num = 0; num < listData.size(); num++) {
				// deleteGuess removes every row with this name, so duplicates collapse into one
				// new row.
				if (guess_cat.equals(listData.get(num).getName())) {
					this.deleteGuess(guess_cat);
					this.insertGuess(guess_cat);
					flag = false;
					break;
				}
			}
			if (flag) {
				if (listData.size() < 10) {
					this.insertGuess(guess_cat);
				} else {
					this.deleteGuess(listData.get(0).getName());
					this.insertGuess(guess_cat);
				}
			}
		} else {
			this.insertGuess(guess_cat);
		}

	}

	public void insertGuess(String guess_cat) {
		// use to create writealbe database,if it support raw SQL
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("guess_cat", guess_cat);
		db.insert(TABLENAME_GUESS, null, cv);
		// release database
		db.close();
	}

	public DataHelper(Context context) {
		// init SqliteHelper
		helper = new SqliteHelper(context);
	}

	/**
	 * Arguments go, in order, to num_iid, title, pic_url, now_price, origin_price, discount. All
	 * columns are not null, so a null argument makes the insert fail without throwing.
	 */
	public void insert(String num_iid, String title, String pic_url,
			String now_price, String origin_price, String discount) {
		// use to create writealbe database,if it support raw SQL
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("num_iid", num_iid);
		cv.put("title", title);
		cv.put("pic_url", pic_url);
		cv.put("now_price", now_price);
		cv.put("origin_price", origin_price);
		cv.put("discount", discount);
		db.insert(TABLENAME, null, cv);
		// release database
		db.close();
	}

	public void insertAchieve(String id, int achieve) {
		// use to create writealbe database,if it support raw SQL
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("id", id);
		cv.put("achieve", achieve);
		db.insert(TABLENAME_ACHIEVE, null, cv);
		// release database
		db.close();
	}

	public void insertHistory(String date, String time, String distance,
			String kaluli, String number) {
		// use to create writealbe database,if it support raw SQL
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("date", date);
		cv.put("time", time);
		cv.put("distance", distance);
		cv.put("kaluli", kaluli);
		cv.put("number", number);
		db.insert(TABLENAME_HISTORY, null, cv);
		// release database
		db.close();
	}

	/**
	 * Returns the achieve column (index 1) of the last row matching id, or 0 when none match.
	 */
	public int selectAchieve(String id) {
		// use to create writealbe database,if it support raw SQL
		SQLiteDatabase db = helper.getWritableDatabase();
		int ret = 0;
		// query sql
		String sql = "select * from " + TABLENAME_ACHIEVE + " where id=?";
		String[] agrs = { id };
		Cursor result = db.rawQuery(sql, agrs);
		result.moveToFirst();

		while (!result.isAfterLast()) {

			ret = result.getInt(1);
			result.moveToNext();
		}
		// release database
		db.close();
		return ret;
	}

	/**
	 * Columns 0 to 4 follow the create order: date, time, distance, kaluli, number. Returns null
	 * rather than an empty list when the table has no rows.
	 */
	public List<HistoryMemoryBean> selectHistory() {
		// use to create writealbe database,if it support raw SQL
		HistoryMemoryBean ret = null;
		SQLiteDatabase db = helper.getWritableDatabase();
		List<HistoryMemoryBean> data = new ArrayList<HistoryMemoryBean>();

		// query sql
		String sql = "select * from " + TABLENAME_HISTORY;
		Cursor result = db.rawQuery(sql, null);
		result.moveToFirst();

		while (!result.isAfterLast()) {
			ret = new HistoryMemoryBean(result.getString(0),
					result.getString(1), result.getString(2),
					result.getString(3), result.getString(4));
			data.add(ret);
			result.moveToNext();
		}
		// release database
		if (null == ret) {
			data = null;
		}
		db.close();
		return data;
	}

	public void delete(String num_iid) {
		// use to create writealbe database,if it support raw SQL
		SQLiteDatabase db = helper.getWritableDatabase();
		String whereClause = "num_iid=?";
		String[] whereArgs = { num_iid };
		db.delete(TABLENAME, whereClause, whereArgs);
		// release database
		db.close();
	}

	/**
	 * Removes every history row with this date, not just one.
	 */
	public void deleteHistory(String date) {
		// use to create writealbe database,if it support raw SQL
		SQLiteDatabase db = helper.getWritableDatabase();
		String whereClause = "date=?";
		String[] whereArgs = { date };
		db.delete(TABLENAME_HISTORY, whereClause, whereArgs);
		// release database
		db.close();
	}

	public void deleteHistoryAllRows() {
		// use to create writealbe database,if it support raw SQL
		SQLiteDatabase db = helper.getWritableDatabase();
		db.delete(TABLENAME_HISTORY, null, null);
		// release database
		db.close();
	}

	public void deleteGuess(String guess_cat) {
		// use to create writealbe database,if it support raw SQL
		SQLiteDatabase db = helper.getWritableDatabase();
		String whereClause = "guess_cat=?";
		String[] whereArgs = { guess_cat };
		db.delete(TABLENAME_GUESS, whereClause, whereArgs);
		// release database
		db.close();
	}

	// 删除全部数据
	public void deleteAllRows() {
		// use to create writealbe database,if it support raw SQL
		SQLiteDatabase db = helper.getWritableDatabase();
		db.delete(TABLENAME, null, null);
		// release database
		db.close();
	}

	/**
	 * Returns the last row matching num_iid, or null when none match. The trailing three bean
	 * arguments are always null here.
	 */
	public ProductBean select(String num_iid) {
		// use to create writealbe database,if it support raw SQL
		ProductBean ret = null;
		SQLiteDatabase db = helper.getWritableDatabase();

		// query sql
		String sql = "select * from " + TABLENAME + " where num_iid=?";
		String[] agrs = { num_iid };
		Cursor result = db.rawQuery(sql, agrs);
		result.moveToFirst();

		while (!result.isAfterLast()) {
			ret = new ProductBean(result.getString(0), result.getString(1),
					result.getString(2), result.getString(3),
					result.getString(4), result.getString(5), null, null, null);
			result.moveToNext();
		}
		// release database
		db.close();
		return ret;
	}

	/**
	 * Each name becomes a CatBean with "-1" as its second value. Returns null when the table is
	 * empty.
	 */
	public List<CatBean> selectGuessAll() {
		// use to create writealbe database,if it support raw SQL
		CatBean ret = null;
		SQLiteDatabase db = helper.getWritableDatabase();
		List<CatBean> data = new ArrayList<CatBean>();

		// query sql
		String sql = "select * from " + TABLENAME_GUESS;
		Cursor result = db.rawQuery(sql, null);
		result.moveToFirst();

		while (!result.isAfterLast()) {
			ret = new CatBean(result.getString(0), "-1");
			data.add(ret);
			result.moveToNext();
		}
		result.close();
		// release database
		db.close();
		if (null == ret) {
			data = null;
		}
		return data;
	}

	/**
	 * Packs two rows into each ProductBean for a two-column list. The even row fills the first
	 * fields, and the odd row fills the "2" fields and sets is2 true. E.g. 5 rows give 3 beans,
	 * and the last has is2 false. Returns null when the table is empty.
	 */
	public List<ProductBean> selectAll() {
		// use to create writealbe database,if it support raw SQL
		ProductBean ret = null;
		int flag = 0;
		SQLiteDatabase db = helper.getWritableDatabase();
		List<ProductBean> data = new ArrayList<ProductBean>();

		// query sql
		String sql = "select * from " + TABLENAME;
		Cursor result = db.rawQuery(sql, null);
		result.moveToFirst();

		while (!result.isAfterLast()) {
			// 偶数
			if (flag == 0) {
				ret = new ProductBean(result.getString(0), result.getString(1),
						result.getString(2), result.getString(3),
						result.getString(4), result.getString(5), null, null,
						null);
				flag = 1;
			} else {
				// 奇数
				ret.setNum_iid2(result.getString(0));
				ret.setTitle2(result.getString(1));
				ret.setPic_url2(result.getString(2));
				ret.setNow_price2(result.getString(3));
				ret.setOrigin_price2(result.getString(4));
				ret.setDiscount2(result.getString(5));
				data.add(ret);
				ret.setIs2(true);
				flag = 0;
			}

			result.moveToNext();
		}
		// An odd row count leaves a half-filled bean that has not been added yet.
		if (flag == 1) {
			data.add(ret);
			ret.setIs2(false);
		}
		// release database
		db.close();
		if (null == ret) {
			data = null;
		}

		return data;
	}

}
