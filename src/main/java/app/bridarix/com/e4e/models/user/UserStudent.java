package app.bridarix.com.e4e.models.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserStudent {

    /**
     * Boxed types (Integer, Boolean) stay null when the key is absent or null in the JSON. Check
     * for null before unboxing, or a NullPointerException follows.
     */
    @Expose
    @SerializedName("id")
    private Integer id;
    @Expose
    @SerializedName("profileImg")
    private String profileImg;
    @Expose
    @SerializedName("accessCodeAuthenticated")
    private Boolean accessCodeAuthenticated;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("address")
    private String address;
    @Expose
    @SerializedName("telephone")
    private String telephone;
    @Expose
    @SerializedName("email")
    private String email;
    @Expose
    @SerializedName("password")
    private String password;
    @Expose
    @SerializedName("accessCode")
    private String accessCode;
    @Expose
    @SerializedName("username")
    private String username;
    @Expose
    @SerializedName("creationDate")
    private String creationDate;
    /**
     * Fields typed Object take whatever shape Gson's default adapter gives the JSON value: a map
     * for an object, a list for an array, a String, a Boolean, or a Double for any number. Cast
     * accordingly.
     */
    @Expose
    @SerializedName("lastLogin")
    private Object lastLogin;
    @Expose
    @SerializedName("birthdate")
    private Object birthdate;
    @Expose
    @SerializedName("active")
    private Boolean active;
    @Expose
    @SerializedName("deleted")
    private Boolean deleted;
    @Expose
    @SerializedName("gender")
    private Object gender;
    @Expose
    @SerializedName("enabled")
    private Boolean enabled;
    /**
     * The only nested structure here with its own type. Gson fills it from the "classes" object.
     */
    @Expose
    @SerializedName("classes")
    private Classes classes;
    @Expose
    @SerializedName("parentsList")
    private Object parentsList;
    @Expose
    @SerializedName("notificationsList")
    private Object notificationsList;
    @Expose
    @SerializedName("chatThreadList")
    private Object chatThreadList;
    @Expose
    @SerializedName("foodMenuList")
    private Object foodMenuList;
    @Expose
    @SerializedName("homeworksList")
    private Object homeworksList;
    @Expose
    @SerializedName("branchId")
    private Integer branchId;

    private int numberOfMissedMessages;
    /**
     * Starts as an empty string rather than null. getNewDailyReport returns null only if null is
     * passed to the setter.
     */
    private String newDailyReport = "";

    /**
     * @return The accessCode
     */
    public String getAccessCode() {
        return accessCode;
    }

    /**
     * @return The accessCodeAuthenticated
     */
    public Boolean getAccessCodeAuthenticated() {
        return accessCodeAuthenticated;
    }

    /**
     * @return The active
     */
    public Boolean getActive() {
        return active;
    }

    /**
     * @return The address
     */
    public String getAddress() {
        return address;
    }

    /**
     * @return The birthdate
     */
    public Object getBirthdate() {
        return birthdate;
    }

    /**
     * @return The branchId
     */
    public Integer getBranchId() {
        return branchId;
    }

    /**
     * @return The chatThreadList
     */
    public Object getChatThreadList() {
        return chatThreadList;
    }

    /**
     * @return The classes
     */
    public Classes getClasses() {
        return classes;
    }

    /**
     * @return The creationDate
     */
    public String getCreationDate() {
        return creationDate;
    }

    /**
     * @return The deleted
     */
    public Boolean getDeleted() {
        return deleted;
    }

    /**
     * @return The email
     */
    public String getEmail() {
        return email;
    }

    /**
     * @return The enabled
     */
    public Boolean getEnabled() {
        return enabled;
    }

    /**
     * @return The foodMenuList
     */
    public Object getFoodMenuList() {
        return foodMenuList;
    }

    /**
     * @return The gender
     */
    public Object getGender() {
        return gender;
    }

    /**
     * @return The homeworksList
     */
    public Object getHomeworksList() {
        return homeworksList;
    }

    /**
     * @return The id
     */
    public Integer getId() {
        return id;
    }

    /**
     * @return The lastLogin
     */
    public Object getLastLogin() {
        return lastLogin;
    }

    /**
     * @return The name
     */
    public String getName() {
        return name;
    }

    /**
     * @return The notificationsList
     */
    public Object getNotificationsList() {
        return notificationsList;
    }

    /**
     * @return The parentsList
     */
    public Object getParentsList() {
        return parentsList;
    }

    /**
     * @return The password
     */
    public String getPassword() {
        return password;
    }

    /**
     * @return The profileImg
     */
    public String getProfileImg() {
        return profileImg;
    }

    /**
     * @return The telephone
     */
    public String getTelephone() {
        return telephone;
    }

    /**
     * @return The username
     */
    public String getUsername() {
        return username;
    }

    /**
     * @param accessCode The accessCode
     */
    public void setAccessCode(String accessCode) {
        this.accessCode = accessCode;
    }

    /**
     * @param accessCodeAuthenticated The accessCodeAuthenticated
     */
    public void setAccessCodeAuthenticated(Boolean accessCodeAuthenticated) {
        this.accessCodeAuthenticated = accessCodeAuthenticated;
    }

    /**
     * @param active The active
     */
    public void setActive(Boolean active) {
        this.active = active;
    }

    /**
     * @param address The address
     */
    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * @param birthdate The birthdate
     */
    public void setBirthdate(Object birthdate) {
        this.birthdate = birthdate;
    }

    /**
     * @param branchId The branchId
     */
    public void setBranchId(Integer branchId) {
        this.branchId = branchId;
    }

    /**
     * @param chatThreadList The chatThreadList
     */
    public void setChatThreadList(Object chatThreadList) {
        this.chatThreadList = chatThreadList;
    }

    /**
     * @param classes The classes
     */
    public void setClasses(Classes classes) {
        this.classes = classes;
    }

    /**
     * @param creationDate The creationDate
     */
    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    /**
     * @param deleted The deleted
     */
    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    /**
     * @param email The email
     */
    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * @param enabled The enabled
     */
    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * @param foodMenuList The foodMenuList
     */
    public void setFoodMenuList(Object foodMenuList) {
        this.foodMenuList = foodMenuList;
    }

    /**
     * @param gender The gender
     */
    public void setGender(Object gender) {
        this.gender = gender;
    }

    /**
     * @param homeworksList The homeworksList
     */
    public void setHomeworksList(Object homeworksList) {
        this.homeworksList = homeworksList;
    }

    /**
     * @param id The id
     */
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * @param lastLogin The lastLogin
     */
    public void setLastLogin(Object lastLogin) {
        this.lastLogin = lastLogin;
    }

    /**
     * @param name The name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @param notificationsList The notificationsList
     */
    public void setNotificationsList(Object notificationsList) {
        this.notificationsList = notificationsList;
    }

    /**
     * @param parentsList The parentsList
     */
    public void setParentsList(Object parentsList) {
        this.parentsList = parentsList;
    }

    /**
     * @param password The password
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * @param profileImg The profileImg
     */
    public void setProfileImg(String profileImg) {
        this.profileImg = profileImg;
    }

    /**
     * @param telephone The telephone
     */
    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    /**
     * @param username The username
     */
    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * @return the number of messages missed by the current student
     */
    public int getNumberOfMissedMessages() {
        return numberOfMissedMessages;
    }

    /**
     * call this method to set/change the (int) value of the num of missedMessages
     * for the current student
     *
     * @param numberOfMissedMessages desired new value
     */
    public void setNumberOfMissedMessages(int numberOfMissedMessages) {
        this.numberOfMissedMessages = numberOfMissedMessages;
    }

    public String getNewDailyReport() {
        return newDailyReport;
    }

    public void setNewDailyReport(String newDailyReport) {
        this.newDailyReport = newDailyReport;
    }

}
