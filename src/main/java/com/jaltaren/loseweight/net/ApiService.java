/*
 * Declares the backend's REST endpoints as Retrofit methods. ApiClient.getInstance turns them into
 * a service whose HTTP client adds the saved token as a bearer header. Every method returns an
 * Observable of the whole Retrofit Response, so a failed HTTP status still arrives in onNext.
 * Subscribers such as AddDietActivity call ErrorHandler.checkResponse to turn that into an
 * ApiException for onError, while transport failures go to onError directly. Bodies are written
 * and replies parsed with Gson, and no request is sent until the Observable is subscribed.
 */
package com.jaltaren.loseweight.net;

import com.jaltaren.loseweight.db.entity.SnsInfo;
import com.jaltaren.loseweight.db.entity.User;
import com.jaltaren.loseweight.net.module.common.ExamInfo;
import com.jaltaren.loseweight.net.module.common.Token;
import com.jaltaren.loseweight.net.module.request.Device;
import com.jaltaren.loseweight.net.module.request.IdentifyRequest;
import com.jaltaren.loseweight.net.module.request.PostAt;
import com.jaltaren.loseweight.net.module.request.PostBasic;
import com.jaltaren.loseweight.net.module.request.PostLogin;
import com.jaltaren.loseweight.net.module.request.PostProfile;
import com.jaltaren.loseweight.net.module.request.PostRegister;
import com.jaltaren.loseweight.net.module.request.PutNickNameOrPortrait;
import com.jaltaren.loseweight.net.module.request.PutPassword;
import com.jaltaren.loseweight.net.module.request.PutPeriod;
import com.jaltaren.loseweight.net.module.request.PutPhone;
import com.jaltaren.loseweight.net.module.request.PutPush;
import com.jaltaren.loseweight.net.module.request.QRCode;
import com.jaltaren.loseweight.net.module.request.TrainCheckInfo;
import com.jaltaren.loseweight.net.module.response.Empty;
import com.jaltaren.loseweight.net.module.response.GetActions;
import com.jaltaren.loseweight.net.module.response.GetChatInfo;
import com.jaltaren.loseweight.net.module.response.GetConversation;
import com.jaltaren.loseweight.net.module.response.GetConversationAndConfig;
import com.jaltaren.loseweight.net.module.response.GetCsEid;
import com.jaltaren.loseweight.net.module.response.GetData;
import com.jaltaren.loseweight.net.module.response.GetDateContent;
import com.jaltaren.loseweight.net.module.response.GetDietCheckIn;
import com.jaltaren.loseweight.net.module.response.GetEmoticon;
import com.jaltaren.loseweight.net.module.response.GetFoodInfo;
import com.jaltaren.loseweight.net.module.response.GetModifyInfo;
import com.jaltaren.loseweight.net.module.response.GetPersonalInfo;
import com.jaltaren.loseweight.net.module.response.GetPlans;
import com.jaltaren.loseweight.net.module.response.GetProfileSection;
import com.jaltaren.loseweight.net.module.response.GetRecommendDiet;
import com.jaltaren.loseweight.net.module.response.GetReport;
import com.jaltaren.loseweight.net.module.response.GetSearchFoodDetail;
import com.jaltaren.loseweight.net.module.response.GetSearchFoods;
import com.jaltaren.loseweight.net.module.response.GetShareInfo;
import com.jaltaren.loseweight.net.module.response.GetSuggestFood;
import com.jaltaren.loseweight.net.module.response.GetTodayDiet;
import com.jaltaren.loseweight.net.module.response.GetTrainCheckIn;
import com.jaltaren.loseweight.net.module.response.ImageUrl;
import com.jaltaren.loseweight.net.module.response.PlanData;
import com.jaltaren.loseweight.net.module.response.Status;
import com.jaltaren.loseweight.net.module.response.YouZanUserInfo;

import java.util.List;

import okhttp3.RequestBody;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Observable;

/**
 * The backend's API, relative to ApiClient.BASE_URL.
 */
public interface ApiService {

    // ---- accounts
    @POST("login")
    Observable<Response<Token>> login(@Body PostLogin body);

    /**
     * Signs in without an account, identified only by the device body; like login and register, it
     * replies with a Token.
     */
    @POST("login/guest")
    Observable<Response<Token>> loginAsGuest(@Body Device body);

    /**
     * Signs in with a social-network account; bindSns sends the same SnsInfo body to link such an
     * account to the current user.
     */
    @POST("login/sns")
    Observable<Response<Token>> loginWithSns(@Body SnsInfo body);

    /**
     * Asks the server to send a verification code; the reply type Status has no fields, so only
     * the HTTP status tells the outcome.
     */
    @POST("codes")
    Observable<Response<Status>> sendCode(@Body IdentifyRequest body);

    /**
     * Creates an account from the phone, code, password, name and portrait in PostRegister, and
     * returns a Token as login does.
     */
    @POST("register")
    Observable<Response<Token>> register(@Body PostRegister body);

    /**
     * Sets a new password from PutPassword; the Status reply has no fields to read.
     */
    @PUT("password")
    Observable<Response<Status>> resetPassword(@Body PutPassword body);

    /**
     * Links a social-network account to the signed-in user, whom the server knows only by the
     * bearer token ApiClient adds.
     */
    @PUT("user/sns")
    Observable<Response<Status>> bindSns(@Body SnsInfo body);

    /**
     * Retrofit writes the int type into the path as its decimal value, so type 2 calls DELETE
     * user/sns/2.
     */
    @DELETE("user/sns/{type}")
    Observable<Response<Status>> unbindSns(@Path("type") int type);

    // ---- user
    @GET("user")
    Observable<Response<User>> getUserInfo();

    /**
     * Sends PutNickNameOrPortrait as JSON with PUT; the user is not in the path but known from the
     * token.
     */
    @PUT("user")
    Observable<Response<Status>> updateUser(@Body PutNickNameOrPortrait body);

    /**
     * Stores the user's period setting; the reply is a field-less Status.
     */
    @PUT("user/period")
    Observable<Response<Status>> updatePeriod(@Body PutPeriod body);

    /**
     * Saves the push settings; unlike most writes here, its reply type is Empty rather than
     * Status.
     */
    @PUT("user/push")
    Observable<Response<Empty>> putPush(@Body PutPush body);

    /**
     * Binds a phone number from PutPhone to the signed-in account.
     */
    @PUT("user/phone")
    Observable<Response<Status>> bindPhone(@Body PutPhone body);

    /**
     * The image is sent as the raw request body, not through Gson, so its content type is whatever
     * the caller's RequestBody declares; type goes in the query, as in images?type=1.
     */
    @POST("images")
    Observable<Response<ImageUrl>> uploadImage(@Query("type") int type, @Body RequestBody image);

    /**
     * Posts a scanned QR code's data wrapped in the QRCode body.
     */
    @POST("qrcode")
    Observable<Response<Empty>> scanQrCode(@Body QRCode body);

    /**
     * Fetches a user's check-ins by the id in the path; Retrofit leaves a null top or ber out of
     * the query, so either may be omitted.
     */
    @GET("users/{userId}/checkins")
    Observable<Response<GetPersonalInfo>> getPersonalInfo(@Path("userId") String userId,
                                                          @Query("top") String top, @Query("ber") String ber);

    // ---- guide and plan
    @POST("profile/basic")
    Observable<Response<Status>> postBasic(@Body PostBasic body);

    /**
     * Sends the full guide answers and gets back the report that GetReport holds: score, shape,
     * BMI and stages.
     */
    @POST("profile")
    Observable<Response<GetReport>> postProfile(@Body PostProfile body);

    /**
     * The sections arrive as a JSON array, which Gson parses into the list.
     */
    @GET("profile/sections")
    Observable<Response<List<GetProfileSection>>> getProfileSections();

    @GET("plans")
    Observable<Response<GetPlans>> getPlans();

    /**
     * Lists the plan's adjustable options; modifyPlan writes the chosen values back to the same
     * path.
     */
    @GET("plan/options")
    Observable<Response<List<GetModifyInfo>>> getModifyInfo();

    /**
     * The values go as a bare JSON array of integers, such as [1,0,2], with PUT to the path
     * getModifyInfo reads.
     */
    @PUT("plan/options")
    Observable<Response<Status>> modifyPlan(@Body List<Integer> values);

    // ---- home: the plan days
    @GET("plan/days")
    Observable<Response<PlanData>> getDayPlans();

    /**
     * Removes the rest from the plan day whose int date fills the path.
     */
    @DELETE("plan/days/{date}/rest")
    Observable<Response<Status>> deleteRest(@Path("date") int date);

    // ---- training
    /**
     * The actions, unless the list is still the one of this hash (then without actions).
     */
    @GET("actions")
    Observable<Response<GetActions>> getActions(@Query("hash") String hash);

    /**
     * Loads the exam for one day plan, whose id fills the path.
     */
    @GET("plan/exams/{dayPlanId}")
    Observable<Response<ExamInfo>> getExamInfo(@Path("dayPlanId") String dayPlanId);

    /**
     * Posts a training session's result for the day given by date; the reply is a GetTrainCheckIn.
     */
    @POST("plan/days/{date}/checkins")
    Observable<Response<GetTrainCheckIn>> postTrainCheckIn(@Path("date") int date, @Body TrainCheckInfo body);

    // ---- data
    @GET("data")
    Observable<Response<GetData>> getData();

    /**
     * Takes the trainId and int date that a GetDayData entry carries for one day.
     */
    @GET("data/{trainId}")
    Observable<Response<GetDateContent>> getDateContent(@Path("trainId") String trainId, @Query("date") int date);

    // ---- diet
    @GET("diet/today")
    Observable<Response<GetTodayDiet>> getTodayDiet();

    /**
     * Recommends dishes for one meal; type is an int query, so type 1 asks recommend?type=1.
     */
    @GET("diet/meals/{mealId}/recommend")
    Observable<Response<List<GetRecommendDiet>>> getRecommendDiet(@Path("mealId") String mealId, @Query("type") int type);

    @GET("diet/suggest")
    Observable<Response<List<GetSuggestFood>>> getSuggestFoods();

    /**
     * Retrofit URL-encodes the keyword, so a keyword with spaces or non-ASCII letters still forms
     * a valid URL.
     */
    @GET("foods")
    Observable<Response<List<GetSearchFoods>>> searchFoods(@Query("keyword") String keyword);

    /**
     * AddDietActivity reads the name, the calories per 100 grams, the nutrition and the units from
     * this reply.
     */
    @GET("foods/{foodId}")
    Observable<Response<GetSearchFoodDetail>> getFoodDetail(@Path("foodId") String foodId);

    /**
     * Looks up food information by a token that forms the last path segment.
     */
    @GET("foods/info/{token}")
    Observable<Response<GetFoodInfo>> getFoodInfo(@Path("token") String token);

    /**
     * Fetches one meal check-in, addressed by the diet, meal and check-in ids in the path.
     */
    @GET("diets/{dietId}/meals/{mealId}/checkins/{checkInId}")
    Observable<Response<GetDietCheckIn>> getDietCheckIn(@Path("dietId") String dietId, @Path("mealId") String mealId,
                                                        @Path("checkInId") String checkInId);

    /**
     * Creates a meal check-in with POST; updateDietCheckIn sends the same path and body with PUT,
     * and both reply with a GetShareInfo.
     */
    @POST("diets/{dietId}/meals/{mealId}/checkins")
    Observable<Response<GetShareInfo>> createDietCheckIn(@Path("dietId") String dietId, @Path("mealId") String mealId,
                                                         @Body GetDietCheckIn body);

    /**
     * The body is the same GetDietCheckIn type that getDietCheckIn returns, so a fetched check-in
     * can be edited and sent back.
     */
    @PUT("diets/{dietId}/meals/{mealId}/checkins")
    Observable<Response<GetShareInfo>> updateDietCheckIn(@Path("dietId") String dietId, @Path("mealId") String mealId,
                                                         @Body GetDietCheckIn body);

    // ---- chat
    @GET("chat")
    Observable<Response<GetChatInfo>> getChatInfo();

    /**
     * Loads the conversation list and the chat configuration in one reply.
     */
    @GET("conversations")
    Observable<Response<GetConversationAndConfig>> getConversationAndConfig();

    /**
     * One conversation by id, including the members list that AtActivity and GroupMemberActivity
     * read.
     */
    @GET("conversations/{id}")
    Observable<Response<GetConversation>> getConversation(@Path("id") String id);

    /**
     * Reports an @ mention in a chat; the reply type is Empty.
     */
    @POST("conversations/at")
    Observable<Response<Empty>> postAt(@Body PostAt body);

    @GET("cs/eid")
    Observable<Response<GetCsEid>> getCsEid();

    /**
     * Lists the chat's emoticons as a JSON array.
     */
    @GET("emoticons")
    Observable<Response<List<GetEmoticon>>> getEmoticons();

    // ---- shop
    @GET("youzan/user")
    Observable<Response<YouZanUserInfo>> getYouZanUserInfo();
}
