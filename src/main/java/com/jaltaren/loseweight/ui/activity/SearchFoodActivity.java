/*
 * Lets the user build or edit one meal's diet check-in: search foods by keyword or pick from a
 * stored history, collect foods added in another screen, attach a photo, choose share platforms
 * and submit. onCreate reads the diet, meal and check-in ids from the intent and restores history
 * from preferences. It then either starts a new check-in or loads the existing one before
 * initDietView builds the food list. Foods arrive as EventBus events that update checkInDiet, the
 * foods rows and the calorie total. The check-in button submits checkInDiet, waiting through
 * pendingCheckIn while a photo upload runs, and success opens the personal information screen,
 * returns the calorie change and finishes.
 */
package com.jaltaren.loseweight.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.net.ApiClient;
import com.jaltaren.loseweight.net.ErrorHandler;
import com.jaltaren.loseweight.net.module.response.GetDietCheckIn;
import com.jaltaren.loseweight.net.module.response.GetSearchFoods;
import com.jaltaren.loseweight.net.module.response.GetShareInfo;
import com.jaltaren.loseweight.net.module.response.ImageUrl;
import com.jaltaren.loseweight.ui.activity.adapter.FoodListAdapter;
import com.jaltaren.loseweight.ui.activity.adapter.SearchHistoryAdapter;
import com.jaltaren.loseweight.ui.activity.base.BaseActivity;
import com.jaltaren.loseweight.ui.activity.setting.PersonalInformationActivity;
import com.jaltaren.loseweight.ui.dialog.ConfirmDialog;
import com.jaltaren.loseweight.utils.ActivityUtils;
import com.jaltaren.loseweight.utils.ImagePicker;
import com.jaltaren.loseweight.utils.BitmapUtils;
import com.umeng.socialize.UMShareAPI;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

import retrofit2.Response;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SearchFoodActivity extends BaseActivity
    implements ImagePicker.ImagePickerCallback {

  @Bind(R.id.cancel_button) ImageView cancelButton;
  @Bind(R.id.search_recycler_view) RecyclerView searchRecyclerView;
  @Bind(R.id.food_recycler_view) RecyclerView foodRecyclerView;
  @Bind(R.id.search_text) EditText searchEditView;
  @Bind(R.id.food_list_layout) View foodListLayout;
  @Bind(R.id.food_list_calories) TextView foodListCaloriesTextView;
  @Bind(R.id.check_in_button) Button checkInButton;
  @Bind(R.id.diet_food_image) ImageView dietImageView;

  @Bind(R.id.sns_weibo) ImageView weiboView;
  @Bind(R.id.sns_qq) ImageView qqView;
  @Bind(R.id.sns_weixin) ImageView weixinView;
  @Bind(R.id.sns_weixin_circle) ImageView weixinCircleView;

  @Bind(R.id.notice_layout) View noticeLayout;
  @Bind(R.id.food_list_calories_title_text) TextView totalCaloriesView;

  // 用于保存搜索历史
  public static class SearchFoodItem implements Serializable {
    /**
     * The whole object is Java-serialized into preferences without an explicit serialVersionUID,
     * so renaming or retyping these fields makes stored history entries fail to deserialize; those
     * entries are then skipped as IOExceptions.
     */
    private String name;
    private String calorie;
    private String foodId;
    /**
     * weight is set only through the field by initDietView and the add-event handler; search
     * results and history entries leave it null.
     */
    private String weight;

    public String getWeight() {
      return weight;
    }

    public String getFoodId() {
      return foodId;
    }

    public void setFoodId(String foodId) {
      this.foodId = foodId;
    }

    public String getName() {
      return name;
    }

    public void setName(String name) {
      this.name = name;
    }

    public String getCalorie() {
      return calorie;
    }

    public void setCalorie(String calorie) {
      this.calorie = calorie;
    }
  }

  /**
   * dietId and mealId address every load, create and update request; a missing or empty checkInId
   * means a new check-in.
   */
  private String dietId;
  private String mealId;
  private String checkInId;

  /**
   * Backs the search list for both stored history and live search results; while it shows history
   * it ends with a null marker for the clear row.
   */
  private List<SearchFoodItem> searchHistory;
  /**
   * Display rows for the food list, built in initDietView and extended by add events; it stays
   * null until initDietView runs.
   */
  private List<SearchFoodItem> foods;
  /**
   * The check-in being edited and the body sent on submit; it is null until loadCheckIn's reply
   * arrives or initDietView creates a default.
   */
  private GetDietCheckIn checkInDiet;

  /**
   * After initDietView this is the same list object as checkInDiet.shared, so refilling it in
   * place also changes what is submitted.
   */
  private ArrayList<Integer> sharedPlatforms;

  private SearchHistoryAdapter searchHistoryAdapter;
  private FoodListAdapter foodListAdapter;
  private ImagePicker imagePicker;

  // 记录初始摄入卡路里、当前摄入卡路里
  private int originalCalories, currentCalories;

  // 标记新建打卡和更新打卡
  private boolean isNewCheckIn;

  // 标记打卡图片是否已上传完毕
  private boolean imageUploaded;
  /**
   * Body of the last create or update reply; onCheckInSuccess passes it on and reads its _id.
   */
  private GetShareInfo shareInfo;
  /**
   * Set when the user submits while an upload is still running, so the upload callback knows to
   * resubmit.
   */
  private boolean pendingCheckIn;

  /**
   * Set by every add or remove event so that confirmExit asks before leaving, even for an existing
   * check-in.
   */
  private boolean dietChanged;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The layout must be set before ButterKnife.bind so the views exist to bind; EventBus
    // registration here is paired with the unregister in onDestroy.
    setContentView(R.layout.activity_search_food);
    ButterKnife.bind(this);
    EventBus.getDefault().register(this);

    imagePicker = new ImagePicker(this);

    // 创建不需要上传图片
    imageUploaded = true;

    dietId = getIntent().getStringExtra("extra_today_diet_id");
    mealId = getIntent().getStringExtra("extra_today_diet_meal_id");
    checkInId = getIntent().getStringExtra("extra_today_diet_check_in_id");

    // initDietView later replaces this with checkInDiet.shared; this early list only keeps the
    // field non-null until then.
    sharedPlatforms = new ArrayList<>();

    cancelButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        confirmExit();
      }
    });

    searchHistory = new ArrayList<>();

    // onInterceptTouchEvent returns false so touches still reach list items; its only effect is
    // hiding the keyboard when either list is touched.
    RecyclerView.OnItemTouchListener hideKeyboardListener = new RecyclerView.OnItemTouchListener() {
      @Override public void onTouchEvent(RecyclerView rv, MotionEvent e) {
      }

      @Override public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View v = getWindow().getCurrentFocus();
        if (v != null) {
          ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
              v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        return false;
      }

      @Override public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
      }
    };

    searchRecyclerView.addOnItemTouchListener(hideKeyboardListener);
    foodRecyclerView.addOnItemTouchListener(hideKeyboardListener);

    // 设置历史记录
    SharedPreferences settings = getSharedPreferences("search_history", 0);
    // Stored history is URL-encoded serialized items, each followed by ';', newest first; split
    // drops the trailing empty string, so "B;A;" gives two entries.
    String history = settings.getString("history", "");
    if (!history.equals("")) {
      String[] array = history.split(";");
      for (String item : array) {
        try {
          // An entry that fails to decode is logged and skipped, so one bad entry does not lose
          // the rest.
          SearchFoodItem foodItem = deserializeFood(item);
          searchHistory.add(foodItem);
        } catch (IOException e) {
          e.printStackTrace();
        } catch (ClassNotFoundException e) {
          e.printStackTrace();
        }
      }
      // The null marker is added only when stored history is non-empty, so an empty history shows
      // no clear row at startup.
      searchHistory.add(null);
    }

    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    searchRecyclerView.setLayoutManager(layoutManager);

    searchHistoryAdapter = new SearchHistoryAdapter(this, searchHistory);
    searchHistoryAdapter.setOnItemClickListener(new SearchHistoryAdapter.SearchHistoryItemClickListener() {
      @Override public void onItemClick(View view, int position) {
        // Because searchHistory holds either history or live results, clicking a result also
        // records it in history before AddDietActivity opens with its food id.
        saveToHistory(searchHistory.get(position));

        Intent intent = new Intent(SearchFoodActivity.this, AddDietActivity.class);
        intent.putExtra("add_diet_food_id", searchHistory.get(position).getFoodId());
        startActivity(intent);

        // Clearing the text fires onTextChanged with an empty keyword, which reloads history and
        // shows the food list again.
        searchEditView.setText("");
      }
    });

    searchHistoryAdapter.setOnClearListener(new SearchHistoryAdapter.SearchHistoryClearListener() {
      @Override public void onClear() {
        SharedPreferences settings = getSharedPreferences("search_history", 0);
        SharedPreferences.Editor editor = settings.edit();

        // The empty string matches the checks elsewhere that treat "" as no history.
        editor.putString("history", "");
        editor.commit();

        searchHistory.clear();
        searchHistoryAdapter.notifyDataSetChanged();
      }
    });

    searchRecyclerView.setAdapter(searchHistoryAdapter);

    searchEditView.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      // Every keystroke clears the list and either reloads history (empty text) or fires a new
      // search. A reply is listed only while its keyword is still the text, so a slow earlier
      // reply adds nothing after a later keystroke.
      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any edit first shows the search list and hides the food list; the empty-keyword branch
        // below reverses this.
        if (searchRecyclerView.getVisibility() == View.GONE) {
          searchRecyclerView.setVisibility(View.VISIBLE);
          foodListLayout.setVisibility(View.GONE);
        }

        String keyword = s.toString();

        // Cleared before either branch, so rows from the previous keyword never mix with new ones.
        searchHistory.clear();

        if (TextUtils.isEmpty(keyword)) {
          SharedPreferences settings = getSharedPreferences("search_history", 0);
          String history = settings.getString("history", "");
          if (!history.equals("")) {
            String[] array = history.split(";");
            for (String item : array) {
              try {
                SearchFoodItem foodItem = deserializeFood(item);
                searchHistory.add(foodItem);
              } catch (IOException e) {
                e.printStackTrace();
              } catch (ClassNotFoundException e) {
                e.printStackTrace();
              }
            }
          }

          searchRecyclerView.setVisibility(View.GONE);
          foodListLayout.setVisibility(View.VISIBLE);

          // 关键词还是空时，添加一个空的key，用于显示历史底部的清空历史View
          searchHistory.add(null);
          searchHistoryAdapter.notifyDataSetChanged();
        } else {
          ApiClient.getInstance()
              .searchFoods(keyword)
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(new Subscriber() {
                @Override public void onCompleted() {
                }

                @Override public void onError(Throwable e) {
                }

                @Override public void onNext(Object o) {
                  //noinspection unchecked
                  handleResponse((Response<List<GetSearchFoods>>) o);
                }

                public void handleResponse(Response<List<GetSearchFoods>> response) {
                  if (response.isSuccess() && keyword.equals(searchEditView.getText().toString())) {
                    for (GetSearchFoods food : response.body()) {
                      SearchFoodItem searchFoodItem = new SearchFoodItem();
                      searchFoodItem.setName(food.name);
                      // The server's detail text is shown as the calorie text; weight is left null
                      // for search results.
                      searchFoodItem.setCalorie(food.detail);
                      searchFoodItem.setFoodId(food._id);
                      searchHistory.add(searchFoodItem);
                    }

                    searchHistoryAdapter.notifyDataSetChanged();
                  }
                }
              });
        }
      }

      @Override public void afterTextChanged(Editable s) {
      }
    });

    // TextUtils.isEmpty treats both a missing extra and an empty id as a new check-in.
    if (TextUtils.isEmpty(checkInId)) {
      // 打卡ID为空，说明是新建打卡
      isNewCheckIn = true;

      initDietView();
    } else {
      // 打卡ID不为空，说明是修改打卡
      // 根据checkInId获取饮食打卡信息，然后再初始化UI
      loadCheckIn();
    }
  }

  /**
   * Prepends the serialized item so the newest entry comes first: history "A;" plus a new item B
   * becomes "B;A;". The contains check only skips an item whose serialized form is byte-identical,
   * so the same food id with other text is stored again, and an existing entry is not moved to the
   * front.
   */
  private void saveToHistory(SearchFoodItem item) {
    SharedPreferences settings = getSharedPreferences("search_history", 0);
    String history = settings.getString("history", "");

    try {
      String serializableString = serializeFood(item);
      if (!history.contains(serializableString + ";")) {
        history = serializableString + ";" + history;

        SharedPreferences.Editor editor = settings.edit();

        editor.putString("history", history);
        editor.commit();
      }
    } catch (IOException e) {
      e.printStackTrace();
      showToast("未成功");
    }
  }

  private String serializeFood(SearchFoodItem foodItem) throws IOException {
    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
    ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
    objectOutputStream.writeObject(foodItem);
    // ISO-8859-1 maps each byte to exactly one char and back, so the serialized bytes survive the
    // string round trip.
    String foodString = byteArrayOutputStream.toString("ISO-8859-1");

    // URL encoding escapes ';' and '%' among other characters, so the ';' separator used in the
    // history string never appears inside an entry.
    foodString = URLEncoder.encode(foodString, "UTF-8");

    objectOutputStream.close();
    byteArrayOutputStream.close();

    return foodString;
  }

  /**
   * The input is URL-encoded ISO-8859-1 text, the exact inverse of serializeFood.
   */
  private SearchFoodItem deserializeFood(String encoded) throws IOException, ClassNotFoundException {
    encoded = URLDecoder.decode(encoded, "UTF-8");

    ByteArrayInputStream byteArrayInputStream =
        new ByteArrayInputStream(encoded.getBytes("ISO-8859-1"));
    ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);

    SearchFoodItem foodItem = (SearchFoodItem) objectInputStream.readObject();

    objectInputStream.close();
    byteArrayInputStream.close();

    return foodItem;
  }

  /**
   * Rebuilds the list from the selected state of the four share icons, discarding what it held, in
   * the fixed order weixin, weixin circle, weibo, qq. For example, selecting only qq and weibo
   * gives [4, 3]. Because the list is checkInDiet.shared after initDietView, the submitted list
   * changes with it.
   */
  private void updateSharedPlatforms() {
    if (sharedPlatforms == null) {
      sharedPlatforms = new ArrayList<>();
    } else {
      sharedPlatforms.clear();
    }

    if (weixinView.isSelected()) {
      sharedPlatforms.add(5);
    }

    if (weixinCircleView.isSelected()) {
      sharedPlatforms.add(6);
    }

    if (weiboView.isSelected()) {
      sharedPlatforms.add(4);
    }

    if (qqView.isSelected()) {
      sharedPlatforms.add(3);
    }
  }

  /**
   * Runs once, either from onCreate for a new check-in or from loadCheckIn's callbacks, so
   * checkInDiet here is either the loaded reply or null.
   */
  private void initDietView() {
    checkInButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // An empty food list stops the submit with a toast before the button is disabled, so the
        // user can add foods and tap again.
        if (checkInDiet == null || checkInDiet.foods == null || checkInDiet.foods.size() == 0) {
          showToast("请添加食物");
          return;
        }

        if (checkInDiet != null && checkInDiet.foods != null && checkInDiet.foods.size() > 0) {
          // currentCalories is reset and summed with int += float, which truncates after each add:
          // calories of 120.7 then 80.5 give 120 and then 200.
          currentCalories = 0;
          for (GetDietCheckIn.FoodsEntity entity : checkInDiet.foods) {
            currentCalories += entity.calorie;
          }
        }

        // The button is disabled so a second tap cannot send a duplicate request; the create and
        // update callbacks re-enable it, as does a failed upload that had a pending submit.
        checkInButton.setEnabled(false);

        updateSharedPlatforms();

        checkInDiet.shared = sharedPlatforms;

        if (isNewCheckIn) {
          createCheckIn(checkInDiet);
        } else {
          updateCheckIn(checkInDiet);
        }
      }
    });

    foods = new ArrayList<>();

    // These defaults keep foods and shared non-null for every later add, remove and submit,
    // whether the load returned nothing or this is a new check-in.
    if (checkInDiet == null) {
      checkInDiet = new GetDietCheckIn();
      checkInDiet.foods = new ArrayList<>();
      checkInDiet.shared = new ArrayList<>();
    } else if (checkInDiet.foods == null) {
      checkInDiet.foods = new ArrayList<>();
    }

    if (checkInDiet.shared == null) {
      checkInDiet.shared = new ArrayList<>();
    }

    sharedPlatforms = checkInDiet.shared;

    int totalCalories = 0;

    if (checkInDiet.foods.size() > 0) {
      for (GetDietCheckIn.FoodsEntity entity : checkInDiet.foods) {
        SearchFoodItem searchFoodItem = new SearchFoodItem();
        searchFoodItem.foodId = entity.foodId;
        searchFoodItem.name = entity.name;
        // A stored calorie of 120.7 shows as 120 followed by the unit suffix; weight likewise
        // drops its fraction before weightStr is appended.
        searchFoodItem.calorie = (int) entity.calorie + "大卡";
        searchFoodItem.weight = (int) entity.weight + entity.weightStr;
        foods.add(searchFoodItem);

        totalCalories += entity.calorie;
      }
    }

    if (!TextUtils.isEmpty(checkInDiet.image)) {
      Glide.with(this).load(checkInDiet.image).placeholder(R.mipmap.camera).into(dietImageView);
    }

    // This is the same truncating sum as the submit handler, so originalCalories and
    // currentCalories compare on equal terms.
    originalCalories = totalCalories;

    foodListCaloriesTextView.setText(String.valueOf(totalCalories));

    // The total is grey when it is zero and blue otherwise; the add-event handler applies the same
    // rule.
    if (totalCalories == 0) {
      totalCaloriesView.setTextColor(getResources().getColor(R.color.cl_grey_first));
      foodListCaloriesTextView.setTextColor(getResources().getColor(R.color.cl_grey_first));
    } else {
      totalCaloriesView.setTextColor(getResources().getColor(R.color.font_blue));
      foodListCaloriesTextView.setTextColor(getResources().getColor(R.color.font_blue));
    }

    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    foodRecyclerView.setLayoutManager(layoutManager);

    foodListAdapter = new FoodListAdapter(this, foods);
    foodListAdapter.attachToRecyclerView(foodRecyclerView);

    foodRecyclerView.setAdapter(foodListAdapter);

    // noticeLayout takes the list's place while there are no rows to show.
    if (foods == null || foods.size() == 0) {
      noticeLayout.setVisibility(View.VISIBLE);
      foodRecyclerView.setVisibility(View.GONE);
    } else {
      noticeLayout.setVisibility(View.GONE);
      foodRecyclerView.setVisibility(View.VISIBLE);
    }

    // The photo choices come from a context menu, and a plain click opens it too;
    // onCreateContextMenu inflates select_photo only for this view.
    registerForContextMenu(dietImageView);
    dietImageView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        v.showContextMenu();
      }
    });
  }

  private int selectedCount = 0;

  /**
   * Only toggles the icon's selection; updateSharedPlatforms reads the selections when the
   * check-in button is tapped.
   */
  @OnClick({ R.id.sns_weibo, R.id.sns_qq, R.id.sns_weixin, R.id.sns_weixin_circle }) public void
  snsClick(View view) {
    view.setSelected(!view.isSelected());
  }

  /**
   * Shows the scaled image and uploads it after a short delay.
   *
   * @param imageUri the image uri we want to use to set the image view
   */
  @Override public boolean hasImageUri(Uri imageUri) {
    Bitmap bitmap = ImagePicker.decodeBitmap(this, imageUri);

    // The image is scaled to the screen width and half the screen height, and the same bitmap is
    // both shown and uploaded.
    final Bitmap scaledBitmap = BitmapUtils.scaleBitmap(bitmap,
        getWindowManager().getDefaultDisplay().getWidth(),
        getWindowManager().getDefaultDisplay().getHeight() / 2);

    // When scaling yields null, nothing is shown or uploaded and imageUploaded keeps its value.
    if (scaledBitmap != null) {
      dietImageView.setImageBitmap(scaledBitmap);

      new Handler().postDelayed(new Runnable() {
        @Override public void run() {
          // imageUploaded is cleared inside the delayed run, just before the upload starts, so a
          // submit made after this point waits through pendingCheckIn until the upload reports
          // back.
          imageUploaded = false;

          uploadDietImage(scaledBitmap);
        }
      }, 300);
    }

    return false;
  }

  /**
   * Nothing to do here: hasImageUri has already used the image and answered false.
   *
   * @param imageUri the image uri user selected
   */
  @Override public void onImagePicked(Uri imageUri) {

  }

  /**
   * Sends the bitmap as a request body; the returned url goes into checkInDiet.image, so a
   * check-in submitted afterwards carries it.
   */
  private void uploadDietImage(Bitmap bitmap) {
    if (bitmap != null) {
      RequestBody stream = BitmapUtils.toRequestBody(bitmap);

      ApiClient.getInstance()
          .uploadImage(2, stream)
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Subscriber() {
                       @Override public void onCompleted() {
                         // Views are unbound in onDestroy, so a reply arriving after the activity
                         // is gone must not touch them.
                         if (!ActivityUtils.isActivityDestroyed(SearchFoodActivity.this)) {
                           imageUploaded = true;

                           dismissLoadingDialog();

                           // Resubmits the check-in that was deferred while the upload ran,
                           // choosing create or update the same way the button does.
                           if (pendingCheckIn) {
                             if (isNewCheckIn) {
                               createCheckIn(checkInDiet);
                             } else {
                               updateCheckIn(checkInDiet);
                             }
                           }
                         }
                       }

                       @Override public void onError(Throwable e) {
                         showToast("上传图片失败");

                         if (!ActivityUtils.isActivityDestroyed(SearchFoodActivity.this)) {
                           // The flag is reset even on failure so a later submit is not held back;
                           // checkInDiet keeps whatever image url it already had.
                           imageUploaded = true;

                           dismissLoadingDialog();

                           if (pendingCheckIn) {
                             // Only a submit that was waiting has left the button disabled, so
                             // only then is it re-enabled.
                             checkInButton.setEnabled(true);
                           }
                         }
                       }

                       @Override public void onNext(Object o) {
                         //noinspection unchecked
                         handleResponse((Response<ImageUrl>) o);
                       }

                       private void handleResponse(Response<ImageUrl> response) {
                         ErrorHandler.checkResponse(response);

                         if (response.body() != null
                             && !ActivityUtils.isActivityDestroyed(SearchFoodActivity.this)) {
                           checkInDiet.image = response.body().url;
                         }
                       }
                     }
          );
    } else {
      showToast("图片出问题了");
    }
  }

  @Override public void onCreateContextMenu(ContextMenu menu, View v,
      ContextMenu.ContextMenuInfo menuInfo) {
    if (v.getId() == R.id.diet_food_image) {
      MenuInflater inflater = new MenuInflater(this);
      inflater.inflate(R.menu.select_photo, menu);
    }
  }

  /**
   * Every context menu item goes to the picker and is reported as handled.
   */
  @Override public boolean onContextItemSelected(MenuItem item) {
    imagePicker.handleMenuItem(this, item);
    return true;
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Both the share SDK and the image picker receive each activity result.
    UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

    imagePicker.handleActivityResult(this, requestCode, resultCode, data);
  }

  /**
   * greenrobot EventBus delivers this method on the main thread because of its name, so views are
   * updated directly. isAdd adds a food; otherwise position names the entry to remove.
   */
  public void onEventMainThread(AddDietActivity.AddDietEvent addDietEvent) {
    if (addDietEvent.isAdd) {
      // The running total lives in the text view and is parsed back each time: a shown "300" plus
      // a calorie of 120.9 shows "420". Empty text counts as 0, and on unparsable text the display
      // is left alone while the food is still added.
      String calories = foodListCaloriesTextView.getText().toString();

      try {
        int total = 0;
        if (!TextUtils.isEmpty(calories)) {
          total = Integer.parseInt(calories);
        }

        total += (int) addDietEvent.calorie;

        foodListCaloriesTextView.setText(String.valueOf(total));

        if (total == 0) {
          totalCaloriesView.setTextColor(getResources().getColor(R.color.cl_grey_first));
          foodListCaloriesTextView.setTextColor(getResources().getColor(R.color.cl_grey_first));
        } else {
          totalCaloriesView.setTextColor(getResources().getColor(R.color.font_blue));
          foodListCaloriesTextView.setTextColor(getResources().getColor(R.color.font_blue));
        }
      } catch (NumberFormatException e) {
        e.printStackTrace();
      }

      GetDietCheckIn.FoodsEntity entity = new GetDietCheckIn.FoodsEntity();
      entity.foodId = addDietEvent.foodId;
      entity.unit = addDietEvent.unit;
      entity.weight = addDietEvent.weight;
      entity.weightStr = addDietEvent.weightStr;
      entity.name = addDietEvent.name;
      entity.calorie = addDietEvent.calorie;

      // The entity joins checkInDiet.foods, while its display row is added only once initDietView
      // has created foods.
      if (checkInDiet != null && checkInDiet.foods != null) {
        checkInDiet.foods.add(entity);
      }

      SearchFoodItem item = new SearchFoodItem();
      item.foodId = addDietEvent.foodId;
      item.name = addDietEvent.name;
      item.calorie = (int) addDietEvent.calorie + "大卡";
      item.weight = (int) addDietEvent.weight + addDietEvent.weightStr;

      if (foods != null) {
        foods.add(item);
        foodListAdapter.notifyDataSetChanged();
      }
    } else {
      // The index refers to checkInDiet.foods, and an index at or past its size is ignored. This
      // branch changes only checkInDiet.foods and the total text, not foods or the adapter.
      int removeIndex = addDietEvent.position;

      // 删除食物
      if (checkInDiet != null && checkInDiet.foods != null && checkInDiet.foods.size() > 0) {
        if (removeIndex < checkInDiet.foods.size()) {
          float removedCalorie = checkInDiet.foods.get(removeIndex).calorie;

          String calories = foodListCaloriesTextView.getText().toString();
          try {
            // The same truncation applies on removal: taking a 120.9 food out of "420" shows
            // "300".
            int total = Integer.parseInt(calories) - (int) removedCalorie;
            foodListCaloriesTextView.setText(String.valueOf(total));
          } catch (NumberFormatException e) {
            e.printStackTrace();
          }

          checkInDiet.foods.remove(removeIndex);
        }
      }
    }

    // The notice or the list is chosen from checkInDiet.foods, whichever branch ran.
    if (checkInDiet == null || checkInDiet.foods == null || checkInDiet.foods.size() <= 0) {
      noticeLayout.setVisibility(View.VISIBLE);
      foodRecyclerView.setVisibility(View.GONE);
    } else {
      noticeLayout.setVisibility(View.GONE);
      foodRecyclerView.setVisibility(View.VISIBLE);
    }

    // Any add or remove sets this, so confirmExit will ask before leaving even an existing
    // check-in.
    dietChanged = true;
  }

  private void onCheckInSuccess() {
    showToast("打卡成功");

    // The next screen receives shareInfo and the chosen platform codes, and this activity then
    // sets its result, posts the foods and finishes.
    Intent intent = new Intent(this, PersonalInformationActivity.class);

    Bundle bundle = new Bundle();
    bundle.putParcelable("extra_share_info", shareInfo);
    bundle.putIntegerArrayList("extra_share_list", sharedPlatforms);
    intent.putExtras(bundle);

    startActivity(intent);

    Intent result = new Intent();
    // The result carries the calorie change: an original 300 and a submitted 450 return 150, and a
    // smaller meal returns a negative number.
    result.putExtra("extra_today_diet_weight_change", currentCalories - originalCalories);
    // When the reply had no body, shareInfo is null and the id extra is null.
    result.putExtra("extra_today_diet_check_in_id", shareInfo != null ? shareInfo._id : null);

    // The List itself is posted as the event, so subscribers receive it by its list type.
    EventBus.getDefault().post(checkInDiet.foods);

    setResult(RESULT_OK, result);
    finish();
  }

  private void updateCheckIn(GetDietCheckIn dietCheckIn) {
    // With an upload running, the submit is only marked pending and a loading dialog is shown; the
    // upload callback calls back here once imageUploaded is true again.
    if (!imageUploaded) {
      pendingCheckIn = true;

      showLoadingDialog("上传图片...");
    } else {
      // onNext stores the reply in shareInfo before onCompleted hands off to onCheckInSuccess.
      ApiClient.getInstance()
          .updateDietCheckIn(dietId, mealId, dietCheckIn)
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Subscriber() {
            @Override public void onCompleted() {
              if (!ActivityUtils.isActivityDestroyed(SearchFoodActivity.this)) {
                if (checkInButton != null) {
                  checkInButton.setEnabled(true);
                }

                onCheckInSuccess();
              }
            }

            @Override public void onError(Throwable e) {
              if (checkInButton != null) {
                checkInButton.setEnabled(true);
              }

              // An empty error message falls back to a generic toast.
              if (TextUtils.isEmpty(ErrorHandler.getErrorMessage(e))) {
                SearchFoodActivity.this.showToast("错了");
              } else {
                SearchFoodActivity.this.showToast(ErrorHandler.getErrorMessage(e));
              }
            }

            @Override public void onNext(Object o) {
              //noinspection unchecked
              handleResponse((Response<GetShareInfo>) o);
            }

            public void handleResponse(Response<GetShareInfo> response) {
              ErrorHandler.checkResponse(response);

              if (response != null) {
                shareInfo = response.body();
              }
            }
          });
    }
  }

  private void createCheckIn(GetDietCheckIn dietCheckIn) {
    if (!imageUploaded) {
      // 图片上传完成后再提交打卡信息
      pendingCheckIn = true;

      showLoadingDialog("上传图片...");
    } else {
      ApiClient.getInstance()
          .createDietCheckIn(dietId, mealId, dietCheckIn)
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Subscriber() {
            @Override public void onCompleted() {
              if (!ActivityUtils.isActivityDestroyed(SearchFoodActivity.this)) {
                if (checkInButton != null) {
                  checkInButton.setEnabled(true);
                }

                // After creation the check-in is treated as existing and keeps the new id, so a
                // later submit would update rather than create.
                if (shareInfo != null) {
                  isNewCheckIn = false;
                  checkInDiet._id = shareInfo._id;
                }

                onCheckInSuccess();
              }
            }

            // Unlike updateCheckIn, a failure here shows no message; only the button is
            // re-enabled.
            @Override public void onError(Throwable e) {
              if (checkInButton != null) {
                checkInButton.setEnabled(true);
              }
            }

            @Override public void onNext(Object o) {
              //noinspection unchecked
              handleResponse((Response<GetShareInfo>) o);
            }

            public void handleResponse(Response<GetShareInfo> response) {
              ErrorHandler.checkResponse(response);

              if (response != null) {
                shareInfo = response.body();
              }
            }
          });
    }
  }

  private void loadCheckIn() {
    ApiClient.getInstance()
        .getDietCheckIn(dietId, mealId, checkInId)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber() {
          @Override public void onCompleted() {
            // initDietView runs from these callbacks rather than from onCreate so that checkInDiet
            // is already set when it builds the list.
            initDietView();
          }

          // If the fetch fails, initDietView still runs, on an empty check-in.
          @Override public void onError(Throwable e) {
            showToast(ErrorHandler.getErrorMessage(e));
            initDietView();
          }

          @Override public void onNext(Object o) {
            //noinspection unchecked
            handleResponse((Response<GetDietCheckIn>) o);
          }

          public void handleResponse(Response<GetDietCheckIn> response) {
            ErrorHandler.checkResponse(response);

            // A null body leaves checkInDiet null, and initDietView then builds an empty check-in.
            checkInDiet = response.body();
          }
        });
  }

  private void confirmExit() {
    // Only a new check-in or one whose foods changed asks for confirmation; an untouched existing
    // check-in closes directly. The cancel button and the back key both come here.
    if (isNewCheckIn || dietChanged) {

      ConfirmDialog dialog = new ConfirmDialog(this, R.style.CustomDialogTheme);
      dialog.setTitle(getString(R.string.dialog_title_notice));
      dialog.setMessage(R.string.str_exit_diet_check_in_message, true);

      dialog.setPositiveButton(R.string.dialog_positive_button, new DialogInterface.OnClickListener() {
        @Override public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
          finish();
        }
      });

      dialog.setNegativeButton(R.string.dialog_negative_button, new DialogInterface.OnClickListener() {
        @Override public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
        }
      });

      dialog.show();
    } else {
      finish();
    }
  }

  @Override public void onBackPressed() {
    confirmExit();
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Unbinding nulls the view fields, which is why the async callbacks check for a destroyed
    // activity or a null checkInButton.
    ButterKnife.unbind(this);
    EventBus.getDefault().unregister(this);
  }

  @Override public boolean onTouchEvent(MotionEvent event) {
    // An ACTION_DOWN that reaches the activity itself hides the keyboard, and the event still goes
    // to super, whose result is returned.
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      View v = getWindow().getCurrentFocus();
      if (v != null) {
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
            v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
      }
    }

    return super.onTouchEvent(event);
  }
}
