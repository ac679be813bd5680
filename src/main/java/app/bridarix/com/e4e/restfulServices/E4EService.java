/*
 * Declares the app's Retrofit endpoints, where each method describes one HTTP call and the caller
 * runs the returned Call with execute or enqueue. Most calls take the bearer token as an explicit
 * Authorization header, so the caller supplies the current token on each call. getBranchesData,
 * getReports and the token calls send no Authorization header. Typed answers are mapped into model
 * classes such as Medication, while JsonObject and JsonArray answers are left as raw Gson trees
 * for the caller to parse.
 */
package app.bridarix.com.e4e.restfulServices;

import app.bridarix.com.e4e.NewAboutUs.AboutUsData;
import app.bridarix.com.e4e.models.account.AccountSetting;
import app.bridarix.com.e4e.models.auth2.Token;
import app.bridarix.com.e4e.models.bustracker.RideChangeRequest;
import app.bridarix.com.e4e.models.bustracker.StudentBusInformation;
import app.bridarix.com.e4e.models.cafeteria.CafeteriaCard;
import app.bridarix.com.e4e.models.customReport.CustomReport;
import app.bridarix.com.e4e.models.medicalCare.CheckupRequest;
import app.bridarix.com.e4e.models.medicalCare.DosageType;
import app.bridarix.com.e4e.models.medicalCare.HealthPolicy;
import app.bridarix.com.e4e.models.medicalCare.Instruction;
import app.bridarix.com.e4e.models.medicalCare.MedicalRecordObject;
import app.bridarix.com.e4e.models.medicalCare.Medication;
import app.bridarix.com.e4e.models.medicalCare.Medicine;
import app.bridarix.com.e4e.models.notification.Tag;
import app.bridarix.com.e4e.session.AppConfig;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface E4EService {

    /**
     * Copied once when the interface is initialized, so a later change to AppConfig.baseUrl does
     * not reach this constant.
     */
    String BASE_URL = AppConfig.baseUrl;

    /**
     * Void answer, so only the status code tells validity and any body is discarded.
     */
    @GET("authentication/authenticator.ent/validity")
    Call<Void> checkValidity(@Query("type") String type, @Query("id") String id, @Header("Authorization") String token);

    @GET("authentication/account.ent/healthPolicy")
    Call<HealthPolicy> getAccountHealthPolicy(@Query("accountId") String accountId, @Header("Authorization") String token);

    @POST("authentication/gcmregkey.ent")
    Call<JsonObject> sendFcmTokenToServer(@Header("Authorization") String token, @Body JsonObject body);

    /**
     * Retrofit leaves out a query parameter whose value is null, so a null branchId or classId is
     * simply not sent.
     */
    @GET("authentication/account.ent/setting")
    Call<AccountSetting> getAccountSettingBySettingKey(@Query("accountId") String accountId, @Query("branchId") Integer branchId, @Query("classId") Integer classId, @Query("settingKey") String settingKey, @Header("Authorization") String token);

    @GET("authentication/bus.ent/studentBusInformation")
    Call<StudentBusInformation> getStudentBusInformation(@Query("accountId") String accountId, @Query("studentId") String studentId, @Header("Authorization") String token);

    /**
     * Sends everything in the query string with an empty POST body; a null longitude, latitude or
     * address is omitted.
     */
    @POST("authentication/student.ent/homeLocation")
    Call<Void> updateHomeLocation(@Query("studentId") String studentId, @Query("longitude") Double longitude, @Query("latitude") Double latitude, @Query("address") String address, @Header("Authorization") String token);

    @GET
    Call<JsonObject> getBusLocation(@Url String url, @Query("username") String username, @Query("password") String password, @Query("busSystemId") Integer busSystemId, @Header("Authorization") String token);

    @GET("authentication/bus.ent/rideChangeRequests")
    Call<List<RideChangeRequest>> getChangeRideRequests(@Query("studentId") String studentId, @Header("Authorization") String token);

    @DELETE("authentication/bus.ent/rideChangeRequests")
    Call<Void> cancelRideChange(@Query("studentId") String studentId, @Query("requestId") String requestId, @Query("date") String date, @Header("Authorization") String token);

    @POST("authentication/bus.ent/rideChangeRequests")
    Call<RideChangeRequest> requestRideChange(@Query("studentId") String studentId, @Body RideChangeRequest request, @Header("Authorization") String token);

    @GET("authentication/cafeteria.ent/card")
    Call<CafeteriaCard> getCafeteriaCard(@Query("studentId") String studentId, @Query("withHistory") boolean withHistory, @Header("Authorization") String token);

    /**
     * Answer comes back as a raw JsonArray, and the meaning of operationId is decided by the
     * server.
     */
    @GET("authentication/chat.ent")
    Call<JsonArray> getMessages(@Query("operationId") int operationId, @Query("studentId") Integer studentId, @Query("branchId") Integer branchId, @Header("Authorization") String token);

    @POST("authentication/comments.ent")
    Call<JsonObject> sendCustomReportComment(@Body JsonObject comment, @Header("Authorization") String token);

    @POST("authentication/dailyReport.ent/comments.ent")
    Call<JsonObject> sendDailyReportComment(@Body JsonObject comment, @Header("Authorization") String token);

    @GET("authentication/medicalCare.ent/medicines")
    Call<List<Medicine>> getMedicines(@Header("Authorization") String token);

    @GET("authentication/medicalCare.ent/instructions")
    Call<List<Instruction>> getInstructions(@Header("Authorization") String token);

    @GET("authentication/medicalCare.ent/dosageTypes")
    Call<List<DosageType>> getDosageTypes(@Header("Authorization") String token);

    /**
     * Needs both the medication id and its medicalRecordId, and the answer has no body.
     */
    @DELETE("authentication/medicalCare.ent/medication")
    Call<Void> deleteMedication(@Header("Authorization") String token, @Query("id") Integer medicationId, @Query("medicalRecordId") Integer medicalRecordId);

    /**
     * POST creates and the PUT below updates, on the same path with the same Medication body. The
     * answer is the saved Medication, from which the new id and medicationSchedule can be read.
     */
    @POST("authentication/medicalCare.ent/medication")
    Call<Medication> addMedication(@Header("Authorization") String token, @Query("studentId") Integer studentId, @Body Medication medication);

    @PUT("authentication/medicalCare.ent/medication")
    Call<Medication> editMedication(@Header("Authorization") String token, @Query("studentId") Integer studentId, @Body Medication medication);

    @POST("authentication/medicalCare.ent/checkupRequest")
    Call<MedicalRecordObject> requestCheckup(@Header("Authorization") String token, @Query("studentId") Integer studentId, @Body CheckupRequest checkupRequest);

    @GET("authentication/account.ent/Branch")
    Call<List<AboutUsData>> getBranchesData(@Query("accountId") String accountId);

    /**
     * The path already carries grant_type and client_id, and Retrofit appends username and
     * password as further query parameters. The answer is mapped into Token.
     */
    @POST("oauth/token?grant_type=password&client_id=my-trusted-client")
    Call<Token> getRefreshToken(@Query("username") String username, @Query("password") String password);

    /**
     * Same path with the refresh grant; only the refresh token is added.
     */
    @POST("oauth/token?grant_type=refresh_token&client_id=my-trusted-client")
    Call<Token> getAccessToken(@Query("refresh_token") String refreshToken);

    /**
     * getAccessToken overloads are told apart by parameter count. This one lets the caller choose
     * grant_type and client_id and returns the raw JSON.
     */
    @POST("oauth/token")
    Call<JsonObject> getAccessToken(@Query("grant_type") String grantType, @Query("refresh_token") String refreshToken, @Query("client_id") String clientId);

    @POST("oauth/token")
    Call<JsonObject> getAccessToken(@Query("grant_type") String grantType, @Query("username") String username, @Query("password") String password, @Query("client_id") String clientId);

    /**
     * accountId is a primitive int and is always sent.
     */
    @GET("authentication/customReport.ent")
    Call<List<CustomReport>> getReports(@Query("accountId") int accountId);

    @GET("authentication/tag.ent")
    Call<List<Tag>> getTags(@Query("branchId") Integer branchId, @Header("Authorization") String token);

    @GET("authentication/customReport.ent/dates")
    Call<List<Long>> getCustomReportDates(@Query("studentId") Integer studentId, @Query("customReportId") long customReportId, @Header("Authorization") String token);

    @GET("authentication/customReport.ent/answers")
    Call<JsonArray> getCustomReportJson(@Query("studentId") Integer studentId, @Query("date") String date, @Query("customReportId") Long customReportId, @Header("Authorization") String token);

    @GET("authentication/comments.ent")
    Call<JsonArray> getCustomReportComments(@Query("date") String date, @Query("studentId") String studentId, @Query("customReportId") String customReportId, @Header("Authorization") String token);

    @GET("authentication/dailyReport.ent/dailyReportFinalized.ent")
    Call<List<Long>> getAllFinalizedDatesForStudents(@Query("studentId") String studentId, @Header("Authorization") String token);

    @GET("authentication/dailyReport.ent/dailyReportQuestionAnswer.ent")
    Call<JsonArray> getDailyReportJson(@Query("date") String date, @Query("studentId") String studentId, @Header("Authorization") String token);

    @GET("authentication/dailyReport.ent/comments.ent")
    Call<JsonArray> getDailyReportComments(@Query("date") String date, @Query("studentId") String studentId, @Header("Authorization") String token);

    @GET("authentication/notification.ent")
    Call<JsonArray> getNotifications(@Query("studentId") String studentId, @Query("withPermissionNotes") boolean withPermissionNotes, @Header("Authorization") String token);

    /**
     * Same path as getNotifications with tagId added to the query; withPermissionNotes is sent as
     * true or false.
     */
    @GET("authentication/notification.ent")
    Call<JsonArray> getNotificationsWithTag(@Query("studentId") String studentId, @Query("tagId") String tagId, @Query("withPermissionNotes") boolean withPermissionNotes, @Header("Authorization") String token);

    /**
     * A POST despite its name: it sends the seenBy body for one notification and student, with the
     * Content-Type header supplied by the caller.
     */
    @POST("authentication/notification.ent/receiver.ent")
    Call<JsonObject> getNotificationsSeenBy(@Query("notificationId") String notificationId, @Query("studentId") String studentId, @Header("Content-Type") String contentType, @Body JsonObject seenBy, @Header("Authorization") String token);

    @GET("authentication/permissionNote.ent")
    Call<JsonArray> getPermissionNotes(@Query("studentId") String studentId, @Header("Authorization") String token);

    /**
     * Takes the full URL from the caller, as getBusLocation does.
     */
    @GET
    Call<JsonArray> getClassViews(@Url String url, @Header("Authorization") String token);

    @GET("authentication/foodMenu.ent")
    Call<JsonObject> getFoodMenu(@Query("studentId") Integer studentId, @Header("Authorization") String token);

    /**
     * studentId is a primitive int here, so it is always sent. getMedicalRecords below drops its
     * boxed ids when they are null but always sends accountId.
     */
    @GET("authentication/medicalCare.ent/medicalRecord")
    Call<List<MedicalRecordObject>> getMedicalRecord(@Header("Authorization") String token, @Query("studentId") int studentId);

    @GET("authentication/medicalCare.ent/medicalRecords")
    Call<List<MedicalRecordObject>> getMedicalRecords(@Header("Authorization") String token, @Query("classId") Integer classId, @Query("studentId") Integer studentId, @Query("branchId") Integer branchId, @Query("accountId") int accountId);
}
